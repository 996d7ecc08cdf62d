/*
 * Shows the day-14 routine of plan 1 as fifteen exercise rows, each with a name, an animated image
 * loaded by Glide and a seconds label, plus a lead-in countdown that starts at ten seconds.
 * onCreate fills the public static title, description, image and video fields, binds them to the
 * rows and wires the buttons; tapping a row opens DetailActCls with that exercise's values as
 * extras. The continue button runs startCountdown, whose timer updates the text and progress bar
 * on each tick. At zero it beeps and speaks if the preferences allow, opens ActFrags and finishes
 * this activity and those below it in the task. The other handlers stop the timer only by setting
 * the userClicked and leaving flags, and onPause and onResume read the same flags to decide
 * whether to carry on from remainingMillis.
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
import android.view.Window;
import android.view.WindowManager;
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * One screen that holds the per-day data in static fields and runs a single lead-in timer at a
 * time, whose life is tied to the activity's pause and resume.
 */
public class Dia14 extends AppCompatActivity {

    /**
     * Shows the whole seconds left, written on each tick.
     */
    private TextView timerText;
    /**
     * Holds the start label from onCreate until the first tick clears it.
     */
    private TextView timerLabel;
    /**
     * Set on each tick to remainingMillis / 100, so it reads 100 at the full 10000 ms.
     */
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate, before any handler that speaks can run.
     */
    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause, settings, info and exercise-row taps. While it is true the running timer
     * cancels on its next tick, onFinish does nothing and onPause does not schedule a resume. Only
     * startCountdown clears it.
     */
    private boolean userClicked = false;
    /**
     * The one live timer. Each startCountdown replaces it, and the old timer is cancelled first.
     */
    private TickCountdownTimer timer;
    /**
     * Written in onPause and used once in onResume, which clears it before restarting, so a single
     * pause leads to at most one restart.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by back and by the exercise-row taps. It stops the timer like userClicked, but it marks
     * that the screen is going away.
     */
    private boolean leaving = false;

    /**
     * Lead-in time left in ms. It starts at 10000, and each tick overwrites it, so a restart after
     * a pause or stop goes on from the last tick rather than from ten seconds.
     */
    private long remainingMillis = 10000;

    /**
     * Assigned in onCreate. It is read with the "pito" and "voz" keys, and both default to true
     * when unset.
     */
    private SharedPreferences prefs;

    /**
     * Static, so it outlives this instance; each onCreate sets it to "14" and InfoDialog reads it
     * back.
     */
    public static String dayNumber;



    /**
     * Resource ids that onCreate sets on every launch. The heading, description and info dialog
     * read them.
     */
    public static int titleRes;
    public static int routineRes;
    public static int descRes;
    public static int coachRes;
    public static int planesRes;
    public static int imageRes;

    /**
     * Starts or restarts the lead-in from remainingMillis. It runs from the continue button and
     * from onResume, and it must run only after onCreate has set prefs, speechHelper and the
     * views.
     */
    private void startCountdown() {
        // Both flags are cleared here because the new timer checks them on its first tick. A flag
        // left set by an earlier pause tap would stop the restarted countdown at once.
        userClicked = false;
        leaving = false;

        // A fresh timer is created on every call, and every tap on continue calls this. A timer
        // still running from an earlier tap is cancelled first, so only one writes remainingMillis
        // and the progress bar.
        if (timer != null) {
            timer.cancel();
        }
        // Counts down from the stored time with a 100 ms tick. After a pause at 6200 ms, the new
        // timer runs for 6200 ms.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // A tap or the back key may come after the last tick but before the finish, so the
                // finish step checks the flags too.
                if (userClicked || leaving) {
                    return;
                }
                // The alert plays unless the "pito" preference has been set to false.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // The spoken text is always the first exercise's name, title01, so reordering
                    // the slots in onCreate changes what is announced.
                    String spokenText = title01;
                    speechHelper.speak(spokenText );
                }
                // Empties the bar, because the last tick usually leaves it at a small non-zero
                // value; with a 100 ms tick, 80 ms left gives 0.
                progressBar.setProgress(0);


                Intent intent = new Intent(Dia14.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this screen and the activities below it in the task that
                // share its affinity, so back from ActFrags does not return here.
                finishAffinity();

            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing, opening settings or info, tapping an exercise or leaving only sets
                // these flags. The timer stops itself on its next tick, within about 100 ms,
                // because those handlers do not cancel it themselves.
                if (userClicked || leaving) {
                    cancel();
                    return;
                }

                // Integer division drops the fraction: 7350 ms shows "7", and anything under 1000
                // ms shows "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Clears the start label from onCreate once counting has begun.
                timerLabel.setText("");
                // With 7350 ms left, 7350 / 100 gives 73. The bar is rotated 180 degrees in
                // onCreate, so it drains from the opposite end.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);

                // Saving the time here, after the flag check, means a stopped timer keeps the last
                // value it showed, and continue picks up from there.
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        // The start phrase is spoken on every start, including a restart from onResume or after a
        // pause.
        if (prefs.getBoolean("voz", true)) {
            String spokenText = getResources().getString(R.string.start2);
            speechHelper.speak(spokenText);
        }
    }

    @Override
    public void onBackPressed() {
        // The flag stops the timer on its next tick and tells onPause not to schedule a resume, so
        // the countdown cannot reach onFinish after leaving.
        leaving = true;
        // The activity finishes first and then opens the plan screen, so this day screen is not
        // kept behind it.
        finish();
        startActivity(new Intent(Dia14.this, Plan1Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !userClicked && !leaving;
        // Unlike the flag path, this cancel stops the timer at once, because the view must not
        // update while hidden.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only when onPause saw a countdown running that no tap had stopped. A pause tap,
        // settings or info left userClicked set, so those cases wait for continue.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }


    public static String seconds;
    public static String restSeconds;


    public static String title01;
    public static String title02;
    public static String title03;
    public static String title04;
    public static String title05;
    public static String title06;
    public static String title07;
    public static String title08;
    public static String title09;
    public static String title10;
    public static String title11;
    public static String title12;
    public static String title13;
    public static String title14;
    public static String title15;

    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;

    public static String gifUrl01;
    public static String gifUrl02;
    public static String gifUrl03;
    public static String gifUrl04;
    public static String gifUrl05;
    public static String gifUrl06;
    public static String gifUrl07;
    public static String gifUrl08;
    public static String gifUrl09;
    public static String gifUrl10;
    public static String gifUrl11;
    public static String gifUrl12;
    public static String gifUrl13;
    public static String gifUrl14;
    public static String gifUrl15;

    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is forced, which keeps the activity from being recreated by rotation while a
        // countdown runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        // The static day fields are overwritten on every launch, and InfoDialog and the views
        // below read them.
        dayNumber = "14" ;
        titleRes = R.string.dia14 ;
        routineRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planesRes = R.string.est_plans_01;
        imageRes = R.drawable.est_plans_01;

        ImageView image = findViewById(R.id.image);
        int imageResId = imageRes;
        image.setImageResource(imageResId);


        TextView titulo = findViewById(R.id.titulo);
        // The heading shows routineRes, the description view shows descRes, and the day label
        // shows dayNumber as text.
        titulo.setText(routineRes);

        TextView desc = findViewById(R.id.desc);
        desc.setText(descRes);

        TextView textDia = findViewById(R.id.textDia);
        String textDiaText = dayNumber;
        textDia.setText(textDiaText);

        // Exercise and rest times are kept as display strings: seconds goes on every row and into
        // the info dialog, and restSeconds only into the dialog.
        seconds = "30";
        restSeconds = "15";


        // Each numbered slot takes a name and description from string resources, an image value
        // from ExerciseImages and a video value from EncodedKeys. The slot number fixes the row it
        // fills and the extras its tap sends.
        title01 = getResources().getString(R.string.est_03);
        desc01 = getResources().getString(R.string.Desc_est_03);
        gifUrl01 = ExerciseImages.exerciseImage03;
        video01 = EncodedKeys.encLowerS;

        title02 = getResources().getString(R.string.est_04);
        desc02 = getResources().getString(R.string.Desc_est_04);
        gifUrl02 = ExerciseImages.exerciseImage04;
        video02 = EncodedKeys.encLowerT;

        title03 = getResources().getString(R.string.est_05);
        desc03 = getResources().getString(R.string.Desc_est_05);
        gifUrl03 = ExerciseImages.exerciseImage05;
        video03 = EncodedKeys.encLowerU;


        title04 = getResources().getString(R.string.est_07);
        desc04 = getResources().getString(R.string.Desc_est_07);
        gifUrl04 = ExerciseImages.exerciseImage07;
        video04 = EncodedKeys.encLowerW;


        title05 = getResources().getString(R.string.est_14);
        desc05 = getResources().getString(R.string.Desc_est_14);
        gifUrl05 = ExerciseImages.exerciseImage14;
        video05 = EncodedKeys.encUpperD;


        title06 = getResources().getString(R.string.est_28);
        desc06 = getResources().getString(R.string.Desc_est_28);
        gifUrl06 = ExerciseImages.exerciseImage28;
        video06 = EncodedKeys.encUpperR;


        title07 = getResources().getString(R.string.est_29);
        desc07 = getResources().getString(R.string.Desc_est_29);
        gifUrl07 = ExerciseImages.exerciseImage29;
        video07 = EncodedKeys.encUpperS;


        title08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gifUrl08 = ExerciseImages.exerciseImage30;
        video08 = EncodedKeys.encUpperT;


        title09 = getResources().getString(R.string.est_33);
        desc09 = getResources().getString(R.string.Desc_est_33);
        gifUrl09 = ExerciseImages.exerciseImage33;
        video09 = EncodedKeys.encUpperW;


        title10 = getResources().getString(R.string.est_34);
        desc10 = getResources().getString(R.string.Desc_est_34);
        gifUrl10 = ExerciseImages.exerciseImage34;
        video10 = EncodedKeys.encUpperX;


        title11 = getResources().getString(R.string.est_35);
        desc11 = getResources().getString(R.string.Desc_est_35);
        gifUrl11 = ExerciseImages.exerciseImage35;
        video11 = EncodedKeys.encUpperY;


        title12 = getResources().getString(R.string.est_36);
        desc12 = getResources().getString(R.string.Desc_est_36);
        gifUrl12 = ExerciseImages.exerciseImage36;
        video12 = EncodedKeys.encUpperZ;


        title13 = getResources().getString(R.string.est_37);
        desc13 = getResources().getString(R.string.Desc_est_37);
        gifUrl13 = ExerciseImages.exerciseImage37;
        video13 = EncodedKeys.encLowerA0;


        title14 = getResources().getString(R.string.est_38);
        desc14 = getResources().getString(R.string.Desc_est_38);
        gifUrl14 = ExerciseImages.exerciseImage38;
        video14 = EncodedKeys.encLowerB0;


        title15 = getResources().getString(R.string.est_40);
        desc15 = getResources().getString(R.string.Desc_est_40);
        gifUrl15 = ExerciseImages.exerciseImage40;
        video15 = EncodedKeys.encLowerD0;


        ((TextView) findViewById(R.id.text01)).setText(title01);
        ((TextView) findViewById(R.id.text02)).setText(title02);
        ((TextView) findViewById(R.id.text03)).setText(title03);
        ((TextView) findViewById(R.id.text04)).setText(title04);
        ((TextView) findViewById(R.id.text05)).setText(title05);
        ((TextView) findViewById(R.id.text06)).setText(title06);
        ((TextView) findViewById(R.id.text07)).setText(title07);
        ((TextView) findViewById(R.id.text08)).setText(title08);
        ((TextView) findViewById(R.id.text09)).setText(title09);
        ((TextView) findViewById(R.id.text10)).setText(title10);
        ((TextView) findViewById(R.id.text11)).setText(title11);
        ((TextView) findViewById(R.id.text12)).setText(title12);
        ((TextView) findViewById(R.id.text13)).setText(title13);
        ((TextView) findViewById(R.id.text14)).setText(title14);
        ((TextView) findViewById(R.id.text15)).setText(title15);


        // Glide.with(this) ties each load to this activity's lifecycle, so a load still running
        // when the activity is destroyed is dropped. Each GifImageView gets the image value from
        // the same slot.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gifUrl01)
                .into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gifUrl02)
                .into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gifUrl03)
                .into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gifUrl04)
                .into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gifUrl05)
                .into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gifUrl06)
                .into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gifUrl07)
                .into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gifUrl08)
                .into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gifUrl09)
                .into(gifImageView09);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gifUrl10)
                .into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gifUrl11)
                .into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gifUrl12)
                .into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gifUrl13)
                .into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gifUrl14)
                .into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gifUrl15)
                .into(gifImageView15);

        // Every row shows the same exercise time, taken from seconds.
        String timeEx = seconds;

        ((TextView) findViewById(R.id.secs01)).setText(timeEx);
        ((TextView) findViewById(R.id.secs02)).setText(timeEx);
        ((TextView) findViewById(R.id.secs03)).setText(timeEx);
        ((TextView) findViewById(R.id.secs04)).setText(timeEx);
        ((TextView) findViewById(R.id.secs05)).setText(timeEx);
        ((TextView) findViewById(R.id.secs06)).setText(timeEx);
        ((TextView) findViewById(R.id.secs07)).setText(timeEx);
        ((TextView) findViewById(R.id.secs08)).setText(timeEx);
        ((TextView) findViewById(R.id.secs09)).setText(timeEx);
        ((TextView) findViewById(R.id.secs10)).setText(timeEx);
        ((TextView) findViewById(R.id.secs11)).setText(timeEx);
        ((TextView) findViewById(R.id.secs12)).setText(timeEx);
        ((TextView) findViewById(R.id.secs13)).setText(timeEx);
        ((TextView) findViewById(R.id.secs14)).setText(timeEx);
        ((TextView) findViewById(R.id.secs15)).setText(timeEx);


        // The fifteen row layouts are paired by number with the fifteen slots set above.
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


        // Each row handler sets both flags, so the countdown stops on its next tick and onPause
        // does not restart it. It then passes the slot's values under the keys "titulo", "desc",
        // "gif" and "video".
        layoutEjer01.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClicked = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext() , DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gifUrl01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Same as row 1, but with slot 2's values. When the user comes back from the detail
        // screen, the countdown waits for continue.
        layoutEjer02.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClicked = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext() , DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gifUrl02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClicked = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext() , DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gifUrl03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClicked = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext() , DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gifUrl04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClicked = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext() , DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gifUrl05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClicked = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext() , DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gifUrl06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClicked = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext() , DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gifUrl07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClicked = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext() , DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gifUrl08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClicked = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext() , DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gifUrl09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClicked = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext() , DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gifUrl10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClicked = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext() , DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gifUrl11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClicked = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext() , DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gifUrl12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClicked = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext() , DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gifUrl13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClicked = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext() , DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gifUrl14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Last row, with slot 15. Any row added to the layout needs its own slot fields and a
        // handler in this same form.
        layoutEjer15.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClicked = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext() , DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gifUrl15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });
        // Rotating the bar 180 degrees mirrors it, so falling progress empties it from the far
        // end.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // This label shows until the first tick of a countdown clears it.
        timerLabel.setText(R.string.start);

        // init runs here, before any click can call speak, since clicks are only handled after
        // onCreate returns.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close icon takes the same path as the back key, so the leaving flag is set.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu dialog leaves both flags alone, so a running countdown goes on behind
                // it and can still reach onFinish.
                new MenuDialog(Dia14.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only userClicked is set, which stops the timer on its next tick and makes
                // onPause skip the resume. After coming back from settings, the user must tap
                // continue.
                userClicked = true;
                Intent settingsIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(settingsIntent);
            }
        });
        // prefs is set after the listeners are registered but before any of them can fire.
        // startCountdown and the pause handler both read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);



        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the info dialog stops the countdown through the flag, and dismissing it
                // does not restart it.
                userClicked = true;
                new InfoDialog(Dia14.this);
            }
        });

        ImageView buttonCont = findViewById(R.id.continuar);
        buttonCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while counting cancels the old timer and starts again from the last stored
                // time, so repeated taps never make two timers run at once.
                startCountdown();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause phrase is spoken if "voz" is not false. The timer is then stopped
                // through the flag, not cancelled, so up to one more 100 ms tick can pass first.
                if (prefs.getBoolean("voz", true)) {
                    String spokenText = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(spokenText);
                }
                // remainingMillis keeps the last tick's value. For example, a pause at 4300 ms
                // lets continue resume with about 4300 ms.
                userClicked = true;
            }
        });
        // This class does not override onNewIntent, so the launching intent goes to the inherited
        // handler.
        onNewIntent(getIntent());
    }






    /**
     * Inner class that builds the dialog and shows it in its constructor. Callers keep no
     * reference, and the dialog closes itself from the OK button or, because it is cancelable,
     * from the back key.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar is removed before setContentView. Width and gravity are set after it,
            // so the sheet spans the screen width, sits at the bottom and takes the animation
            // style.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Every value comes from the static fields, so the dialog shows what the latest
            // onCreate stored.
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(dayNumber);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(planesRes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(routineRes);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descRes);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText( seconds);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText( restSeconds );

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog and does not touch the flags, so a countdown stopped by
            // the info tap stays stopped until continue.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
