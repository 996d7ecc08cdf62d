/*
 * Shows day 5 of a plan as a portrait screen: fifteen exercise rows with a title, an animated
 * image and a seconds label, and a lead-in countdown that opens ActFrags when it runs out.
 * onCreate fills the public static fields with the day's texts, image sources, video values and
 * timings, binds them to the layout and wires the buttons. The countdown state (remainingMillis,
 * paused, leaving, countdown) is shared by startCountdown, the lifecycle callbacks and the click
 * handlers. Any handler that pauses or leaves only sets a flag, and the running timer cancels
 * itself on its next tick. The "voz" preference decides whether speech is used and "pito" whether
 * the alert sound plays.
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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia05 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate, so startCountdown and the pause button can speak only
     * after onCreate has run; it is used for the start, pause and finish announcements.
     */
    private SpeechHelper voiceGuide = null;

    // Either flag set stops the running countdown on its next tick
    private boolean paused = false;
    /**
     * Holds the one timer that may run; startCountdown cancels the previous one before replacing
     * it, and onPause cancels it. It stays null until the first start, which onPause uses to tell
     * whether a lead-in was ever begun.
     */
    private TickCountdownTimer countdown;
    /**
     * Set in onPause only when a started timer was neither paused nor being left, and consumed
     * once in onResume, so a screen that was merely hidden picks up where it stopped.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by the back path and by opening an exercise detail, marking that the screen is being
     * left; startCountdown clears it again.
     */
    private boolean leaving = false;

    /**
     * Starts at 10000 (10 s) and is overwritten on every tick, so each restart continues from the
     * last tick rather than from 10 s; nothing in this class sets it back to 10000.
     */
    private long remainingMillis = 10000;
    private ProgressBar progressBar;
    /**
     * timerText shows the whole seconds left; statusText shows the start prompt until the first
     * tick blanks it.
     */
    private TextView timerText,statusText;
    private SharedPreferences prefs;

    /**
     * Fifteen slots in list order: slot n feeds text n, gif n, secs n, layoutEjer n and the detail
     * extras of that row. Being public static, they belong to the class, not the instance, and
     * keep the last values any onCreate wrote.
     */
    public static String title01,title02,title03,title04,title05,title06,title07,title08,title09,title10,title11,title12,title13,title14,title15;
    public static String desc01Text,desc02Text,desc03Text,desc04Text,desc05Text,desc06Text,desc07Text,desc08Text,desc09Text,desc10Text,desc11Text,desc12Text,desc13Text,desc14Text,desc15Text;
    /**
     * Image sources handed both to Glide for the row and to the detail screen as the "gif" extra.
     */
    public static String gif01Url,gif02Url,gif03Url,gif04Url,gif05Url,gif06Url,gif07Url,gif08Url,gif09Url,gif10Url,gif11Url,gif12Url,gif13Url,gif14Url,gif15Url;
    /**
     * Taken unchanged from EncodedKeys and only forwarded as the "video" extra; this class never
     * reads them otherwise.
     */
    public static String video01Url,video02Url,video03Url,video04Url,video05Url,video06Url,video07Url,video08Url,video09Url,video10Url,video11Url,video12Url,video13Url,video14Url,video15Url;
    /**
     * Shown as text in textDia on the screen and in the info dialog.
     */
    public static String dayNumber;
    /**
     * Kept as strings and shown as text: exerciseSeconds under every row and in the dialog,
     * restSeconds only in the dialog. The lead-in length does not come from them.
     */
    public static String exerciseSeconds,restSeconds;
    /**
     * Resource ids rather than text: dayRes is set but not displayed here, imageRes, routineRes
     * and descRes fill the header, and plansRes, routineRes, descRes and coachRes fill the info
     * dialog.
     */
    public static int dayRes,plansRes,routineRes,descRes,coachRes,imageRes;

    /**
     * Starts or restarts the lead-in from remainingMillis: clears both stop flags, builds a new
     * timer, cancels whatever timer was stored, stores and starts the new one, then announces the
     * start if "voz" is on. A pause reported at 6200 ms followed by Continue resumes from 6200 ms.
     */
    private void startCountdown() {

        // Must run before the timer starts: a flag left true by an earlier pause or detail visit
        // would make the new timer cancel itself on its first tick.
        paused = false;
        leaving = false;

        // Built from the time left and 100; onTick receives the milliseconds still left.
        TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Checking the flags here lets pause, info, settings, detail and back set a flag
                // instead of touching the timer; the timer stops itself at its next tick.
                if (paused || leaving) {
                    this.cancel();
                    return;
                }

                // Integer division truncates, so 7350 ms shows "7" and the final second shows "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Blanks the start prompt that onCreate put in statusText.
                statusText.setText("");

                // One progress unit per 100 ms: 10000 ms gives 100, 7350 ms gives 73, 50 ms gives
                // 0.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);


                // Saved so a later startCountdown resumes from the last tick that was reported.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // A timer whose flags were set after its last tick must not sound, speak or
                // navigate.
                if (paused || leaving) {
                    return;
                }
                // "pito" counts as on when it was never saved.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }

                // Speaks title01, the first slot's name, when "voz" is on (also on by default).
                if (prefs.getBoolean("voz", true)) {
                    String alertaText = title01;
                    voiceGuide.speak(alertaText);
                }

                // Empties the bar before the screen is left.
                progressBar.setProgress(0);

                // ActFrags is started without extras, and overridePendingTransition(0, 0) turns
                // off the switch animation.
                Intent intent = new Intent(Dia05.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);

                // finishAffinity finishes this activity and the ones below it in the task with the
                // same affinity, so Back from ActFrags does not come back to this list.
                finishAffinity();

            }
        };

        // Stops two timers running at once when Continue is pressed repeatedly; the older one
        // would otherwise keep overwriting remainingMillis and could still reach onFinish.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        // The start announcement is spoken after the timer has already begun.
        if (prefs.getBoolean("voz", true)) {
            String textoInicia = getResources().getString(R.string.start2);
            voiceGuide.speak(textoInicia);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting leaving makes a running timer stop at its next tick and keeps onPause from
        // scheduling a resume. The screen then finishes and opens Plan3Est explicitly; the close
        // button also comes through here.
        leaving = true;
        finish();
        Intent intent = new Intent(this, Plan3Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = countdown != null && !paused && !leaving;
        // Cancelled whatever was decided above, so no tick or finish fires while hidden; the time
        // left stays in remainingMillis.
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only a timer that onPause found running. The first onResume after onCreate
        // finds false, so the lead-in waits for Continue. The flag is cleared before starting so
        // it is used only once.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        // Day and header values for this screen; resource ids go to the header now and to the info
        // dialog later.
        dayNumber = "5";

        dayRes = R.string.dia5;
        routineRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        plansRes = R.string.est_plans_03;
        imageRes = R.drawable.est_plans_03;

        // Header: image, routine title, description and day number.
        ImageView imageInfo = findViewById(R.id.image);
        imageInfo.setImageResource(imageRes);

        TextView textTitle = findViewById(R.id.titulo);
        textTitle.setText(routineRes);

        TextView textDesc = findViewById(R.id.desc);
        textDesc.setText(descRes);

        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        // Assigned as plain strings and shown as text; the countdown does not read them.
        exerciseSeconds = "30";
        restSeconds = "15";


        // Each slot takes its title and description from string resources and its image and video
        // values from ExerciseImages and EncodedKeys, keeping the four values of a slot matched.
        title01 = getResources().getString(R.string.est_59);
        desc01Text = getResources().getString(R.string.Desc_est_59);
        gif01Url = ExerciseImages.exerciseImage59;
        video01Url = EncodedKeys.encLowerW0;

        title02 = getResources().getString(R.string.est_61);
        desc02Text = getResources().getString(R.string.Desc_est_61);
        gif02Url = ExerciseImages.exerciseImage61;
        video02Url = EncodedKeys.encLowerY0;

        title03 = getResources().getString(R.string.est_49);
        desc03Text = getResources().getString(R.string.Desc_est_49);
        gif03Url = ExerciseImages.exerciseImage49;
        video03Url = EncodedKeys.encLowerM0;

        title04 = getResources().getString(R.string.est_06);
        desc04Text = getResources().getString(R.string.Desc_est_06);
        gif04Url = ExerciseImages.exerciseImage06;
        video04Url = EncodedKeys.encLowerV;

        title05 = getResources().getString(R.string.est_63);
        desc05Text = getResources().getString(R.string.Desc_est_63);
        gif05Url = ExerciseImages.exerciseImage63;
        video05Url = EncodedKeys.encUpperA0;

        // Slot 6 repeats slot 4's exercise (est_06), as slot 14 does.
        title06 = getResources().getString(R.string.est_06);
        desc06Text = getResources().getString(R.string.Desc_est_06);
        gif06Url = ExerciseImages.exerciseImage06;
        video06Url = EncodedKeys.encLowerV;

        title07 = getResources().getString(R.string.est_73);
        desc07Text = getResources().getString(R.string.Desc_est_73);
        gif07Url = ExerciseImages.exerciseImage73;
        video07Url = EncodedKeys.encUpperK0;

        title08 = getResources().getString(R.string.est_74);
        desc08Text = getResources().getString(R.string.Desc_est_74);
        gif08Url = ExerciseImages.exerciseImage74;
        video08Url = EncodedKeys.encUpperL0;

        title09 = getResources().getString(R.string.est_12);
        desc09Text = getResources().getString(R.string.Desc_est_12);
        gif09Url = ExerciseImages.exerciseImage12;
        video09Url = EncodedKeys.encUpperB;

        // Slot 10 repeats slot 9's exercise (est_12).
        title10 = getResources().getString(R.string.est_12);
        desc10Text = getResources().getString(R.string.Desc_est_12);
        gif10Url = ExerciseImages.exerciseImage12;
        video10Url = EncodedKeys.encUpperB;

        // Slots 11 to 15 repeat the exercises of slots 1 to 5 in the same order.
        title11 = getResources().getString(R.string.est_59);
        desc11Text = getResources().getString(R.string.Desc_est_59);
        gif11Url = ExerciseImages.exerciseImage59;
        video11Url = EncodedKeys.encLowerW0;

        title12= getResources().getString(R.string.est_61);
        desc12Text = getResources().getString(R.string.Desc_est_61);
        gif12Url = ExerciseImages.exerciseImage61;
        video12Url = EncodedKeys.encLowerY0;

        title13 = getResources().getString(R.string.est_49);
        desc13Text = getResources().getString(R.string.Desc_est_49);
        gif13Url = ExerciseImages.exerciseImage49;
        video13Url = EncodedKeys.encLowerM0;

        title14 = getResources().getString(R.string.est_06);
        desc14Text = getResources().getString(R.string.Desc_est_06);
        gif14Url = ExerciseImages.exerciseImage06;
        video14Url = EncodedKeys.encLowerV;

        title15 = getResources().getString(R.string.est_63);
        desc15Text = getResources().getString(R.string.Desc_est_63);
        gif15Url = ExerciseImages.exerciseImage63;
        video15Url = EncodedKeys.encUpperA0;

        // Each row's label shows its slot title.
        TextView tt1 = findViewById(R.id.text01);
        tt1.setText(title01);

        TextView tt2 = findViewById(R.id.text02);
        tt2.setText(title02);

        TextView tt3 = findViewById(R.id.text03);
        tt3.setText(title03);

        TextView tt4 = findViewById(R.id.text04);
        tt4.setText(title04);

        TextView tt5 = findViewById(R.id.text05);
        tt5.setText(title05);

        TextView tt6 = findViewById(R.id.text06);
        tt6.setText(title06);

        TextView tt7 = findViewById(R.id.text07);
        tt7.setText(title07);

        TextView tt8 = findViewById(R.id.text08);
        tt8.setText(title08);

        TextView tt9 = findViewById(R.id.text09);
        tt9.setText(title09);

        TextView tt10 = findViewById(R.id.text10);
        tt10.setText(title10);

        TextView tt11 = findViewById(R.id.text11);
        tt11.setText(title11);

        TextView tt12 = findViewById(R.id.text12);
        tt12.setText(title12);

        TextView tt13 = findViewById(R.id.text13);
        tt13.setText(title13);

        TextView tt14 = findViewById(R.id.text14);
        tt14.setText(title14);

        TextView tt15 = findViewById(R.id.text15);
        tt15.setText(title15);

        // Glide.with(this) ties each load to this activity's lifecycle; each image source goes
        // into the row's GifImageView.
        GifImageView gi1 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01Url).into(gi1);

        GifImageView gi2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02Url).into(gi2);

        GifImageView gi3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03Url).into(gi3);

        GifImageView gi4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04Url).into(gi4);

        GifImageView gi5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05Url).into(gi5);

        GifImageView gi6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06Url).into(gi6);

        GifImageView gi7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07Url).into(gi7);

        GifImageView gi8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08Url).into(gi8);

        GifImageView gi9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09Url).into(gi9);

        GifImageView gi10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10Url).into(gi10);

        GifImageView gi11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11Url).into(gi11);

        GifImageView gi12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12Url).into(gi12);

        GifImageView gi13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13Url).into(gi13);

        GifImageView gi14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14Url).into(gi14);

        GifImageView gi15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15Url).into(gi15);

        // Every row shows the same exerciseSeconds value.
        TextView secs1 = findViewById(R.id.secs01);
        secs1.setText(exerciseSeconds);

        TextView secs2 = findViewById(R.id.secs02);
        secs2.setText(exerciseSeconds);

        TextView secs3 = findViewById(R.id.secs03);
        secs3.setText(exerciseSeconds);

        TextView secs4 = findViewById(R.id.secs04);
        secs4.setText(exerciseSeconds);

        TextView secs5 = findViewById(R.id.secs05);
        secs5.setText(exerciseSeconds);

        TextView secs6 = findViewById(R.id.secs06);
        secs6.setText(exerciseSeconds);

        TextView secs7 = findViewById(R.id.secs07);
        secs7.setText(exerciseSeconds);

        TextView secs8 = findViewById(R.id.secs08);
        secs8.setText(exerciseSeconds);

        TextView secs9 = findViewById(R.id.secs09);
        secs9.setText(exerciseSeconds);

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

        // Whole rows act as buttons that open that slot's detail.
        LinearLayout layoutRel01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutRel02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutRel03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutRel04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutRel05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutRel06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutRel07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutRel08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutRel09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutRel10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutRel11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutRel12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutRel13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutRel14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutRel15 = findViewById(R.id.layoutEjer15);

        // Passes the slot's title, description, image and video under the keys "titulo", "desc",
        // "gif" and "video". Setting both flags stops a running timer at its next tick and makes
        // onPause record no resume, so after coming back the user must press Continue.
        layoutRel01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01Text);
                intent.putExtra("gif", gif01Url);
                intent.putExtra("video", video01Url);
                startActivity(intent);
            }
        });

        layoutRel02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02Text);
                intent.putExtra("gif", gif02Url);
                intent.putExtra("video", video02Url);
                startActivity(intent);
            }
        });

        layoutRel03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03Text);
                intent.putExtra("gif", gif03Url);
                intent.putExtra("video", video03Url);
                startActivity(intent);
            }
        });

        layoutRel04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04Text);
                intent.putExtra("gif", gif04Url);
                intent.putExtra("video", video04Url);
                startActivity(intent);
            }
        });

        layoutRel05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05Text);
                intent.putExtra("gif", gif05Url);
                intent.putExtra("video", video05Url);
                startActivity(intent);
            }
        });

        layoutRel06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06Text);
                intent.putExtra("gif", gif06Url);
                intent.putExtra("video", video06Url);
                startActivity(intent);
            }
        });

        layoutRel07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07Text);
                intent.putExtra("gif", gif07Url);
                intent.putExtra("video", video07Url);
                startActivity(intent);
            }
        });

        layoutRel08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08Text);
                intent.putExtra("gif", gif08Url);
                intent.putExtra("video", video08Url);
                startActivity(intent);
            }
        });

        layoutRel09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09Text);
                intent.putExtra("gif", gif09Url);
                intent.putExtra("video", video09Url);
                startActivity(intent);
            }
        });

        layoutRel10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10Text);
                intent.putExtra("gif", gif10Url);
                intent.putExtra("video", video10Url);
                startActivity(intent);
            }
        });

        layoutRel11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11Text);
                intent.putExtra("gif", gif11Url);
                intent.putExtra("video", video11Url);
                startActivity(intent);
            }
        });

        layoutRel12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12Text);
                intent.putExtra("gif", gif12Url);
                intent.putExtra("video", video12Url);
                startActivity(intent);
            }
        });

        layoutRel13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13Text);
                intent.putExtra("gif", gif13Url);
                intent.putExtra("video", video13Url);
                startActivity(intent);
            }
        });

        layoutRel14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14Text);
                intent.putExtra("gif", gif14Url);
                intent.putExtra("video", video14Url);
                startActivity(intent);
            }
        });

        // The last row follows the same pattern with slot 15's values.
        layoutRel15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15Text);
                intent.putExtra("gif", gif15Url);
                intent.putExtra("video", video15Url);
                startActivity(intent);
            }
        });

        // Rotating by 180 degrees flips the bar, so it drains toward the opposite edge as progress
        // falls.
        progressBar = this.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = this.findViewById(R.id.timer);

        // Shows the start prompt until the first tick clears it.
        statusText = this.findViewById(R.id.timer2);
        statusText.setText(R.string.start);

        // Created here, before any click handler or resume can ask it to speak.
        voiceGuide = new SpeechHelper();
        voiceGuide.init(this);

        // The close button takes the same path as the system back action.
        ImageView btnClose = findViewById(R.id.buttonClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        ImageView btnMenu = findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the menu for this activity; the countdown keeps running.
                new MenuDialog(Dia05.this);
            }
        });

        ImageView btnEdit = findViewById(R.id.buttonEditar);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets only paused, not leaving: the timer stops at its next tick and onPause
                // records no resume, so Continue restarts it after coming back.
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Loaded after the listeners are set, but clicks only arrive after onCreate returns, so
        // startCountdown and the pause button always find it set.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView btnInfo = findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown while the info dialog is open; dismissing the dialog does
                // not restart it.
                paused = true;
              new InfoDialog(Dia05.this);
            }
        });

        ImageView btnContinuar = findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press starts a fresh timer from remainingMillis, after cancelling any
                // timer that is still running.
                startCountdown();
            }
        });

        ImageView btnPausa = findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The prompt is spoken first, then paused is set; the timer stops at its next tick
                // and remainingMillis keeps the last tick's value for Continue.
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    voiceGuide.speak(pauseText);
                    }
                    paused = true;
                }
        });


        // Hands the launching intent to onNewIntent; this class has no override of it, so the
        // AppCompatActivity handling applies.
        Intent myIntent = getIntent();
        onNewIntent(myIntent);
    }

    /**
     * Inner class whose constructor does all the work: it builds, fills and shows a full-width
     * dialog at the bottom of the screen and keeps no reference to it. It reads the static day
     * fields, so it must be built after onCreate has set them.
     */
    public class InfoDialog {

        InfoDialog(Context context){

            final Dialog dialog = new Dialog(context);
            // No title bar, Back can cancel it, and the window background is transparent.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The window animation style is set on the window attributes before show is called.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Fills the dialog from the static fields; the int fields are resource ids and the
            // string fields are set as text.
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(dayNumber);

            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(plansRes);

            TextView textRutina =  dialog.findViewById(R.id.textRutina);
            textRutina.setText(routineRes);

            TextView textDesc =  dialog.findViewById(R.id.textDesc);
            textDesc.setText(descRes);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Times are shown as the raw strings, "30" for exercise and "15" for rest.
            textTimeEx.setText(exerciseSeconds);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);

            TextView textCoach =   dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);

            // Ok only dismisses the dialog; the countdown stays paused until Continue is pressed.
            Button btnOk = dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown from inside the constructor, so `new InfoDialog(...)` alone is enough to open
            // it.
            dialog.show();
        }
    }

}
