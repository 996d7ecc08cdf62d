/*
 * Shows the day-seven screen of a stretching plan. onCreate fills the class's static fields with
 * fifteen exercises, each with a title, description, image and video key, plus day-level labels
 * and times, then binds them into the layout and wires every exercise row to a detail screen. A
 * start countdown runs from startCountdown, steered by the paused and finishing flags and by
 * remainingMillis, which carries the time left across pauses. When the countdown ends it can beep
 * and speak, then opens ActFrags and finishes with finishAffinity. onPause and onResume stop and
 * restart the countdown, and InfoDialog reads the same static fields to show a summary of the day.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Keeps the per-day content in public static fields. Those values belong to the class rather than
 * to one screen, and each onCreate overwrites them with this day's data. InfoDialog reads them
 * back when it is opened.
 */
public class Dia07 extends AppCompatActivity {

    /**
     * The countdown's ticks update these three views. They are looked up near the end of onCreate,
     * and a countdown can only start from a click or a resume after that.
     */
    private ProgressBar progressBar;
    private TextView timerText;
    private TextView statusText;
    /**
     * Stays null until onCreate creates and initialises it. startCountdown, onFinish and the pause
     * button all call speak on it.
     */
    private SpeechHelper speaker = null;

    /**
     * Set by the pause, info, edit and exercise-row handlers. The running timer checks it on every
     * tick and cancels itself, so a pause takes effect within one 100 ms interval. onFinish does
     * nothing while it is set, and only startCountdown clears it.
     */
    private boolean paused = false;
    /**
     * The most recently started timer, kept so that a new start or onPause can cancel it. It stays
     * non-null after being cancelled, so a non-null value only means that a countdown was started
     * at some point.
     */
    private TickCountdownTimer countdown;
    /**
     * Recorded in onPause and used once in onResume. It is true only when a countdown existed and
     * neither flag was set as the screen left view.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when leaving through back, close or an exercise row. Like paused, it silences ticks and
     * onFinish, and it also keeps onPause from arranging an automatic restart. Only startCountdown
     * clears it.
     */
    private boolean finishing = false;

    private SharedPreferences preferences;

    /**
     * Time left in the start countdown. Each tick stores the latest value, so the next
     * startCountdown resumes from it instead of from ten seconds; pausing at 6400 ms, for example,
     * restarts a 6400 ms timer. Nothing in this class resets it to 10000.
     */
    private long remainingMillis = 10000;

    /**
     * Exercise titles, resolved from string resources in onCreate. exercise1Title is also spoken
     * when the countdown ends.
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

    /**
     * Image sources taken from ExerciseImages. They are loaded by Glide into the row images and
     * passed on to the detail screen as the "gif" extra.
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
     * Exercise description strings, shown only on the detail screen through the "desc" extra.
     */
    public static String exercise1Description;
    public static String exercise2Description;
    public static String exercise3Description;
    public static String exercise4Description;
    public static String exercise5Description;
    public static String exercise6Description;
    public static String exercise7Description;
    public static String exercise8Description;
    public static String exercise9Description;
    public static String exercise10Description;
    public static String exercise11Description;
    public static String exercise12Description;
    public static String exercise13Description;
    public static String exercise14Description;
    public static String exercise15Description;

    /**
     * Keys from EncodedKeys, passed unchanged to the detail screen as the "video" extra.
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

    /**
     * Resource ids for the day-level texts and the header picture, also read by InfoDialog.
     * routineLabelRes is used both as the screen title and as the dialog's routine line.
     */
    public static int dayTitleRes;
    public static int routineLabelRes;
    public static int coachRes;
    public static int descriptionRes;
    public static int planRes;
    public static int imageRes;

    /**
     * Day number as text, shown on the screen and in the info dialog.
     */
    public static String dayNumber;

    /**
     * Both values must stay strings, because passing an int to TextView.setText would look it up
     * as a resource id. exerciseSeconds appears beside every row and in the dialog, while
     * restSeconds appears only in the dialog.
     */
    public static String exerciseSeconds;
    public static String restSeconds;

    /**
     * Starts or resumes the countdown from remainingMillis. It clears both flags first, so it
     * overrides any earlier pause or row click. The new timer is built before the old one is
     * cancelled, and the old one is cancelled before the new one starts. Each call also speaks the
     * start phrase when "voz" is on, including restarts from onResume.
     */
    private void startCountdown() {
        paused = false;
        finishing = false;

        // Ticks every 100 ms; the progress bar counts in tenths of a second
        TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A pause stops the timer here, by cancelling from inside the tick. Because the
                // flags are only read at this point, up to one interval passes before counting
                // halts, and remainingMillis keeps the last value that was shown.
                if (paused || finishing) {
                    cancel();
                    return;
                }
                // Integer division truncates: 9950 ms shows 9, and the last second before the
                // finish shows 0.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Clears the start prompt that onCreate placed in the status text.
                statusText.setText("");
                // Tenths of a second: 9950 ms gives 99. The bar was rotated 180 degrees in
                // onCreate, so it is drawn flipped.
                progressBar.setProgress((int) (millisUntilFinished / 100));
                // Saved so that a later startCountdown resumes from this point.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A finish that comes after a pause or an exit does nothing, so the next screen
                // does not open while the user is paused or leaving.
                if (paused || finishing) {
                    return;
                }
                // getBoolean reads the current value each time, defaulting to true when "pito" was
                // never stored. The same holds for "voz" below.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                	final String tituloEjercicio = exercise1Title;
                	speaker.speak(tituloEjercicio);
                }

                progressBar.setProgress(0);

                // Opens ActFrags with no transition animation. finishAffinity then finishes this
                // activity and those below it in the task that share its affinity, so going back
                // from ActFrags does not return here.
                Intent intent = new Intent(Dia07.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        // Without this cancel, pressing continue twice would leave two timers running. Both would
        // write remainingMillis, and both could reach onFinish and open ActFrags twice.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        if (preferences.getBoolean("voz", true)) {
            String phrase = getResources().getString(R.string.start2);
            speaker.speak(phrase);
        }
    }

    /**
     * Sets finishing first, so a timer that is still running cannot open ActFrags after this
     * screen closes. It then finishes and opens Plan2Est. The close button also routes here.
     */
    @Override
    public void onBackPressed() {
        finishing = true;
        finish();
        startActivity(new Intent(this, Plan2Est.class));
    }

    /**
     * Runs whenever the screen leaves view, including when a row, the edit button or the info
     * dialog takes over. In those cases a flag is already set, so no automatic restart is
     * arranged.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = countdown != null && !paused && !finishing;
        // Cancelling leaves remainingMillis as it was, so the restart in onResume continues from
        // the last tick.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    /**
     * The flag is cleared before restarting, so a later resume starts again only if onPause sets
     * it anew. On the first resume after onCreate it is false, so the countdown waits for the
     * continue button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }
    
    /**
     * Builds the whole screen in one pass. It sets the day-level fields, fills the fifteen
     * exercise entries, binds their titles, images, times and click handlers, then sets up the
     * countdown views, speech, preferences and toolbar buttons. No countdown starts here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With orientation fixed, turning the device does not recreate this activity, which would
        // discard the timer and the flags kept in fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day-level values, also read by InfoDialog when it opens.
        dayNumber = "7";
        dayTitleRes = R.string.dia7;
        routineLabelRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planRes = R.string.est_plans_02;
        imageRes = R.drawable.est_plans_02;

        ImageView exerciseImage = findViewById(R.id.image);
        exerciseImage.setImageResource(imageRes);

        TextView routineTitle = findViewById(R.id.titulo);
        routineTitle.setText(routineLabelRes);

        TextView routineDescription = findViewById(R.id.desc);
        routineDescription.setText(descriptionRes);

        TextView dayText = findViewById(R.id.textDia);
        dayText.setText(dayNumber);

        // These times are only displayed. The countdown in this class runs on remainingMillis, not
        // on these values.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each exercise takes four matching values keyed by the same number: a title and a
        // description resource, an image from ExerciseImages and a key from EncodedKeys. They must
        // stay in step, because a row click sends all four together.
        exercise1Title = getResources().getString(R.string.est_69);
        exercise1Description = getResources().getString(R.string.Desc_est_69);
        exercise1Gif = ExerciseImages.exerciseImage69;
        exercise1Video = EncodedKeys.encUpperG0;

        exercise2Title = getResources().getString(R.string.est_63);
        exercise2Description = getResources().getString(R.string.Desc_est_63);
        exercise2Gif = ExerciseImages.exerciseImage63;
        exercise2Video = EncodedKeys.encUpperA0;

        exercise3Title = getResources().getString(R.string.est_75);
        exercise3Description = getResources().getString(R.string.Desc_est_75);
        exercise3Gif = ExerciseImages.exerciseImage75;
        exercise3Video = EncodedKeys.encUpperM0;

        exercise4Title = getResources().getString(R.string.est_76);
        exercise4Description = getResources().getString(R.string.Desc_est_76);
        exercise4Gif = ExerciseImages.exerciseImage76;
        exercise4Video = EncodedKeys.encUpperN0;

        exercise5Title = getResources().getString(R.string.est_19);
        exercise5Description = getResources().getString(R.string.Desc_est_19);
        exercise5Gif = ExerciseImages.exerciseImage19;
        exercise5Video = EncodedKeys.encUpperI;

        exercise6Title = getResources().getString(R.string.est_20);
        exercise6Description = getResources().getString(R.string.Desc_est_20);
        exercise6Gif = ExerciseImages.exerciseImage20;
        exercise6Video = EncodedKeys.encUpperJ;

        exercise7Title = getResources().getString(R.string.est_10);
        exercise7Description = getResources().getString(R.string.Desc_est_10);
        exercise7Gif = ExerciseImages.exerciseImage10;
        exercise7Video = EncodedKeys.encLowerZ;

        exercise8Title = getResources().getString(R.string.est_11);
        exercise8Description = getResources().getString(R.string.Desc_est_11);
        exercise8Gif = ExerciseImages.exerciseImage11;
        exercise8Video = EncodedKeys.encUpperA;

        exercise9Title = getResources().getString(R.string.est_26);
        exercise9Description = getResources().getString(R.string.Desc_est_26);
        exercise9Gif = ExerciseImages.exerciseImage26;
        exercise9Video = EncodedKeys.encUpperP;

        exercise10Title = getResources().getString(R.string.est_27);
        exercise10Description = getResources().getString(R.string.Desc_est_27);
        exercise10Gif = ExerciseImages.exerciseImage27;
        exercise10Video = EncodedKeys.encUpperQ;

        exercise11Title = getResources().getString(R.string.est_02);
        exercise11Description = getResources().getString(R.string.Desc_est_02);
        exercise11Gif = ExerciseImages.exerciseImage02;
        exercise11Video = EncodedKeys.encLowerR;

        // Exercises 12 and 13 reuse the resources of 9 and 10, and exercise 15 below reuses those
        // of 1, so those rows show the same content.
        exercise12Title = getResources().getString(R.string.est_26);
        exercise12Description = getResources().getString(R.string.Desc_est_26);
        exercise12Gif = ExerciseImages.exerciseImage26;
        exercise12Video = EncodedKeys.encUpperP;

        exercise13Title = getResources().getString(R.string.est_27);
        exercise13Description = getResources().getString(R.string.Desc_est_27);
        exercise13Gif = ExerciseImages.exerciseImage27;
        exercise13Video = EncodedKeys.encUpperQ;

        exercise14Title = getResources().getString(R.string.est_14);
        exercise14Description = getResources().getString(R.string.Desc_est_14);
        exercise14Gif = ExerciseImages.exerciseImage14;
        exercise14Video = EncodedKeys.encUpperD;

        exercise15Title = getResources().getString(R.string.est_69);
        exercise15Description = getResources().getString(R.string.Desc_est_69);
        exercise15Gif = ExerciseImages.exerciseImage69;
        exercise15Video = EncodedKeys.encUpperG0;

        // Row n's title goes to view text0n or textn. Each id must exist in
        // activity_clase_est_planes, or findViewById returns null and setText throws.
        TextView exerciseText1 = findViewById(R.id.text01);
        exerciseText1.setText(exercise1Title);

        TextView exerciseText2 = findViewById(R.id.text02);
        exerciseText2.setText(exercise2Title);

        TextView exerciseText3 = findViewById(R.id.text03);
        exerciseText3.setText(exercise3Title);

        TextView exerciseText4 = findViewById(R.id.text04);
        exerciseText4.setText(exercise4Title);

        TextView exerciseText5 = findViewById(R.id.text05);
        exerciseText5.setText(exercise5Title);

        TextView exerciseText6 = findViewById(R.id.text06);
        exerciseText6.setText(exercise6Title);

        TextView exerciseText7 = findViewById(R.id.text07);
        exerciseText7.setText(exercise7Title);

        TextView exerciseText8 = findViewById(R.id.text08);
        exerciseText8.setText(exercise8Title);

        TextView exerciseText9 = findViewById(R.id.text09);
        exerciseText9.setText(exercise9Title);

        TextView exerciseText10 = findViewById(R.id.text10);
        exerciseText10.setText(exercise10Title);

        TextView exerciseText11 = findViewById(R.id.text11);
        exerciseText11.setText(exercise11Title);

        TextView exerciseText12 = findViewById(R.id.text12);
        exerciseText12.setText(exercise12Title);

        TextView exerciseText13 = findViewById(R.id.text13);
        exerciseText13.setText(exercise13Title);

        TextView exerciseText14 = findViewById(R.id.text14);
        exerciseText14.setText(exercise14Title);

        TextView exerciseText15 = findViewById(R.id.text15);
        exerciseText15.setText(exercise15Title);

        // Glide.with(this) ties each load to this activity's lifecycle and places the image source
        // into the matching GifImageView.
        GifImageView gifView1 = findViewById(R.id.gif01);
        Glide.with(this).load(exercise1Gif).into(gifView1);

        GifImageView gifView2 = findViewById(R.id.gif02);
        Glide.with(this).load(exercise2Gif).into(gifView2);

        GifImageView gifView3 = findViewById(R.id.gif03);
        Glide.with(this).load(exercise3Gif).into(gifView3);

        GifImageView gifView4 = findViewById(R.id.gif04);
        Glide.with(this).load(exercise4Gif).into(gifView4);

        GifImageView gifView5 = findViewById(R.id.gif05);
        Glide.with(this).load(exercise5Gif).into(gifView5);

        GifImageView gifView6 = findViewById(R.id.gif06);
        Glide.with(this).load(exercise6Gif).into(gifView6);

        GifImageView gifView7 = findViewById(R.id.gif07);
        Glide.with(this).load(exercise7Gif).into(gifView7);

        GifImageView gifView8 = findViewById(R.id.gif08);
        Glide.with(this).load(exercise8Gif).into(gifView8);

        GifImageView gifView9 = findViewById(R.id.gif09);
        Glide.with(this).load(exercise9Gif).into(gifView9);

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(exercise10Gif).into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(exercise11Gif).into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(exercise12Gif).into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(exercise13Gif).into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(exercise14Gif).into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(exercise15Gif).into(gifView15);

        // Every row shows the same exerciseSeconds value.
        TextView time1 = findViewById(R.id.secs01);
        time1.setText(exerciseSeconds);

        TextView time2 = findViewById(R.id.secs02);
        time2.setText(exerciseSeconds);

        TextView time3 = findViewById(R.id.secs03);
        time3.setText(exerciseSeconds);

        TextView time4 = findViewById(R.id.secs04);
        time4.setText(exerciseSeconds);

        TextView time5 = findViewById(R.id.secs05);
        time5.setText(exerciseSeconds);

        TextView time6 = findViewById(R.id.secs06);
        time6.setText(exerciseSeconds);

        TextView time7 = findViewById(R.id.secs07);
        time7.setText(exerciseSeconds);

        TextView time8 = findViewById(R.id.secs08);
        time8.setText(exerciseSeconds);

        TextView time9 = findViewById(R.id.secs09);
        time9.setText(exerciseSeconds);

        TextView time10 = findViewById(R.id.secs10);
        time10.setText(exerciseSeconds);

        TextView time11 = findViewById(R.id.secs11);
        time11.setText(exerciseSeconds);

        TextView time12 = findViewById(R.id.secs12);
        time12.setText(exerciseSeconds);

        TextView time13 = findViewById(R.id.secs13);
        time13.setText(exerciseSeconds);

        TextView time14 = findViewById(R.id.secs14);
        time14.setText(exerciseSeconds);

        TextView time15 = findViewById(R.id.secs15);
        time15.setText(exerciseSeconds);

        // The fifteen row containers are the click targets that open the detail screen.
        LinearLayout layout1 = findViewById(R.id.layoutEjer01);
        LinearLayout layout2 = findViewById(R.id.layoutEjer02);
        LinearLayout layout3 = findViewById(R.id.layoutEjer03);
        LinearLayout layout4 = findViewById(R.id.layoutEjer04);
        LinearLayout layout5 = findViewById(R.id.layoutEjer05);
        LinearLayout layout6 = findViewById(R.id.layoutEjer06);
        LinearLayout layout7 = findViewById(R.id.layoutEjer07);
        LinearLayout layout8 = findViewById(R.id.layoutEjer08);
        LinearLayout layout9 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Each row handler sets both flags. The running countdown then cancels on its next tick,
        // and onPause does not schedule a restart, so on return the user must press continue,
        // which resumes from remainingMillis. The extras are sent under the keys "titulo", "desc",
        // "gif" and "video", and the other fourteen rows follow this same pattern.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise1Title);
                intent.putExtra("desc", exercise1Description);
                intent.putExtra("gif", exercise1Gif);
                intent.putExtra("video", exercise1Video);
                startActivity(intent);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise2Title);
                intent.putExtra("desc", exercise2Description);
                intent.putExtra("gif", exercise2Gif);
                intent.putExtra("video", exercise2Video);
                startActivity(intent);
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise3Title);
                intent.putExtra("desc", exercise3Description);
                intent.putExtra("gif", exercise3Gif);
                intent.putExtra("video", exercise3Video);
                startActivity(intent);
            }
        });
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise4Title);
                intent.putExtra("desc", exercise4Description);
                intent.putExtra("gif", exercise4Gif);
                intent.putExtra("video", exercise4Video);
                startActivity(intent);
            }
        });
        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise5Title);
                intent.putExtra("desc", exercise5Description);
                intent.putExtra("gif", exercise5Gif);
                intent.putExtra("video", exercise5Video);
                startActivity(intent);
            }
        });
        layout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise6Title);
                intent.putExtra("desc", exercise6Description);
                intent.putExtra("gif", exercise6Gif);
                intent.putExtra("video", exercise6Video);
                startActivity(intent);
            }
        });
        layout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise7Title);
                intent.putExtra("desc", exercise7Description);
                intent.putExtra("gif", exercise7Gif);
                intent.putExtra("video", exercise7Video);
                startActivity(intent);
            }
        });
        layout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise8Title);
                intent.putExtra("desc", exercise8Description);
                intent.putExtra("gif", exercise8Gif);
                intent.putExtra("video", exercise8Video);
                startActivity(intent);
            }
        });
        layout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise9Title);
                intent.putExtra("desc", exercise9Description);
                intent.putExtra("gif", exercise9Gif);
                intent.putExtra("video", exercise9Video);
                startActivity(intent);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise10Title);
                intent.putExtra("desc", exercise10Description);
                intent.putExtra("gif", exercise10Gif);
                intent.putExtra("video", exercise10Video);
                startActivity(intent);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise11Title);
                intent.putExtra("desc", exercise11Description);
                intent.putExtra("gif", exercise11Gif);
                intent.putExtra("video", exercise11Video);
                startActivity(intent);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise12Title);
                intent.putExtra("desc", exercise12Description);
                intent.putExtra("gif", exercise12Gif);
                intent.putExtra("video", exercise12Video);
                startActivity(intent);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise13Title);
                intent.putExtra("desc", exercise13Description);
                intent.putExtra("gif", exercise13Gif);
                intent.putExtra("video", exercise13Video);
                startActivity(intent);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise14Title);
                intent.putExtra("desc", exercise14Description);
                intent.putExtra("gif", exercise14Gif);
                intent.putExtra("video", exercise14Video);
                startActivity(intent);
            }
        });
        // The last row, wired the same way with the values of exercise 15.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise15Title);
                intent.putExtra("desc", exercise15Description);
                intent.putExtra("gif", exercise15Gif);
                intent.putExtra("video", exercise15Video);
                startActivity(intent);
            }
        });

        // The rotation flips the direction in which the bar is drawn as the tick values fall
        // toward zero.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // statusText holds the start prompt until the first tick clears it.
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        statusText.setText(R.string.start);

        // Created before any countdown can start. startCountdown, onFinish and the pause button
        // all depend on it being initialised.
        speaker = new SpeechHelper();
        speaker.init(this);

        // Close takes the same exit path as the back button.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(Dia07.this);
            }
        });

        // Sets only paused, so the countdown stops on its next tick and onPause schedules no
        // restart. On return, the continue button resumes the countdown. Because "pito" and "voz"
        // are read at each use, any change to them applies immediately.
        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the handlers that read it. Those handlers run only on clicks after
        // onCreate has returned, so this order works.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Pauses the countdown before showing the dialog. Dismissing the dialog does not restart
        // it; continue must be pressed.
        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                new InfoDialog(Dia07.this);
            }
        });

        // Starts the countdown the first time and resumes it afterwards. It also clears flags left
        // set by a row, edit or info click.
        ImageView continueButton = findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCountdown();
            }
        });

        // Speaks the pause phrase when "voz" is on and sets the flag, and the timer stops at its
        // next tick. Pressing pause before any start only sets the flag, and startCountdown clears
        // it again.
        ImageView pauseButton = findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
        	        String phrase = getResources().getString(R.string.sn_pause);
        	        speaker.speak(phrase);
                }
                paused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Creating an instance shows the dialog at once. The constructor builds a title-less,
     * cancelable dialog on a transparent window that spans the full width, is anchored at the
     * bottom and uses DialogAnimation.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Fills the dialog from the static fields set in onCreate. The int arguments are
            // resolved as string resources, while dayNumber and the seconds strings are shown as
            // they are.
            TextView infoDia = dialog.findViewById(R.id.textDia);
            infoDia.setText(dayNumber);

            TextView infoPlan = dialog.findViewById(R.id.textPlanes);
            infoPlan.setText(planRes);

            TextView infoRutina = dialog.findViewById(R.id.textRutina);
            infoRutina.setText(routineLabelRes);

            TextView infoDesc = dialog.findViewById(R.id.textDesc);
            infoDesc.setText(descriptionRes);

            TextView infoTime = dialog.findViewById(R.id.textTimeEx);
            infoTime.setText(exerciseSeconds);

            TextView infoTimeRest = dialog.findViewById(R.id.textTimeRest);
            infoTimeRest.setText(restSeconds);

            TextView infoCoach = dialog.findViewById(R.id.textCoach);
            infoCoach.setText(coachRes);

            Button okButton = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; paused stays set until continue is pressed.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
