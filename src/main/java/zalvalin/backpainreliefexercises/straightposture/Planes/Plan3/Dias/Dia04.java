/*
 * Shows one day of a plan as a list of fifteen exercise rows and runs a lead-in countdown that,
 * when it runs out, opens ActFrags and closes this screen. onCreate writes the day's data into the
 * public static fields, binds it to the layout and wires every button. startCountdown is the only
 * place a timer is created. The paused and leaving flags are the shared state that the timer, the
 * lifecycle callbacks and the click handlers use to stop it. A countdown cut off by onPause
 * restarts in onResume from remainingMillis, while one stopped by pause, a detail screen or back
 * stays stopped until the continue button calls startCountdown again.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

public class Dia04 extends AppCompatActivity {
    /**
     * Null until the first startCountdown, which keeps onPause from arming a resume before the
     * user has ever started. After that it stays non-null, because it is only cancelled and never
     * cleared.
     */
    private TickCountdownTimer timer;
    /**
     * Set by onPause only when a countdown was really running, and used up once by onResume.
     */
    private boolean resumeCountdown = false;
    private TextView timerText;
    /**
     * Holds the start prompt set in onCreate until the first tick blanks it.
     */
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Default shared preferences. "pito" turns the alert sound on or off and "voz" turns spoken
     * cues on or off, and both count as on when the key is absent.
     */
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate, before any handler that speaks can run.
     */
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, edit, info and exercise-row handlers. While it is set, the next onTick
     * cancels the timer. Only startCountdown clears it.
     */
    private boolean paused = false;
    /**
     * Set by onBackPressed and by the exercise rows. It stops the timer the same way paused does,
     * and onPause reads it so a screen left on purpose does not resume.
     */
    private boolean leaving = false;
    /**
     * Milliseconds left in the lead-in, 10000 at first. onTick stores every tick here, so a
     * restart continues where the last timer stopped: pausing at 6420 makes the next
     * startCountdown run for 6420 ms. Nothing resets it back to 10000 for the life of this
     * instance.
     */
    private long remainingMillis = 10000L;
    /**
     * Kept as text and shown as-is in each row's seconds label and in InfoDialog.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    /**
     * String and drawable resource ids set in onCreate and read again by InfoDialog after onCreate
     * returns.
     */
    public static int plansLabelResId;
    public static int routineLabelResId;
    public static int coachLabelResId;
    public static String dayNumber;
    public static int imageResId;
    public static int descResId;
    public static int dayTitleResId;
    /**
     * Four values per slot: the title, the description, the image source handed to Glide, and the
     * value sent to the detail screen as the "video" extra. onCreate writes all fifteen slots
     * before any row can be clicked.
     */
    public static String exercise1Title, exercise1Desc, exercise1Gif, exercise1Video;
    public static String exercise2Title, exercise2Desc, exercise2Gif, exercise2Video;
    public static String exercise3Title, exercise3Desc, exercise3Gif, exercise3Video;
    public static String exercise4Title, exercise4Desc, exercise4Gif, exercise4Video;
    public static String exercise5Title, exercise5Desc, exercise5Gif, exercise5Video;
    public static String exercise6Title, exercise6Desc, exercise6Gif, exercise6Video;
    public static String exercise7Title, exercise7Desc, exercise7Gif, exercise7Video;
    public static String exercise8Title, exercise8Desc, exercise8Gif, exercise8Video;
    public static String exercise9Title, exercise9Desc, exercise9Gif, exercise9Video;
    public static String exercise10Title, exercise10Desc, exercise10Gif, exercise10Video;
    public static String exercise11Title, exercise11Desc, exercise11Gif, exercise11Video;
    public static String exercise12Title, exercise12Desc, exercise12Gif, exercise12Video;
    public static String exercise13Title, exercise13Desc, exercise13Gif, exercise13Video;
    public static String exercise14Title, exercise14Desc, exercise14Gif, exercise14Video;
    public static String exercise15Title, exercise15Desc, exercise15Gif, exercise15Video;

    /**
     * Starts a fresh timer from remainingMillis. Clearing both flags first matters because onTick
     * cancels itself whenever either flag is set. A stale flag from a detail screen or a pause
     * would stop the new timer on its first tick. Each call creates a new timer and cancels the
     * old one first.
     */
    private void startCountdown() {
        this.paused = false;
        this.leaving = false;
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms over whatever time is left, so each restart is shorter by the time
        // already used.
        timer = new TickCountdownTimer(remainingMillis, 100L) {
            @Override
            public void onFinish() {
                // A finish that arrives after a pause or a leave must not open the next screen.
                if (Dia04.this.paused || Dia04.this.leaving) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(Dia04.this.getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise as the session starts.
                    speaker.speak(exercise1Title);
                }
                // Resets the bar, since the last tick can leave it at a small non-zero value.
                progressBar.setProgress(0);
                // Opens the session screen without a transition animation.
                Intent intent = new Intent(Dia04.this, ActFrags.class);
                startActivity(intent);
                Dia04.this.overridePendingTransition(0, 0);
                // Closes this activity and those below it in the task with the same affinity, so
                // going back from ActFrags does not return to this list.
                Dia04.this.finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Updates the display only while running.
                if (!Dia04.this.paused && !Dia04.this.leaving) {
                    // Whole seconds by integer division: 9950 ms shows 9 and 999 ms shows 0, so
                    // the label reads 0 during the last second.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                    statusText.setText("");
                    // Tenths of a second left: 10000 ms gives 100 and 4370 ms gives 43. The bar
                    // was rotated 180 degrees in onCreate, so it is drawn mirrored as it empties.
                    int progress = (int) (millisUntilFinished / 100L);
                    progressBar.setProgress(progress);
                    // Saved on every tick so that a pause, a leave or onPause loses at most 100
                    // ms.
                    remainingMillis = millisUntilFinished;
                } else {
                    // Stop once paused or leaving; the remaining time is kept for resuming
                    cancel();
                }
            }
        };
        // Started before the spoken cue, so speech never delays the timer.
        timer.start();

        // The start cue is spoken on every call, including a resume after onPause or the continue
        // button.
        if (prefs.getBoolean("voz", true)) {
            String spoken = getResources().getString(R.string.start2);
            speaker.speak(spoken);
        }
    }

    @Override
    public void onBackPressed() {
        // Set first, so a tick arriving before the activity is gone cancels the timer, and onPause
        // records no resume.
        this.leaving = true;
        finish();
        // Returns to the plan screen. This screen has already finished, so it is not kept on the
        // back stack.
        startActivity(new Intent(this, Plan3Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Only cancels. remainingMillis already holds the last tick, so onResume can restart from
        // there.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that was running at onPause restarts. The flag is cleared first so a
        // later resume does not restart it again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(1);
        setContentView(R.layout.activity_clase_est_planes);
        // Day-level values for the list header and for InfoDialog.
        dayNumber = "4";
        dayTitleResId = R.string.dia4;
        routineLabelResId = R.string.espacio;
        coachLabelResId = R.string.est_reliefPain;
        descResId = R.string.Desc_estiramientoa;
        plansLabelResId = R.string.est_plans_03;
        imageResId = R.drawable.est_plans_03;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(routineLabelResId);
        ((TextView) findViewById(R.id.desc)).setText(descResId);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Every row gets the same exercise time. The rest time appears only in InfoDialog.
        exerciseSeconds = "30";
        restSeconds = "15";

        // The fifteen slots are five exercises in a fixed order, repeated three times: slots 6 to
        // 10 and 11 to 15 repeat slots 1 to 5 field for field.
        exercise1Title = getResources().getString(R.string.z02);
        exercise1Desc = getResources().getString(R.string.Desc_z02);
        exercise1Gif = ExerciseImages.exerciseImageZ02;
        exercise1Video = EncodedKeys.encLowerA;
        exercise2Title = getResources().getString(R.string.z03);
        exercise2Desc = getResources().getString(R.string.Desc_z03);
        exercise2Gif = ExerciseImages.exerciseImageZ03;
        exercise2Video = EncodedKeys.encLowerB;
        exercise3Title = getResources().getString(R.string.z04);
        exercise3Desc = getResources().getString(R.string.Desc_z04);
        exercise3Gif = ExerciseImages.exerciseImageZ04;
        exercise3Video = EncodedKeys.encLowerC;
        exercise4Title = getResources().getString(R.string.est_49);
        exercise4Desc = getResources().getString(R.string.Desc_est_49);
        exercise4Gif = ExerciseImages.exerciseImage49;
        exercise4Video = EncodedKeys.encLowerM0;
        exercise5Title = getResources().getString(R.string.est_61);
        exercise5Desc = getResources().getString(R.string.Desc_est_61);
        exercise5Gif = ExerciseImages.exerciseImage61;
        exercise5Video = EncodedKeys.encLowerY0;
        // The second round begins, with the same values as slot 1.
        exercise6Title = getResources().getString(R.string.z02);
        exercise6Desc = getResources().getString(R.string.Desc_z02);
        exercise6Gif = ExerciseImages.exerciseImageZ02;
        exercise6Video = EncodedKeys.encLowerA;
        exercise7Title = getResources().getString(R.string.z03);
        exercise7Desc = getResources().getString(R.string.Desc_z03);
        exercise7Gif = ExerciseImages.exerciseImageZ03;
        exercise7Video = EncodedKeys.encLowerB;
        exercise8Title = getResources().getString(R.string.z04);
        exercise8Desc = getResources().getString(R.string.Desc_z04);
        exercise8Gif = ExerciseImages.exerciseImageZ04;
        exercise8Video = EncodedKeys.encLowerC;
        exercise9Title = getResources().getString(R.string.est_49);
        exercise9Desc = getResources().getString(R.string.Desc_est_49);
        exercise9Gif = ExerciseImages.exerciseImage49;
        exercise9Video = EncodedKeys.encLowerM0;
        exercise10Title = getResources().getString(R.string.est_61);
        exercise10Desc = getResources().getString(R.string.Desc_est_61);
        exercise10Gif = ExerciseImages.exerciseImage61;
        exercise10Video = EncodedKeys.encLowerY0;
        // The third round begins, with the same values as slot 1 again.
        exercise11Title = getResources().getString(R.string.z02);
        exercise11Desc = getResources().getString(R.string.Desc_z02);
        exercise11Gif = ExerciseImages.exerciseImageZ02;
        exercise11Video = EncodedKeys.encLowerA;
        exercise12Title = getResources().getString(R.string.z03);
        exercise12Desc = getResources().getString(R.string.Desc_z03);
        exercise12Gif = ExerciseImages.exerciseImageZ03;
        exercise12Video = EncodedKeys.encLowerB;
        exercise13Title = getResources().getString(R.string.z04);
        exercise13Desc = getResources().getString(R.string.Desc_z04);
        exercise13Gif = ExerciseImages.exerciseImageZ04;
        exercise13Video = EncodedKeys.encLowerC;
        exercise14Title = getResources().getString(R.string.est_49);
        exercise14Desc = getResources().getString(R.string.Desc_est_49);
        exercise14Gif = ExerciseImages.exerciseImage49;
        exercise14Video = EncodedKeys.encLowerM0;
        exercise15Title = getResources().getString(R.string.est_61);
        exercise15Desc = getResources().getString(R.string.Desc_est_61);
        exercise15Gif = ExerciseImages.exerciseImage61;
        exercise15Video = EncodedKeys.encLowerY0;

        ((TextView) findViewById(R.id.text01)).setText(exercise1Title);
        ((TextView) findViewById(R.id.text02)).setText(exercise2Title);
        ((TextView) findViewById(R.id.text03)).setText(exercise3Title);
        ((TextView) findViewById(R.id.text04)).setText(exercise4Title);
        ((TextView) findViewById(R.id.text05)).setText(exercise5Title);
        ((TextView) findViewById(R.id.text06)).setText(exercise6Title);
        ((TextView) findViewById(R.id.text07)).setText(exercise7Title);
        ((TextView) findViewById(R.id.text08)).setText(exercise8Title);
        ((TextView) findViewById(R.id.text09)).setText(exercise9Title);
        ((TextView) findViewById(R.id.text10)).setText(exercise10Title);
        ((TextView) findViewById(R.id.text11)).setText(exercise11Title);
        ((TextView) findViewById(R.id.text12)).setText(exercise12Title);
        ((TextView) findViewById(R.id.text13)).setText(exercise13Title);
        ((TextView) findViewById(R.id.text14)).setText(exercise14Title);
        ((TextView) findViewById(R.id.text15)).setText(exercise15Title);

        // Each slot's image source is loaded into its own GifImageView. Because Glide is given
        // this activity, the loads follow the activity's lifecycle.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(exercise1Gif).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(exercise2Gif).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(exercise3Gif).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(exercise4Gif).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(exercise5Gif).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(exercise6Gif).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(exercise7Gif).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(exercise8Gif).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(exercise9Gif).into(gifView09);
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

        // Each row layout opens the detail screen for its slot.
        LinearLayout exerciseLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout exerciseLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout exerciseLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout exerciseLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout exerciseLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout exerciseLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout exerciseLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout exerciseLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout exerciseLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout exerciseLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout exerciseLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout exerciseLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout exerciseLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout exerciseLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout exerciseLayout15 = findViewById(R.id.layoutEjer15);

        // Sets both flags so the running timer cancels on its next tick. onPause, which runs as
        // the detail screen covers this one, then records no resume, so the user must press
        // continue on return.
        exerciseLayout01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia04.this.paused = true;
                Dia04.this.leaving = true;
                // The four extras carry only this slot's fields, under the keys "titulo", "desc",
                // "gif" and "video".
                Intent intent = new Intent(Dia04.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise1Title);
                intent.putExtra("desc", exercise1Desc);
                intent.putExtra("gif", exercise1Gif);
                intent.putExtra("video", exercise1Video);
                startActivity(intent);
            }
        });

        // Same as row 1, for slot 2.
        exerciseLayout02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia04.this.paused = true;
                Dia04.this.leaving = true;
                Intent intent = new Intent(Dia04.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise2Title);
                intent.putExtra("desc", exercise2Desc);
                intent.putExtra("gif", exercise2Gif);
                intent.putExtra("video", exercise2Video);
                startActivity(intent);
            }
        });

        exerciseLayout03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia04.this.paused = true;
                Dia04.this.leaving = true;
                Intent intent = new Intent(Dia04.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise3Title);
                intent.putExtra("desc", exercise3Desc);
                intent.putExtra("gif", exercise3Gif);
                intent.putExtra("video", exercise3Video);
                startActivity(intent);
            }
        });

        exerciseLayout04.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia04.this.paused = true;
                Dia04.this.leaving = true;
                Intent intent = new Intent(Dia04.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise4Title);
                intent.putExtra("desc", exercise4Desc);
                intent.putExtra("gif", exercise4Gif);
                intent.putExtra("video", exercise4Video);
                startActivity(intent);
            }
        });

        // Same pattern for slot 5, the last distinct exercise of the round.
        exerciseLayout05.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia04.this.paused = true;
                Dia04.this.leaving = true;
                Intent intent = new Intent(Dia04.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise5Title);
                intent.putExtra("desc", exercise5Desc);
                intent.putExtra("gif", exercise5Gif);
                intent.putExtra("video", exercise5Video);
                startActivity(intent);
            }
        });

        exerciseLayout06.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia04.this.paused = true;
                Dia04.this.leaving = true;
                Intent intent = new Intent(Dia04.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise6Title);
                intent.putExtra("desc", exercise6Desc);
                intent.putExtra("gif", exercise6Gif);
                intent.putExtra("video", exercise6Video);
                startActivity(intent);
            }
        });

        exerciseLayout07.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia04.this.paused = true;
                Dia04.this.leaving = true;
                Intent intent = new Intent(Dia04.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise7Title);
                intent.putExtra("desc", exercise7Desc);
                intent.putExtra("gif", exercise7Gif);
                intent.putExtra("video", exercise7Video);
                startActivity(intent);
            }
        });

        exerciseLayout08.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia04.this.paused = true;
                Dia04.this.leaving = true;
                Intent intent = new Intent(Dia04.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise8Title);
                intent.putExtra("desc", exercise8Desc);
                intent.putExtra("gif", exercise8Gif);
                intent.putExtra("video", exercise8Video);
                startActivity(intent);
            }
        });

        exerciseLayout09.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia04.this.paused = true;
                Dia04.this.leaving = true;
                Intent intent = new Intent(Dia04.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise9Title);
                intent.putExtra("desc", exercise9Desc);
                intent.putExtra("gif", exercise9Gif);
                intent.putExtra("video", exercise9Video);
                startActivity(intent);
            }
        });

        exerciseLayout10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia04.this.paused = true;
                Dia04.this.leaving = true;
                Intent intent = new Intent(Dia04.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise10Title);
                intent.putExtra("desc", exercise10Desc);
                intent.putExtra("gif", exercise10Gif);
                intent.putExtra("video", exercise10Video);
                startActivity(intent);
            }
        });

        exerciseLayout11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia04.this.paused = true;
                Dia04.this.leaving = true;
                Intent intent = new Intent(Dia04.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise11Title);
                intent.putExtra("desc", exercise11Desc);
                intent.putExtra("gif", exercise11Gif);
                intent.putExtra("video", exercise11Video);
                startActivity(intent);
            }
        });

        exerciseLayout12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia04.this.paused = true;
                Dia04.this.leaving = true;
                Intent intent = new Intent(Dia04.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise12Title);
                intent.putExtra("desc", exercise12Desc);
                intent.putExtra("gif", exercise12Gif);
                intent.putExtra("video", exercise12Video);
                startActivity(intent);
            }
        });

        exerciseLayout13.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia04.this.paused = true;
                Dia04.this.leaving = true;
                Intent intent = new Intent(Dia04.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise13Title);
                intent.putExtra("desc", exercise13Desc);
                intent.putExtra("gif", exercise13Gif);
                intent.putExtra("video", exercise13Video);
                startActivity(intent);
            }
        });

        exerciseLayout14.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia04.this.paused = true;
                Dia04.this.leaving = true;
                Intent intent = new Intent(Dia04.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise14Title);
                intent.putExtra("desc", exercise14Desc);
                intent.putExtra("gif", exercise14Gif);
                intent.putExtra("video", exercise14Video);
                startActivity(intent);
            }
        });

        // Same pattern for the final slot.
        exerciseLayout15.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dia04.this.paused = true;
                Dia04.this.leaving = true;
                Intent intent = new Intent(Dia04.this.getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise15Title);
                intent.putExtra("desc", exercise15Desc);
                intent.putExtra("gif", exercise15Gif);
                intent.putExtra("video", exercise15Video);
                startActivity(intent);
            }
        });

        // The timer views are looked up here, before any handler that can start the countdown is
        // attached.
        progressBar = findViewById(R.id.progressBar);
        // Flips the bar so it is drawn mirrored.
        progressBar.setRotation(180.0f);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // Stays visible until the first tick blanks statusText.
        this.statusText.setText(R.string.start);
        // Initialised before any click can reach startCountdown, onFinish or the pause handler,
        // all of which call speak.
        speaker = new SpeechHelper();
        speaker.init(this);

        ImageView closeButton = this.findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close behaves exactly like back: it sets leaving, finishes, and opens the plan
                // screen.
                Dia04.this.onBackPressed();
            }
        });

        ImageView menuButton = this.findViewById(R.id.buttonMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built only for its side effect; no reference is kept.
                new MenuDialog(Dia04.this);
            }
        });

        ImageView editButton = this.findViewById(R.id.buttonEditar);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets paused but not leaving. Either one is enough for onTick to cancel and for
                // onPause to skip the resume.
                Dia04.this.paused = true;
                Intent intent = new Intent(Dia04.this.getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned before onCreate returns, so every handler and the timer that read prefs find it
        // set.
        prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(this);

        ImageView infoButton = this.findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog does not pause the activity, so setting this flag is what stops the
                // timer, on its next tick.
                Dia04.this.paused = true;
                new InfoDialog(Dia04.this);
            }
        });

        ImageView continueButton = this.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags and runs from remainingMillis. On the first press this is the
                // full 10 s lead-in, and after a pause it is what was left.
                Dia04.this.startCountdown();
            }
        });

        ImageView pauseButton = this.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken even when no countdown is running.
                if (prefs.getBoolean("voz", true)) {
                    String spoken = getResources().getString(R.string.sn_pause);
                    speaker.speak(spoken);
                }
                // Only the flag is set. The timer cancels itself on its next tick, within 100 ms,
                // leaving remainingMillis at that tick's value.
                Dia04.this.paused = true;
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override it, so the
        // superclass handling applies.
        onNewIntent(getIntent());
    }

    /**
     * Builds and shows the day's plan summary as soon as it is constructed, anchored to the bottom
     * of the screen. It reads the static fields written in onCreate, so it must only be created
     * after onCreate has run.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // Feature 1 removes the dialog's title bar.
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show at the edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width (-1, match parent) and only as tall as its content (-2, wrap content).
            dialog.getWindow().setLayout(-1, -2);
            // Applies the enter and exit animations from the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansLabelResId);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineLabelResId);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descResId);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachLabelResId);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog. The countdown stays stopped until
                    // continue is pressed.
                    dialog.dismiss();
                }
            });
            // Shown at once, so creating the object is all a caller needs to do.
            dialog.show();
        }
    }
}
