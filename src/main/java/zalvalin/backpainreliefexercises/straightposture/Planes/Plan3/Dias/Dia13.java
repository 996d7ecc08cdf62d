/*
 * Shows day 13 of the third plan as a list of fifteen exercises, plus a ten-second lead-in
 * countdown before the workout starts. onCreate first writes the day and exercise data into public
 * static fields. It then fills the views from those fields and wires each exercise row to open
 * DetailActCls with that exercise's title, description, image and video. startCountdown runs the
 * countdown, and the interrupted and stopped flags halt it; the pause, info, settings, row and
 * back actions set those flags, and onPause and onResume read them to decide whether to restart
 * from the saved remaining time. When the countdown runs out, ActFrags is launched and this task's
 * activities are finished.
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

public class Dia13 extends AppCompatActivity {

    /**
     * Day-level data, assigned at the top of onCreate. Being public static, it can be read without
     * a reference to this activity, and each new creation of Dia13 overwrites it. The fields
     * ending in Res hold Android resource ids, not text, so they are passed to setText as ids.
     */
    public static String dayNumber;
    public static int dayTitleRes;
    public static int routineLabelRes;
    public static int descriptionRes;
    public static int coachNoteRes;
    /**
     * Kept as strings ("30" and "15") because they go straight into setText on the rows and in
     * DayInfoDialog.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    public static int planTitleRes;
    public static int planImageRes;

    /**
     * Title, description and image source for each of the fifteen rows, in display order, filled
     * in onCreate. ex01Title is also the phrase spoken when the countdown finishes.
     */
    public static String ex01Title;
    public static String ex01Desc;
    public static String ex01Gif;
    public static String ex02Title;
    public static String ex02Desc;
    public static String ex02Gif;
    public static String ex03Title;
    public static String ex03Desc;
    public static String ex03Gif;
    public static String ex04Title;
    public static String ex04Desc;
    public static String ex04Gif;
    public static String ex05Title;
    public static String ex05Desc;
    public static String ex05Gif;
    public static String ex06Title;
    public static String ex06Desc;
    public static String ex06Gif;
    public static String ex07Title;
    public static String ex07Desc;
    public static String ex07Gif;
    public static String ex08Title;
    public static String ex08Desc;
    public static String ex08Gif;
    public static String ex09Title;
    public static String ex09Desc;
    public static String ex09Gif;
    public static String ex10Title;
    public static String ex10Desc;
    public static String ex10Gif;
    public static String ex11Title;
    public static String ex11Desc;
    public static String ex11Gif;
    public static String ex12Title;
    public static String ex12Desc;
    public static String ex12Gif;
    public static String ex13Title;
    public static String ex13Desc;
    public static String ex13Gif;
    public static String ex14Title;
    public static String ex14Desc;
    public static String ex14Gif;
    public static String ex15Title;
    public static String ex15Desc;
    public static String ex15Gif;

    /**
     * Video values copied from EncodedKeys and forwarded unchanged as the "video" extra when a row
     * is tapped.
     */
    public static String ex01Video;
    public static String ex02Video;
    public static String ex03Video;
    public static String ex04Video;
    public static String ex05Video;
    public static String ex06Video;
    public static String ex07Video;
    public static String ex08Video;
    public static String ex09Video;
    public static String ex10Video;
    public static String ex11Video;
    public static String ex12Video;
    public static String ex13Video;
    public static String ex14Video;
    public static String ex15Video;

    /**
     * These views are assigned in onCreate. startCountdown can only run after that, from the
     * Continue button or from onResume once onPause has set resumeCountdown.
     */
    private ProgressBar progressBar;
    private TextView timerText, timerTextSecondary;
    private SpeechHelper voiceSpeaker = null;
    /**
     * interrupted is set by the pause, info, settings and row actions; stopped is set by back and
     * by the rows. Either flag makes the running timer cancel itself at its next tick and keeps
     * onPause from scheduling a restart, and startCountdown clears both.
     */
    private boolean interrupted = false;
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was actually running, and consumed once in onResume.
     */
    private boolean resumeCountdown = false;
    private boolean stopped = false;
    /**
     * Assigned in onCreate. The code reads the "pito" (alert sound) and "voz" (speech) keys, and
     * both default to true when never saved.
     */
    private SharedPreferences prefs;

    /**
     * Starts at 10000, the full lead-in. onTick keeps overwriting it, so the next timer continues
     * where the last one stopped: pausing at 6400 ms left starts the next timer at 6400, not
     * 10000.
     */
    private long remainingMillis = 10000;
    /**
     * Starts or resumes the lead-in from remainingMillis and clears both stop flags first, so any
     * earlier pause or row tap no longer blocks it.
     */
    private void startCountdown() {
        interrupted = false;
        stopped = false;

        // Cancels the previous timer, so pressing Continue twice never leaves two timers updating
        // the same views.
        if (timer != null) {
            timer.cancel();
        }
        // The 100 ms tick interval matches the progress scale below, so each tick can move the bar
        // by one step.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on each tick rather than the buttons cancelling the timer
                // themselves. A pause therefore takes effect within about one tick, and
                // remainingMillis keeps the value from the last tick before it.
                if (interrupted || stopped) {
                    cancel();
                } else {
                    // Integer division floors the seconds: 9950 ms shows "9" and 999 ms shows "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start prompt set in onCreate once the countdown is visibly
                    // running.
                    timerTextSecondary.setText("");
                    // Progress counts tenths of a second: 10000 ms gives 100 and 4550 ms gives 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A flag set between the last tick and the finish skips every side effect below,
                // including the launch of ActFrags.
                if (interrupted || stopped) {
                    return;
                }
                // The sound and the spoken title are gated separately, so either can be off while
                // the other still plays.
                if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getApplicationContext());
                if (prefs.getBoolean("voz", true)) {
                    String voiceMessage = ex01Title;
                    voiceSpeaker.speak(voiceMessage);
                }

                progressBar.setProgress(0);
                // finishAffinity closes this activity and those below it with the same affinity,
                // so going back from ActFrags does not return to this list.
                Intent intent = new Intent(Dia13.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();

        // "start2" is announced every time a timer is started, including the automatic restart
        // from onResume.
        if(prefs.getBoolean("voz", true)) {
            String voiceMessage = getResources().getString(R.string.start2);
            voiceSpeaker.speak(voiceMessage);
        }
    }

    @Override
    public void onBackPressed() {
        // stopped is set before leaving, so onPause sees it and does not schedule a restart, and
        // any tick still pending cancels the timer.
        stopped = true;
        finish();
        // Opens Plan3Est as a fresh start rather than relying on whatever activity sits below this
        // one.
        Intent intent = new Intent(Dia13.this, Plan3Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !interrupted && !stopped;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so it acts only once per pause.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These statics must be set before the views below and DayInfoDialog read them.
        dayNumber = "13";
        dayTitleRes = R.string.dia13;
        routineLabelRes = R.string.espacio;
        coachNoteRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planTitleRes = R.string.est_plans_03;
        planImageRes = R.drawable.est_plans_03;

        ImageView routineImage = findViewById(R.id.image);
        routineImage.setImageResource(planImageRes);

        TextView title = findViewById(R.id.titulo);
        // The header shows the routine label and the day number; the plan image comes from
        // planImageRes.
        title.setText(routineLabelRes);
        TextView descView = findViewById(R.id.desc);
        descView.setText(descriptionRes);

        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        exerciseSeconds = "30";
        restSeconds = "15";

        // Exercise data in row order. Rows 1 to 9 use ids est_70 to est_78, and rows 10 to 15 pick
        // other ids. Reordering these changes which title is spoken at the end of the countdown.
        ex01Title = getResources().getString(R.string.est_70);
        ex01Desc = getResources().getString(R.string.Desc_est_70);
        ex01Gif = ExerciseImages.exerciseImage70;
        ex01Video = EncodedKeys.encUpperH0;
        ex02Title = getResources().getString(R.string.est_71);
        ex02Desc = getResources().getString(R.string.Desc_est_71);
        ex02Gif = ExerciseImages.exerciseImage71;
        ex02Video = EncodedKeys.encUpperI0;
        ex03Title = getResources().getString(R.string.est_72);
        ex03Desc = getResources().getString(R.string.Desc_est_72);
        ex03Gif = ExerciseImages.exerciseImage72;
        ex03Video = EncodedKeys.encUpperJ0;
        ex04Title = getResources().getString(R.string.est_73);
        ex04Desc = getResources().getString(R.string.Desc_est_73);
        ex04Gif = ExerciseImages.exerciseImage73;
        ex04Video = EncodedKeys.encUpperK0;
        ex05Title = getResources().getString(R.string.est_74);
        ex05Desc = getResources().getString(R.string.Desc_est_74);
        ex05Gif = ExerciseImages.exerciseImage74;
        ex05Video = EncodedKeys.encUpperL0;
        ex06Title = getResources().getString(R.string.est_75);
        ex06Desc = getResources().getString(R.string.Desc_est_75);
        ex06Gif = ExerciseImages.exerciseImage75;
        ex06Video = EncodedKeys.encUpperM0;
        ex07Title = getResources().getString(R.string.est_76);
        ex07Desc = getResources().getString(R.string.Desc_est_76);
        ex07Gif = ExerciseImages.exerciseImage76;
        ex07Video = EncodedKeys.encUpperN0;
        ex08Title = getResources().getString(R.string.est_77);
        ex08Desc = getResources().getString(R.string.Desc_est_77);
        ex08Gif = ExerciseImages.exerciseImage77;
        ex08Video = EncodedKeys.encUpperO0;
        ex09Title = getResources().getString(R.string.est_78);
        ex09Desc = getResources().getString(R.string.Desc_est_78);
        ex09Gif = ExerciseImages.exerciseImage78;
        ex09Video = EncodedKeys.encUpperP0;
        ex10Title = getResources().getString(R.string.est_06);
        ex10Desc = getResources().getString(R.string.Desc_est_06);
        ex10Gif = ExerciseImages.exerciseImage06;
        ex10Video = EncodedKeys.encLowerV;
        ex11Title = getResources().getString(R.string.est_07);
        ex11Desc = getResources().getString(R.string.Desc_est_07);
        ex11Gif = ExerciseImages.exerciseImage07;
        ex11Video = EncodedKeys.encLowerW;
        ex12Title = getResources().getString(R.string.est_26);
        ex12Desc = getResources().getString(R.string.Desc_est_26);
        ex12Gif = ExerciseImages.exerciseImage26;
        ex12Video = EncodedKeys.encUpperP;
        ex13Title = getResources().getString(R.string.est_27);
        ex13Desc = getResources().getString(R.string.Desc_est_27);
        ex13Gif = ExerciseImages.exerciseImage27;
        ex13Video = EncodedKeys.encUpperQ;
        ex14Title = getResources().getString(R.string.est_14);
        ex14Desc = getResources().getString(R.string.Desc_est_14);
        ex14Gif = ExerciseImages.exerciseImage14;
        ex14Video = EncodedKeys.encUpperD;
        ex15Title = getResources().getString(R.string.est_61);
        ex15Desc = getResources().getString(R.string.Desc_est_61);
        ex15Gif = ExerciseImages.exerciseImage61;
        ex15Video = EncodedKeys.encLowerY0;

        TextView text01 = findViewById(R.id.text01);
        text01.setText(ex01Title);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(ex02Title);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(ex03Title);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(ex04Title);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(ex05Title);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(ex06Title);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(ex07Title);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(ex08Title);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(ex09Title);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(ex10Title);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(ex11Title);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(ex12Title);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(ex13Title);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(ex14Title);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ex15Title);

        // Glide loads each image source string into its GifImageView. Glide.with(this) ties the
        // requests to this activity's lifecycle.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(ex01Gif).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(ex02Gif).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(ex03Gif).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(ex04Gif).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(ex05Gif).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(ex06Gif).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(ex07Gif).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(ex08Gif).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(ex09Gif).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(ex10Gif).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(ex11Gif).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(ex12Gif).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(ex13Gif).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(ex14Gif).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(ex15Gif).into(gif15);

        // Every row shows the same per-exercise duration, exerciseSeconds.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(exerciseSeconds);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(exerciseSeconds);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(exerciseSeconds);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(exerciseSeconds);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(exerciseSeconds);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(exerciseSeconds);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(exerciseSeconds);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(exerciseSeconds);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(exerciseSeconds);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(exerciseSeconds);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(exerciseSeconds);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(exerciseSeconds);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(exerciseSeconds);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(exerciseSeconds);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(exerciseSeconds);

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

        // Tapping a row sets both flags, so the countdown stops at its next tick and is not
        // restarted when this screen returns; the user must press Continue. The detail screen
        // receives the keys "titulo", "desc", "gif" and "video".
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex01Title);
                intent.putExtra("desc", ex01Desc);
                intent.putExtra("gif", ex01Gif);
                intent.putExtra("video", ex01Video);
                startActivity(intent);
            }
        });
        // Rows 2 to 15 repeat the same pattern, each passing its own exercise's four values.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex02Title);
                intent.putExtra("desc", ex02Desc);
                intent.putExtra("gif", ex02Gif);
                intent.putExtra("video", ex02Video);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex03Title);
                intent.putExtra("desc", ex03Desc);
                intent.putExtra("gif", ex03Gif);
                intent.putExtra("video", ex03Video);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex04Title);
                intent.putExtra("desc", ex04Desc);
                intent.putExtra("gif", ex04Gif);
                intent.putExtra("video", ex04Video);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex05Title);
                intent.putExtra("desc", ex05Desc);
                intent.putExtra("gif", ex05Gif);
                intent.putExtra("video", ex05Video);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex06Title);
                intent.putExtra("desc", ex06Desc);
                intent.putExtra("gif", ex06Gif);
                intent.putExtra("video", ex06Video);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex07Title);
                intent.putExtra("desc", ex07Desc);
                intent.putExtra("gif", ex07Gif);
                intent.putExtra("video", ex07Video);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex08Title);
                intent.putExtra("desc", ex08Desc);
                intent.putExtra("gif", ex08Gif);
                intent.putExtra("video", ex08Video);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex09Title);
                intent.putExtra("desc", ex09Desc);
                intent.putExtra("gif", ex09Gif);
                intent.putExtra("video", ex09Video);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex10Title);
                intent.putExtra("desc", ex10Desc);
                intent.putExtra("gif", ex10Gif);
                intent.putExtra("video", ex10Video);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex11Title);
                intent.putExtra("desc", ex11Desc);
                intent.putExtra("gif", ex11Gif);
                intent.putExtra("video", ex11Video);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex12Title);
                intent.putExtra("desc", ex12Desc);
                intent.putExtra("gif", ex12Gif);
                intent.putExtra("video", ex12Video);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex13Title);
                intent.putExtra("desc", ex13Desc);
                intent.putExtra("gif", ex13Gif);
                intent.putExtra("video", ex13Video);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex14Title);
                intent.putExtra("desc", ex14Desc);
                intent.putExtra("gif", ex14Gif);
                intent.putExtra("video", ex14Video);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex15Title);
                intent.putExtra("desc", ex15Desc);
                intent.putExtra("gif", ex15Gif);
                intent.putExtra("video", ex15Video);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain toward the opposite end as progress
        // falls.
        progressBar.setRotation(180.0f);
        timerText = findViewById(R.id.timer);
        timerTextSecondary = findViewById(R.id.timer2);
        // The prompt stays until the first tick clears it.
        timerTextSecondary.setText(R.string.start);
        // SpeechHelper is initialised here, before any countdown or pause action can ask it to
        // speak.
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reuses the back behaviour: it stops the countdown and opens
                // Plan3Est.
                onBackPressed();
            }
        });
        ImageView button_menu = findViewById(R.id.buttonMenu);
        button_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only constructing the menu dialog happens here. No flag is changed, so a running
                // countdown keeps going behind it.
                MenuDialog dialog = new MenuDialog(Dia13.this);
            }
        });
        ImageView button_editar = findViewById(R.id.buttonEditar);
        button_editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only interrupted is set, so the timer cancels at its next tick. When this
                // activity pauses for the settings screen, onPause sees the flag and schedules no
                // restart.
                interrupted = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned after the listeners are attached, but before any of them can fire, because
        // clicks arrive only after onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog pauses the countdown, and dismissing it does not restart
                // it.
                interrupted = true;
                DayInfoDialog dialog = new DayInfoDialog(Dia13.this);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from remainingMillis, so after a pause it continues from the saved time
                // instead of restarting at ten seconds.
                startCountdown();
            }
        });
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause is announced first. Setting interrupted then lets the timer cancel
                // itself at its next tick while remainingMillis keeps the time left.
                if(prefs.getBoolean("voz", true)) {
                    String voiceMessage = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(voiceMessage);
                }
                interrupted = true;
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override it, so the
        // inherited handling applies.
        onNewIntent(getIntent());
    }

    /**
     * An inner class, so it can read the day fields. Its constructor builds, fills and shows the
     * dialog, and callers keep no reference to the instance.
     */
    public class DayInfoDialog {
        DayInfoDialog(Context activity) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background, so only the dialog layout's own drawing is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: a full-width panel as tall as its
            // content, anchored to the bottom by the gravity below.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids are looked up in the dialog's own layout, so textDia here is not the
            // activity's view of the same name.
            TextView dayText = dialog.findViewById(R.id.textDia);
            dayText.setText(dayNumber);
            TextView planText = dialog.findViewById(R.id.textPlanes);
            planText.setText(planTitleRes);
            TextView rutinaText = dialog.findViewById(R.id.textRutina);
            rutinaText.setText(routineLabelRes);
            TextView descText = dialog.findViewById(R.id.textDesc);
            descText.setText(descriptionRes);
            TextView timeText = dialog.findViewById(R.id.textTimeEx);
            // Shows the exercise and rest times as the plain strings "30" and "15" set in
            // onCreate.
            timeText.setText(exerciseSeconds);
            TextView restText = dialog.findViewById(R.id.textTimeRest);
            restText.setText(restSeconds);
            TextView coachText = dialog.findViewById(R.id.textCoach);
            coachText.setText(coachNoteRes);

            Button button_ok = dialog.findViewById(R.id.buttonOk);
            button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog, and the countdown stays paused until Continue
                    // is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
