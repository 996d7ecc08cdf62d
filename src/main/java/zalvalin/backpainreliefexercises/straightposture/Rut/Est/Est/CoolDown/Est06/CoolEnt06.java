/*
 * Shows a cool-down routine as fifteen exercise rows and runs a ten-second lead-in countdown that
 * ends by opening ActivityFrags. onCreate fills the public static routine fields (titles,
 * descriptions, image and video values, seconds), binds them to the row views and wires every
 * button. Each timer checks the two flags paused and leaving on every tick and at finish; buttons
 * that pause or open another screen set them, and startCountdown clears them. remainingMillis
 * carries the time left across pauses, and onPause and onResume use resumeCountdown to stop and
 * restart a lead-in that was running when the screen was hidden. At the end it can beep and speak
 * the first exercise title, then opens ActivityFrags and closes this activity with finishAffinity.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.CoolDownAct;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.w.ActivityFrags;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class CoolEnt06 extends AppCompatActivity {
    /**
     * Title and description pairs for the fifteen rows, filled from string resources in onCreate.
     * Row N's tap handler sends exerciseTitleN and exerciseDescN to DetailActCls, and
     * exerciseTitle1 is also spoken when the countdown ends. Being public static, these values
     * stay set after this activity is gone and are overwritten on each onCreate.
     */
    public static String exerciseTitle1;
    public static String exerciseDesc1;
    public static String exerciseTitle2;
    public static String exerciseDesc2;
    public static String exerciseTitle3;
    public static String exerciseDesc3;
    public static String exerciseTitle4;
    public static String exerciseDesc4;
    public static String exerciseTitle5;
    public static String exerciseDesc5;
    public static String exerciseTitle6;
    public static String exerciseDesc6;
    public static String exerciseTitle7;
    public static String exerciseDesc7;
    public static String exerciseTitle8;
    public static String exerciseDesc8;
    public static String exerciseTitle9;
    public static String exerciseDesc9;
    public static String exerciseTitle10;
    public static String exerciseDesc10;
    public static String exerciseTitle11;
    public static String exerciseDesc11;
    public static String exerciseTitle12;
    public static String exerciseDesc12;
    public static String exerciseTitle13;
    public static String exerciseDesc13;
    public static String exerciseTitle14;
    public static String exerciseDesc14;
    public static String exerciseTitle15;
    public static String exerciseDesc15;
    /**
     * Kept as strings because they go straight into TextViews: exerciseSeconds into every row and
     * the info dialog, restSeconds only into the info dialog.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    /**
     * Resource ids for the routine header. onCreate reads them and InfoDialog reads them again,
     * which is why they are fields rather than locals.
     */
    public static int titleRes;
    public static int descRes;
    public static int coachRes;
    public static int exerciseImageRes;
    /**
     * Video values for the rows, taken from EncodedKeys and passed unchanged to DetailActCls under
     * the "video" extra.
     */
    public static String videoUrl1;
    public static String videoUrl2;
    public static String videoUrl3;
    public static String videoUrl4;
    public static String videoUrl5;
    public static String videoUrl6;
    public static String videoUrl7;
    public static String videoUrl8;
    public static String videoUrl9;
    public static String videoUrl10;
    public static String videoUrl11;
    public static String videoUrl12;
    public static String videoUrl13;
    public static String videoUrl14;
    public static String videoUrl15;
    /**
     * Image sources for the rows, taken from ExerciseImages. Glide loads each one into the
     * matching GifImageView, and each is also sent to DetailActCls under "gif".
     */
    public static String gifUrl1;
    public static String gifUrl2;
    public static String gifUrl3;
    public static String gifUrl4;
    public static String gifUrl5;
    public static String gifUrl6;
    public static String gifUrl7;
    public static String gifUrl8;
    public static String gifUrl9;
    public static String gifUrl10;
    public static String gifUrl11;
    public static String gifUrl12;
    public static String gifUrl13;
    public static String gifUrl14;
    public static String gifUrl15;


    /**
     * Countdown display views, assigned in onCreate before any timer can run. onTick writes to
     * them.
     */
    private TextView timerText;
    private TextView timerLabel;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate. startCountdown, onFinish and the pause button all speak
     * through it, so it must exist before the first countdown.
     */
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, info, edit and row buttons. A running timer sees it on its next tick,
     * within 100 ms, and cancels itself, leaving remainingMillis at the last tick's value.
     */
    private boolean paused = false;
    /**
     * The most recent countdown, kept so that a new start or onPause can cancel it. It is never
     * reset to null, so it stays non-null after it stops.
     */
    private TickCountdownTimer timer;
    /**
     * Written in onPause and consumed in onResume. It is true only when a timer existed and
     * neither flag was set, so a lead-in hidden by the system carries on, while one the user
     * stopped does not.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by Back and by row taps that open DetailActCls. Like paused, it stops the timer, and it
     * also keeps onFinish from opening ActivityFrags after the user has gone elsewhere.
     */
    private boolean leaving = false;
    /**
     * Default shared preferences, read for the "pito" and "voz" switches, which both default to
     * true. Each read happens at the moment of use, so changes made in settings apply at the next
     * cue.
     */
    private SharedPreferences prefs;
    /**
     * Time left in the lead-in. It starts at 10000 ms (ten seconds) and is updated on every tick,
     * so pausing at 6.4 s makes the next start run from about 6400 ms rather than from ten
     * seconds.
     */
    private long remainingMillis = 10000;

    /**
     * Starts or resumes the countdown from remainingMillis. Both flags are cleared first, because
     * a timer checks them on every tick and would cancel itself at once if either were still set
     * from an earlier pause or detail visit. Each call cancels any earlier timer and builds a
     * new one.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        // Ticks every 100 ms; the progress bar counts tenths of a second
        TickCountdownTimer countDown = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millis) {
                if (paused || leaving) {
                    cancel();
                } else {
                    // Integer division truncates: 7350 ms shows 7, and anything under 1000 ms
                    // shows 0.
                    timerText.setText(String.valueOf((millis / 1000)));
                    // Clears the start label that onCreate set, once the first tick arrives.
                    timerLabel.setText("");
                    // Tenths of a second: 7350 ms gives 73, and the full 10000 ms gives 100.
                    int progress = (int) (millis / 100);
                    progressBar.setProgress(progress);
                    // Saved so that a later startCountdown resumes from here. The saved value can
                    // exceed the real time left by up to one 100 ms interval.
                    remainingMillis = millis;
                }
            }

            // onFinish checks paused and leaving as well, so a flag set during the final tick
            // interval also stops this hand-off.
            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                // Each cue has its own preference, so sound and speech can be switched off
                // separately.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise in the list as the hand-off to the exercise
                    // screen.
                    String myMsg = exerciseTitle1;
                    speaker.speak(myMsg);
                }
                progressBar.setProgress(0);
                // Opens the exercise screen with no transition animation. finishAffinity then
                // closes this activity and those below it with the same affinity, so Back from
                // ActivityFrags does not return to this lead-in.
                Intent intent = new Intent(CoolEnt06.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        };
        // Without this cancel, the old timer would keep ticking alongside the new one, since
        // startCountdown has just cleared both flags, and both would write remainingMillis and the
        // views.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDown;
        countDown.start();
        // The start cue is spoken on every call, including restarts from onResume and the continue
        // button, not only on the first start.
        if (prefs.getBoolean("voz", true)) {
            String myMsg = getResources().getString(R.string.start2);
            speaker.speak(myMsg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling leaves remainingMillis at the last tick's value, so onResume restarts from
        // that point.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before restarting, so a later onResume with no new onPause in between does not
        // start another timer.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish so that a running timer cancels on its next tick and its onFinish does
        // not open ActivityFrags. onPause also sees the flag and schedules no resume.
        leaving = true;
        finish();
        // Returns to CoolDownAct by starting it explicitly rather than relying on the back stack.
        Intent intent = new Intent(this, CoolDownAct.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);

        // Header resources for this routine, also shown by InfoDialog.
        exerciseImageRes = R.drawable.est_pain_06;
        titleRes = R.string.est_posWorkout_06;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_plans_04_coach;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(exerciseImageRes);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(titleRes);
        TextView desc = findViewById(R.id.desc);
        desc.setText(descRes);

        // Set before the row views below are filled, because every secs view reads
        // exerciseSeconds.
        exerciseSeconds = "30";
        restSeconds = "15";
        // Each block fills one row's title, description, image and video value. The index must
        // match across all four fields, because the row N listener sends them together.
        exerciseTitle1 = getResources().getString(R.string.est_03);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_03);
        gifUrl1 = ExerciseImages.exerciseImage03;
        videoUrl1 = EncodedKeys.encLowerS;

        exerciseTitle2 = getResources().getString(R.string.est_04);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_04);
        gifUrl2 = ExerciseImages.exerciseImage04;
        videoUrl2 = EncodedKeys.encLowerT;

        exerciseTitle3 = getResources().getString(R.string.est_14);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_14);
        gifUrl3 = ExerciseImages.exerciseImage14;
        videoUrl3 = EncodedKeys.encUpperD;

        exerciseTitle4 = getResources().getString(R.string.est_37);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_37);
        gifUrl4 = ExerciseImages.exerciseImage37;
        videoUrl4 = EncodedKeys.encLowerA0;

        exerciseTitle5 = getResources().getString(R.string.est_38);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_38);
        gifUrl5 = ExerciseImages.exerciseImage38;
        videoUrl5 = EncodedKeys.encLowerB0;

        exerciseTitle6 = getResources().getString(R.string.est_52);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_52);
        gifUrl6 = ExerciseImages.exerciseImage52;
        videoUrl6 = EncodedKeys.encLowerP0;

        exerciseTitle7 = getResources().getString(R.string.est_63);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_63);
        gifUrl7 = ExerciseImages.exerciseImage63;
        videoUrl7 = EncodedKeys.encUpperA0;

        exerciseTitle8 = getResources().getString(R.string.est_75);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_75);
        gifUrl8 = ExerciseImages.exerciseImage75;
        videoUrl8 = EncodedKeys.encUpperM0;

        exerciseTitle9 = getResources().getString(R.string.est_76);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_76);
        gifUrl9 = ExerciseImages.exerciseImage76;
        videoUrl9 = EncodedKeys.encUpperN0;

        // Entries 10 to 15 reuse the resources of entries 1 to 6, so those six exercises appear
        // twice in the list.
        exerciseTitle10 = getResources().getString(R.string.est_03);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_03);
        gifUrl10 = ExerciseImages.exerciseImage03;
        videoUrl10 = EncodedKeys.encLowerS;

        exerciseTitle11 = getResources().getString(R.string.est_04);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_04);
        gifUrl11 = ExerciseImages.exerciseImage04;
        videoUrl11 = EncodedKeys.encLowerT;

        exerciseTitle12 = getResources().getString(R.string.est_14);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_14);
        gifUrl12 = ExerciseImages.exerciseImage14;
        videoUrl12 = EncodedKeys.encUpperD;

        exerciseTitle13 = getResources().getString(R.string.est_37);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_37);
        gifUrl13 = ExerciseImages.exerciseImage37;
        videoUrl13 = EncodedKeys.encLowerA0;

        exerciseTitle14 = getResources().getString(R.string.est_38);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_38);
        gifUrl14 = ExerciseImages.exerciseImage38;
        videoUrl14 = EncodedKeys.encLowerB0;

        exerciseTitle15 = getResources().getString(R.string.est_52);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_52);
        gifUrl15 = ExerciseImages.exerciseImage52;
        videoUrl15 = EncodedKeys.encLowerP0;

        // View ids text01 to text15 map one to one onto exerciseTitle1 to exerciseTitle15.
        TextView textEjer01 = findViewById(R.id.text01);
        textEjer01.setText(exerciseTitle1);
        TextView textEjer02 = findViewById(R.id.text02);
        textEjer02.setText(exerciseTitle2);
        TextView textEjer03 = findViewById(R.id.text03);
        textEjer03.setText(exerciseTitle3);
        TextView textEjer04 = findViewById(R.id.text04);
        textEjer04.setText(exerciseTitle4);
        TextView textEjer05 = findViewById(R.id.text05);
        textEjer05.setText(exerciseTitle5);
        TextView textEjer06 = findViewById(R.id.text06);
        textEjer06.setText(exerciseTitle6);
        TextView textEjer07 = findViewById(R.id.text07);
        textEjer07.setText(exerciseTitle7);
        TextView textEjer08 = findViewById(R.id.text08);
        textEjer08.setText(exerciseTitle8);
        TextView textEjer09 = findViewById(R.id.text09);
        textEjer09.setText(exerciseTitle9);
        TextView textEjer10 = findViewById(R.id.text10);
        textEjer10.setText(exerciseTitle10);
        TextView textEjer11 = findViewById(R.id.text11);
        textEjer11.setText(exerciseTitle11);
        TextView textEjer12 = findViewById(R.id.text12);
        textEjer12.setText(exerciseTitle12);
        TextView textEjer13 = findViewById(R.id.text13);
        textEjer13.setText(exerciseTitle13);
        TextView textEjer14 = findViewById(R.id.text14);
        textEjer14.setText(exerciseTitle14);
        TextView textEjer15 = findViewById(R.id.text15);
        textEjer15.setText(exerciseTitle15);

        // Glide loads each image asynchronously into its row. with(this) ties the request to this
        // activity's lifecycle.
        GifImageView gifEjer01 = findViewById(R.id.gif01);
        Glide.with(this).load(gifUrl1).into(gifEjer01);
        GifImageView gifEjer02 = findViewById(R.id.gif02);
        Glide.with(this).load(gifUrl2).into(gifEjer02);
        GifImageView gifEjer03 = findViewById(R.id.gif03);
        Glide.with(this).load(gifUrl3).into(gifEjer03);
        GifImageView gifEjer04 = findViewById(R.id.gif04);
        Glide.with(this).load(gifUrl4).into(gifEjer04);
        GifImageView gifEjer05 = findViewById(R.id.gif05);
        Glide.with(this).load(gifUrl5).into(gifEjer05);
        GifImageView gifEjer06 = findViewById(R.id.gif06);
        Glide.with(this).load(gifUrl6).into(gifEjer06);
        GifImageView gifEjer07 = findViewById(R.id.gif07);
        Glide.with(this).load(gifUrl7).into(gifEjer07);
        GifImageView gifEjer08 = findViewById(R.id.gif08);
        Glide.with(this).load(gifUrl8).into(gifEjer08);
        GifImageView gifEjer09 = findViewById(R.id.gif09);
        Glide.with(this).load(gifUrl9).into(gifEjer09);
        GifImageView gifEjer10 = findViewById(R.id.gif10);
        Glide.with(this).load(gifUrl10).into(gifEjer10);
        GifImageView gifEjer11 = findViewById(R.id.gif11);
        Glide.with(this).load(gifUrl11).into(gifEjer11);
        GifImageView gifEjer12 = findViewById(R.id.gif12);
        Glide.with(this).load(gifUrl12).into(gifEjer12);
        GifImageView gifEjer13 = findViewById(R.id.gif13);
        Glide.with(this).load(gifUrl13).into(gifEjer13);
        GifImageView gifEjer14 = findViewById(R.id.gif14);
        Glide.with(this).load(gifUrl14).into(gifEjer14);
        GifImageView gifEjer15 = findViewById(R.id.gif15);
        Glide.with(this).load(gifUrl15).into(gifEjer15);

        // Every row shows the same exerciseSeconds value.
        TextView textTime1 = findViewById(R.id.secs01);
        textTime1.setText(exerciseSeconds);
        TextView textTime2 = findViewById(R.id.secs02);
        textTime2.setText(exerciseSeconds);
        TextView textTime3 = findViewById(R.id.secs03);
        textTime3.setText(exerciseSeconds);
        TextView textTime4 = findViewById(R.id.secs04);
        textTime4.setText(exerciseSeconds);
        TextView textTime5 = findViewById(R.id.secs05);
        textTime5.setText(exerciseSeconds);
        TextView textTime6 = findViewById(R.id.secs06);
        textTime6.setText(exerciseSeconds);
        TextView textTime7 = findViewById(R.id.secs07);
        textTime7.setText(exerciseSeconds);
        TextView textTime8 = findViewById(R.id.secs08);
        textTime8.setText(exerciseSeconds);
        TextView textTime9 = findViewById(R.id.secs09);
        textTime9.setText(exerciseSeconds);
        TextView textTime10 = findViewById(R.id.secs10);
        textTime10.setText(exerciseSeconds);
        TextView textTime11 = findViewById(R.id.secs11);
        textTime11.setText(exerciseSeconds);
        TextView textTime12 = findViewById(R.id.secs12);
        textTime12.setText(exerciseSeconds);
        TextView textTime13 = findViewById(R.id.secs13);
        textTime13.setText(exerciseSeconds);
        TextView textTime14 = findViewById(R.id.secs14);
        textTime14.setText(exerciseSeconds);
        TextView textTime15 = findViewById(R.id.secs15);
        textTime15.setText(exerciseSeconds);

        // Each row container opens the detail screen for its own exercise.
        LinearLayout layoutEjer1 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer2 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer3 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer4 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer5 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer6 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer7 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer8 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer9 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Both flags are set before leaving, so the running timer cancels on its next tick and
        // onPause records no resume. After the user comes back, the lead-in waits for the continue
        // button.
        layoutEjer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                // The extras "titulo", "desc", "gif" and "video" carry the row's four indexed
                // fields to the detail screen.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", gifUrl1);
                intent.putExtra("video", videoUrl1);
                startActivity(intent);
            }
        });
        // Rows 2 to 15 repeat row 1's handler with their own index. A new row needs its own layout
        // id and all four indexed fields.
        layoutEjer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", gifUrl2);
                intent.putExtra("video", videoUrl2);
                startActivity(intent);
            }
        });
        layoutEjer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", gifUrl3);
                intent.putExtra("video", videoUrl3);
                startActivity(intent);
            }
        });
        layoutEjer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", gifUrl4);
                intent.putExtra("video", videoUrl4);
                startActivity(intent);
            }
        });
        layoutEjer5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", gifUrl5);
                intent.putExtra("video", videoUrl5);
                startActivity(intent);
            }
        });
        layoutEjer6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", gifUrl6);
                intent.putExtra("video", videoUrl6);
                startActivity(intent);
            }
        });
        layoutEjer7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", gifUrl7);
                intent.putExtra("video", videoUrl7);
                startActivity(intent);
            }
        });
        layoutEjer8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", gifUrl8);
                intent.putExtra("video", videoUrl8);
                startActivity(intent);
            }
        });
        layoutEjer9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", gifUrl9);
                intent.putExtra("video", videoUrl9);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", gifUrl10);
                intent.putExtra("video", videoUrl10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", gifUrl11);
                intent.putExtra("video", videoUrl11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", gifUrl12);
                intent.putExtra("video", videoUrl12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", gifUrl13);
                intent.putExtra("video", videoUrl13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", gifUrl14);
                intent.putExtra("video", videoUrl14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", gifUrl15);
                intent.putExtra("video", videoUrl15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, which mirrors the direction in which the bar shrinks as progress
        // falls from 100 toward 0.
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // The start text stays until the first tick clears it.
        timerLabel.setText(R.string.start);
        speaker = new SpeechHelper();
        speaker.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close goes through onBackPressed, so leaving is set before the screen is left.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MenuDialog(CoolEnt06.this);
            }
        });

        ImageView edit = findViewById(R.id.buttonEditar);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set, not leaving. A running timer still stops on its next tick
                // and onPause records no resume, so after settings the user restarts with the
                // continue button.
                paused = true;
                Intent preferenceActivity = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(preferenceActivity);
            }
        });

        // Assigned after the listeners but before anything can call startCountdown, because clicks
        // and onResume run only after onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the info dialog pauses the lead-in. Dismissing the dialog does not clear
                // paused, so the continue button is needed to go on.
                paused = true;
                new InfoDialog(CoolEnt06.this);
            }
        });

        ImageView buttonNext = findViewById(R.id.continuar);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the lead-in, or resumes it from remainingMillis after a pause. Pressing
                // it while a timer is running replaces that timer with a new one that starts from
                // the last tick's value.
                startCountdown();
            }
        });


        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause cue is spoken first. The timer itself stops on its next tick, when it
                // sees paused.
                if (prefs.getBoolean("voz", true)) {
                    String myMsg = getResources().getString(R.string.sn_pause);
                    speaker.speak(myMsg);
                }
                paused = true;
            }
        });

        // This class does not override onNewIntent, so this call passes the launch intent to the
        // inherited handler.
        onNewIntent(getIntent());
    }

    /**
     * Inner class, so it can read titleRes, descRes, coachRes and the seconds fields. The
     * constructor builds, fills and shows the dialog, and the created object is not kept.
     */
    public class InfoDialog {

        InfoDialog(Context context) {

            // Builds a cancelable dialog with no title and a transparent window background. It
            // spans the full width, takes the height of its content, sits at the bottom and uses
            // the DialogAnimation style.
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Filled from the header resources and seconds strings that onCreate set, so it must
            // only be opened after onCreate has run.
            TextView titulo = dialog.findViewById(R.id.textRutina);
            titulo.setText(titleRes);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(descRes);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(exerciseSeconds);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);

            Button button = dialog.findViewById(R.id.buttonOk);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing affects only the dialog. No other part of this class is told that
                    // it closed.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
