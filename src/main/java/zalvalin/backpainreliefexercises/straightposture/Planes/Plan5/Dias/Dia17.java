/*
 * Runs a day's routine screen whose day number is set to "17". onCreate stores the day's labels
 * and fifteen exercise entries in public static fields, fills the list rows from them and links
 * each row to a detail screen. The continue button starts a countdown that drains the progress bar
 * from remainingMillis. When it ends, the screen plays an alert and speaks the first exercise
 * title if those are enabled, then opens ActFrags and clears itself with finishAffinity. The
 * paused and leaving flags link the click handlers to the timer callbacks: handlers set them, and
 * the next tick cancels the timer while keeping remainingMillis, so a later start resumes from
 * there.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias;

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

import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Static fields are shared by every instance of this class and are overwritten by each onCreate,
 * so anything reading them sees the values of the most recently created screen. The instance
 * fields hold only this screen's countdown state.
 */
public class Dia17 extends AppCompatActivity {

    /**
     * Plain text, not a resource id; it goes straight into setText for the header and the info
     * dialog.
     */
    public static String dayNumber;

    /**
     * These are string and drawable resource ids, not text; setText and setImageResource resolve
     * them. Being static ints, each is 0 until the first onCreate assigns it.
     */
    public static int dayTitleResId;
    public static int planesTitleResId;
    public static int spaceTitleResId;

    public static int descriptionResId;

    public static int coachTextResId;

    public static int imageResId;
    /**
     * Kept as strings because they are only placed into TextViews. They are display values only
     * and do not drive the 10000 ms countdown.
     */
    public static String exerciseSeconds;
    public static String restSeconds;

    /**
     * Fifteen groups of title, description, image reference and video value, one per list row.
     * Group N fills text, gif and layout row N and becomes the extras of that row's detail intent.
     * All are null until onCreate runs.
     */
    public static String exercise1Title;
    public static String exercise1Desc;
    public static String exercise1Gif;
    public static String exercise1Video;

    public static String exercise2Title;
    public static String exercise2Desc;
    public static String exercise2Gif;
    public static String exercise2Video;

    public static String exercise3Title;
    public static String exercise3Desc;
    public static String exercise3Gif;
    public static String exercise3Video;

    public static String exercise4Title;
    public static String exercise4Desc;
    public static String exercise4Gif;
    public static String exercise4Video;

    public static String exercise5Title;
    public static String exercise5Desc;
    public static String exercise5Gif;
    public static String exercise5Video;

    public static String exercise6Title;
    public static String exercise6Desc;
    public static String exercise6Gif;
    public static String exercise6Video;

    public static String exercise7Title;
    public static String exercise7Desc;
    public static String exercise7Gif;
    public static String exercise7Video;

    public static String exercise8Title;
    public static String exercise8Desc;
    public static String exercise8Gif;
    public static String exercise8Video;

    public static String exercise9Title;
    public static String exercise9Desc;
    public static String exercise9Gif;
    public static String exercise9Video;

    public static String exercise10Title;
    public static String exercise10Desc;
    public static String exercise10Gif;
    public static String exercise10Video;

    public static String exercise11Title;
    public static String exercise11Desc;
    public static String exercise11Gif;
    public static String exercise11Video;

    public static String exercise12Title;
    public static String exercise12Desc;
    public static String exercise12Gif;
    public static String exercise12Video;

    public static String exercise13Title;
    public static String exercise13Desc;
    public static String exercise13Gif;
    public static String exercise13Video;

    public static String exercise14Title;
    public static String exercise14Desc;
    public static String exercise14Gif;
    public static String exercise14Video;

    public static String exercise15Title;
    public static String exercise15Desc;
    public static String exercise15Gif;
    public static String exercise15Video;

    /**
     * Created and initialised in onCreate; every spoken cue on this screen goes through it.
     */
    private SpeechHelper ttsHelper = null;
    /**
     * Shows whole seconds left, from millisUntilFinished / 1000.
     */
    private TextView timerView;
    private ProgressBar progressBar;
    /**
     * Shows the start prompt set in onCreate until the first tick blanks it.
     */
    private TextView statusView;
    /**
     * Read for "pito" (alert sound) and "voz" (spoken cues), both defaulting to true when the key
     * is absent. It is assigned late in onCreate, after the buttons are wired, but no click can
     * run before onCreate returns.
     */
    private SharedPreferences preferences;
    /**
     * Set by the pause, edit, info and exercise-row handlers. The timer callbacks check it and
     * stop, and only startCountdown clears it.
     */
    private boolean paused = false;
    /**
     * Null until the first startCountdown. After that it keeps the latest timer even once
     * cancelled or finished, so non-null does not mean a countdown is running.
     */
    private TickCountdownTimer timer;
    /**
     * Set only in onPause and consumed in onResume, so a countdown that was live when the screen
     * was hidden restarts when it returns.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back, close and the exercise rows. Like paused, it makes the callbacks stop and keeps
     * onPause from scheduling a restart.
     */
    private boolean leaving = false;
    /**
     * Time left in milliseconds, saved on each tick. A cancelled timer leaves the last tick's
     * value here; for example, pausing at 6300 makes the next start run 6300 ms instead of 10000.
     */
    private long remainingMillis = 10000;

    /**
     * Clears both stop flags first; otherwise the new timer's first tick would see a leftover flag
     * and cancel itself at once. Every call also speaks start2, including restarts from onResume
     * and after a pause.
     */
    private void startCountdown() {
        this.paused = false;
        this.leaving = false;

        // A fresh timer is created on every call and starts from remainingMillis, which starts at
        // 10000 and is updated only by onTick. Calling this twice without pausing cancels the
        // first timer, so only one updates the views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(remainingMillis, 100L) {
            @Override

            public void onTick(long millisUntilFinished) {
                // The flags are checked here rather than in the handlers that set them, so a pause
                // takes effect at the next tick, and the view updates below are skipped for that
                // tick.
                if (paused || leaving) {
                    cancel();
                    return;
                }
                // Integer division truncates. For example, 7450 ms shows "7" and sets progress 74,
                // and the label reads "0" throughout the last second.
                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                statusView.setText("");
                int total = (int) (millisUntilFinished / 100);
                progressBar.setProgress(total);
                // Saved last, so a pause always resumes from the most recent value shown on
                // screen.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // A flag set after the last tick still blocks the sound, the speech and the
                // navigation.
                if (paused || leaving) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                    }
                if (preferences.getBoolean("voz", true)) {
                    // Announces exercise1Title, the first row of the list, when the countdown
                    // completes.
                    String mensaje = exercise1Title;
                    ttsHelper.speak(mensaje);
                }

                progressBar.setProgress(0);
                Intent intent;
                // Opens ActFrags with no transition animation. finishAffinity then closes this
                // activity and those beneath it in the task that share its affinity.
                intent = new Intent(Dia17.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                Dia17.this.finishAffinity();
            }
        };
        timer.start();
        // Spoken right after timer.start(), so the cue is heard on every start and every resume.
        if (preferences.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.start2);
            ttsHelper.speak(mensaje);
            }
    }

    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        Intent intent = new Intent(this, Plan5Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !paused && !leaving;
        // The timer is cancelled even when a flag was already set. In that case resumeCountdown
        // stays false and the user restarts with the continue button.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before restarting so a later resume does not start the countdown again unless
        // onPause sets the flag anew. startCountdown also resets paused and leaving.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        dayNumber = "17";

        dayTitleResId = R.string.dia17;
        spaceTitleResId = R.string.espacio;
        coachTextResId = R.string.est_reliefPain;
        descriptionResId = R.string.Desc_estiramientob;
        planesTitleResId = R.string.est_plans_05;
        imageResId = R.drawable.est_plans_05;
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageResId);
        TextView tit = findViewById(R.id.titulo);
        tit.setText(spaceTitleResId);
        TextView descrip = findViewById(R.id.desc);
        descrip.setText(descriptionResId);
        TextView day = findViewById(R.id.textDia);
        day.setText(dayNumber);

        // One value is shown for every row and again in the info dialog.
        exerciseSeconds = "20";

        restSeconds = "15";

        // Each group's title and description come from matching string resources, the image from
        // ExerciseImages and the video value from EncodedKeys, which is passed on unchanged.
        exercise1Title = getResources().getString(R.string.est_27);
        exercise1Desc = getResources().getString(R.string.Desc_est_27);
        exercise1Gif = ExerciseImages.exerciseImage27;
        exercise1Video = EncodedKeys.encUpperQ;

        exercise2Title = getResources().getString(R.string.est_26);
        exercise2Desc = getResources().getString(R.string.Desc_est_26);
        exercise2Gif = ExerciseImages.exerciseImage26;
        exercise2Video = EncodedKeys.encUpperP;

        exercise3Title = getResources().getString(R.string.est_20);
        exercise3Desc = getResources().getString(R.string.Desc_est_20);
        exercise3Gif = ExerciseImages.exerciseImage20;
        exercise3Video = EncodedKeys.encUpperJ;

        exercise4Title = getResources().getString(R.string.est_19);
        exercise4Desc = getResources().getString(R.string.Desc_est_19);
        exercise4Gif = ExerciseImages.exerciseImage19;
        exercise4Video = EncodedKeys.encUpperI;

        exercise5Title = getResources().getString(R.string.est_11);
        exercise5Desc = getResources().getString(R.string.Desc_est_11);
        exercise5Gif = ExerciseImages.exerciseImage11;
        exercise5Video = EncodedKeys.encUpperA;

        exercise6Title = getResources().getString(R.string.est_10);
        exercise6Desc = getResources().getString(R.string.Desc_est_10);
        exercise6Gif = ExerciseImages.exerciseImage10;
        exercise6Video = EncodedKeys.encLowerZ;

        exercise7Title = getResources().getString(R.string.est_46);
        exercise7Desc = getResources().getString(R.string.Desc_est_46);
        exercise7Gif = ExerciseImages.exerciseImage46;
        exercise7Video = EncodedKeys.encLowerJ0;

        exercise8Title = getResources().getString(R.string.est_45);
        exercise8Desc = getResources().getString(R.string.Desc_est_45);
        exercise8Gif = ExerciseImages.exerciseImage45;
        exercise8Video = EncodedKeys.encLowerI0;

        exercise9Title = getResources().getString(R.string.est_30);
        exercise9Desc = getResources().getString(R.string.Desc_est_30);
        exercise9Gif = ExerciseImages.exerciseImage30;
        exercise9Video = EncodedKeys.encUpperT;

        // Rows 10 to 15 use the same resources and keys as rows 1 to 6, so the list shows those
        // six exercises in the same order a second time.
        exercise10Title = getResources().getString(R.string.est_27);
        exercise10Desc = getResources().getString(R.string.Desc_est_27);
        exercise10Gif = ExerciseImages.exerciseImage27;
        exercise10Video = EncodedKeys.encUpperQ;

        exercise11Title = getResources().getString(R.string.est_26);
        exercise11Desc = getResources().getString(R.string.Desc_est_26);
        exercise11Gif = ExerciseImages.exerciseImage26;
        exercise11Video = EncodedKeys.encUpperP;

        exercise12Title = getResources().getString(R.string.est_20);
        exercise12Desc = getResources().getString(R.string.Desc_est_20);
        exercise12Gif = ExerciseImages.exerciseImage20;
        exercise12Video = EncodedKeys.encUpperJ;

        exercise13Title = getResources().getString(R.string.est_19);
        exercise13Desc = getResources().getString(R.string.Desc_est_19);
        exercise13Gif = ExerciseImages.exerciseImage19;
        exercise13Video = EncodedKeys.encUpperI;

        exercise14Title = getResources().getString(R.string.est_11);
        exercise14Desc = getResources().getString(R.string.Desc_est_11);
        exercise14Gif = ExerciseImages.exerciseImage11;
        exercise14Video = EncodedKeys.encUpperA;

        exercise15Title = getResources().getString(R.string.est_10);
        exercise15Desc = getResources().getString(R.string.Desc_est_10);
        exercise15Gif = ExerciseImages.exerciseImage10;
        exercise15Video = EncodedKeys.encLowerZ;

        // Row N's text view gets exerciseNTitle; the ids text01 to text15 must exist in the
        // layout, or findViewById returns null and setText fails.
        TextView textView01 = findViewById(R.id.text01);
        textView01.setText(exercise1Title);
        TextView textView02 = findViewById(R.id.text02);
        textView02.setText(exercise2Title);
        TextView textView03 = findViewById(R.id.text03);
        textView03.setText(exercise3Title);
        TextView textView04 = findViewById(R.id.text04);
        textView04.setText(exercise4Title);
        TextView textView05 = findViewById(R.id.text05);
        textView05.setText(exercise5Title);
        TextView textView06 = findViewById(R.id.text06);
        textView06.setText(exercise6Title);
        TextView textView07 = findViewById(R.id.text07);
        textView07.setText(exercise7Title);
        TextView textView08 = findViewById(R.id.text08);
        textView08.setText(exercise8Title);
        TextView textView09 = findViewById(R.id.text09);
        textView09.setText(exercise9Title);
        TextView textView10 = findViewById(R.id.text10);
        textView10.setText(exercise10Title);
        TextView textView11 = findViewById(R.id.text11);
        textView11.setText(exercise11Title);
        TextView textView12 = findViewById(R.id.text12);
        textView12.setText(exercise12Title);
        TextView textView13 = findViewById(R.id.text13);
        textView13.setText(exercise13Title);
        TextView textView14 = findViewById(R.id.text14);
        textView14.setText(exercise14Title);
        TextView textView15 = findViewById(R.id.text15);
        textView15.setText(exercise15Title);

        // Glide.with(this) ties each load to this activity's lifecycle; the images load
        // asynchronously into their views.
        GifImageView giv01 = findViewById(R.id.gif01);
        Glide.with(this).load(exercise1Gif).into(giv01);
        GifImageView giv02 = findViewById(R.id.gif02);
        Glide.with(this).load(exercise2Gif).into(giv02);
        GifImageView giv03 = findViewById(R.id.gif03);
        Glide.with(this).load(exercise3Gif).into(giv03);
        GifImageView giv04 = findViewById(R.id.gif04);
        Glide.with(this).load(exercise4Gif).into(giv04);
        GifImageView giv05 = findViewById(R.id.gif05);
        Glide.with(this).load(exercise5Gif).into(giv05);
        GifImageView giv06 = findViewById(R.id.gif06);
        Glide.with(this).load(exercise6Gif).into(giv06);
        GifImageView giv07 = findViewById(R.id.gif07);
        Glide.with(this).load(exercise7Gif).into(giv07);
        GifImageView giv08 = findViewById(R.id.gif08);
        Glide.with(this).load(exercise8Gif).into(giv08);
        GifImageView giv09 = findViewById(R.id.gif09);
        Glide.with(this).load(exercise9Gif).into(giv09);
        GifImageView giv10 = findViewById(R.id.gif10);
        Glide.with(this).load(exercise10Gif).into(giv10);
        GifImageView giv11 = findViewById(R.id.gif11);
        Glide.with(this).load(exercise11Gif).into(giv11);
        GifImageView giv12 = findViewById(R.id.gif12);
        Glide.with(this).load(exercise12Gif).into(giv12);
        GifImageView giv13 = findViewById(R.id.gif13);
        Glide.with(this).load(exercise13Gif).into(giv13);
        GifImageView giv14 = findViewById(R.id.gif14);
        Glide.with(this).load(exercise14Gif).into(giv14);
        GifImageView giv15 = findViewById(R.id.gif15);
        Glide.with(this).load(exercise15Gif).into(giv15);

        // Every row shows the same exerciseSeconds, since this day uses a single duration.
        TextView textSecs01 = findViewById(R.id.secs01);
        textSecs01.setText(exerciseSeconds);
        TextView textSecs02 = findViewById(R.id.secs02);
        textSecs02.setText(exerciseSeconds);
        TextView textSecs03 = findViewById(R.id.secs03);
        textSecs03.setText(exerciseSeconds);
        TextView textSecs04 = findViewById(R.id.secs04);
        textSecs04.setText(exerciseSeconds);
        TextView textSecs05 = findViewById(R.id.secs05);
        textSecs05.setText(exerciseSeconds);
        TextView textSecs06 = findViewById(R.id.secs06);
        textSecs06.setText(exerciseSeconds);
        TextView textSecs07 = findViewById(R.id.secs07);
        textSecs07.setText(exerciseSeconds);
        TextView textSecs08 = findViewById(R.id.secs08);
        textSecs08.setText(exerciseSeconds);
        TextView textSecs09 = findViewById(R.id.secs09);
        textSecs09.setText(exerciseSeconds);
        TextView textSecs10 = findViewById(R.id.secs10);
        textSecs10.setText(exerciseSeconds);
        TextView textSecs11 = findViewById(R.id.secs11);
        textSecs11.setText(exerciseSeconds);
        TextView textSecs12 = findViewById(R.id.secs12);
        textSecs12.setText(exerciseSeconds);
        TextView textSecs13 = findViewById(R.id.secs13);
        textSecs13.setText(exerciseSeconds);
        TextView textSecs14 = findViewById(R.id.secs14);
        textSecs14.setText(exerciseSeconds);
        TextView textSecs15 = findViewById(R.id.secs15);
        textSecs15.setText(exerciseSeconds);
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);
        // Sets both flags so a running countdown cancels at its next tick and onPause does not
        // schedule a restart. On return from the detail screen the countdown stays stopped at
        // remainingMillis until continue is pressed. The extras keys are titulo, desc, gif and
        // video; rows 2 to 15 repeat this with their own group.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise1Title);
                intent.putExtra("desc", exercise1Desc);
                intent.putExtra("gif", exercise1Gif);
                intent.putExtra("video", exercise1Video);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise2Title);
                intent.putExtra("desc", exercise2Desc);
                intent.putExtra("gif", exercise2Gif);
                intent.putExtra("video", exercise2Video);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise3Title);
                intent.putExtra("desc", exercise3Desc);
                intent.putExtra("gif", exercise3Gif);
                intent.putExtra("video", exercise3Video);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise4Title);
                intent.putExtra("desc", exercise4Desc);
                intent.putExtra("gif", exercise4Gif);
                intent.putExtra("video", exercise4Video);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise5Title);
                intent.putExtra("desc", exercise5Desc);
                intent.putExtra("gif", exercise5Gif);
                intent.putExtra("video", exercise5Video);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise6Title);
                intent.putExtra("desc", exercise6Desc);
                intent.putExtra("gif", exercise6Gif);
                intent.putExtra("video", exercise6Video);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise7Title);
                intent.putExtra("desc", exercise7Desc);
                intent.putExtra("gif", exercise7Gif);
                intent.putExtra("video", exercise7Video);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise8Title);
                intent.putExtra("desc", exercise8Desc);
                intent.putExtra("gif", exercise8Gif);
                intent.putExtra("video", exercise8Video);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise9Title);
                intent.putExtra("desc", exercise9Desc);
                intent.putExtra("gif", exercise9Gif);
                intent.putExtra("video", exercise9Video);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise10Title);
                intent.putExtra("desc", exercise10Desc);
                intent.putExtra("gif", exercise10Gif);
                intent.putExtra("video", exercise10Video);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise11Title);
                intent.putExtra("desc", exercise11Desc);
                intent.putExtra("gif", exercise11Gif);
                intent.putExtra("video", exercise11Video);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise12Title);
                intent.putExtra("desc", exercise12Desc);
                intent.putExtra("gif", exercise12Gif);
                intent.putExtra("video", exercise12Video);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise13Title);
                intent.putExtra("desc", exercise13Desc);
                intent.putExtra("gif", exercise13Gif);
                intent.putExtra("video", exercise13Video);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise14Title);
                intent.putExtra("desc", exercise14Desc);
                intent.putExtra("gif", exercise14Gif);
                intent.putExtra("video", exercise14Video);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise15Title);
                intent.putExtra("desc", exercise15Desc);
                intent.putExtra("gif", exercise15Gif);
                intent.putExtra("video", exercise15Video);
                startActivity(intent);
            }
        });
        // Rotated 180 degrees, so the falling progress value shrinks the bar from the opposite
        // side.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerView = findViewById(R.id.timer);
        statusView = findViewById(R.id.timer2);
        statusView.setText(R.string.start);
        // Initialised with this activity before any button can trigger speech.
        ttsHelper = new SpeechHelper();
        ttsHelper.init(this);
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
                // The new object is not stored; constructing it with this activity is the only
                // call made.
                new MenuDialog(Dia17.this);
            }
        });
        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets only paused. The countdown stops at its next tick and onPause then skips
                // the restart, so it stays stopped when settings closes.
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting paused stops the countdown at its next tick, and dismissing the dialog
                // does not restart it.
                paused = true;
                new InfoDialog(Dia17.this);
            }
        });
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from remainingMillis, so after a pause the countdown continues from where
                // the last tick left off.
                startCountdown();
            }
        });

        ImageView buttonSkip = findViewById(R.id.pausa);
        buttonSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause button. It speaks sn_pause when voz is on and then sets paused; the timer
                // is cancelled at its next tick, not here. With no countdown running, the flag
                // just waits until the next start clears it.
                if (preferences.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsHelper.speak(mensaje);
                    }
                paused = true;
            }
        });
        // Passes the launching intent to onNewIntent; this class does not override it, so the
        // inherited handler receives it.
        onNewIntent(getIntent());
    }

    /**
     * Inner, non-static class. All the work happens in the constructor, which builds and shows the
     * dialog, so callers only create an instance. It reads the static day fields, so it shows
     * whatever the latest onCreate stored.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, since Android rejects window feature requests once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent background lets the layout draw its own shape, and the window is then
            // sized full width and anchored to the bottom with the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textDia = dialog.findViewById(R.id.textDia);
            // This mixes plain strings (dayNumber and the seconds) with resource ids (the ResId
            // fields); setText's int overload resolves the ids.
            textDia.setText(dayNumber);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(planesTitleResId);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(spaceTitleResId);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descriptionResId);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(exerciseSeconds);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachTextResId);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // setCancelable(true) above also lets the back key close the dialog, so this button is
            // not the only way out.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown last, after every view has its text.
            dialog.show();
        }
    }
}
