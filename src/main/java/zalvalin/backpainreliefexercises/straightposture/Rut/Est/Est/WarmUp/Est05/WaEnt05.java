/*
 * Runs the overview screen for one warm-up routine: it fills fifteen exercise rows from string
 * resources, image strings and keys, and shows a routine header plus an info dialog. Tapping a row
 * opens DetailActCls with that exercise's four values. The continue button starts a lead-in
 * countdown held in remainingMillis, which the pause button, the row, edit and info buttons, and
 * leaving the screen all stop through the paused and leaving flags. onPause and onResume pick the
 * countdown up again only if it was running untouched. When the countdown ends it plays an alert,
 * speaks the first exercise title and replaces the whole task with ActivityFrags.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.WarmUpAct;
import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
import app.keys.MenuDialog;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

public class WaEnt05 extends AppCompatActivity {

    /**
     * Shown as text in every row and in the info dialog only; the countdown never reads it, so
     * changing it doesn't change any timing.
     */
    public static String workSeconds;
    /**
     * Read only by InfoDialog, which shows it as the rest time.
     */
    public static String restSeconds;


    /**
     * String and drawable resource ids for the header and the info dialog; being static, they keep
     * the values from the most recent onCreate.
     */
    public static int imageRes;
    public static int routineNameRes;
    public static int descRes;
    public static int coachRes;

    /**
     * Slot n's title, description, image string and video key, numbered 1 to 15 in row order; all
     * are public static, set in onCreate, and read when a row is tapped or the countdown finishes.
     */
    public static String exerciseTitle1;
    public static String exerciseDesc1;
    public static String exerciseGif1;
    public static String exerciseVideo1;

    public static String exerciseTitle2;
    public static String exerciseDesc2;
    public static String exerciseGif2;
    public static String exerciseVideo2;

    public static String exerciseTitle3;
    public static String exerciseDesc3;
    public static String exerciseGif3;
    public static String exerciseVideo3;

    public static String exerciseTitle4;
    public static String exerciseDesc4;
    public static String exerciseGif4;
    public static String exerciseVideo4;

    public static String exerciseTitle5;
    public static String exerciseDesc5;
    public static String exerciseGif5;
    public static String exerciseVideo5;

    public static String exerciseTitle6;
    public static String exerciseDesc6;
    public static String exerciseGif6;
    public static String exerciseVideo6;

    public static String exerciseTitle7;
    public static String exerciseDesc7;
    public static String exerciseGif7;
    public static String exerciseVideo7;

    public static String exerciseTitle8;
    public static String exerciseDesc8;
    public static String exerciseGif8;
    public static String exerciseVideo8;


    public static String exerciseTitle9;
    public static String exerciseDesc9;
    public static String exerciseGif9;
    public static String exerciseVideo9;

    public static String exerciseTitle10;
    public static String exerciseDesc10;
    public static String exerciseGif10;
    public static String exerciseVideo10;

    public static String exerciseTitle11;
    public static String exerciseDesc11;
    public static String exerciseGif11;
    public static String exerciseVideo11;

    public static String exerciseTitle12;
    public static String exerciseDesc12;
    public static String exerciseGif12;
    public static String exerciseVideo12;

    public static String exerciseTitle13;
    public static String exerciseDesc13;
    public static String exerciseGif13;
    public static String exerciseVideo13;

    public static String exerciseTitle14;
    public static String exerciseDesc14;
    public static String exerciseGif14;
    public static String exerciseVideo14;

    public static String exerciseTitle15;
    public static String exerciseDesc15;
    public static String exerciseGif15;
    public static String exerciseVideo15;

    /**
     * timerText shows whole seconds left; statusText shows the start prompt until the first tick
     * clears it.
     */
    private TextView timerText;
    private TextView statusText;
    private ProgressBar progressBar;

    /**
     * Set by the pause, row, edit and info buttons; only startCountdown clears it. The running
     * timer notices it on its next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Snapshot taken in onPause of whether the countdown was running untouched, used once by
     * onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when another screen is opened or the user backs out, so a running timer neither ticks on
     * nor fires onFinish.
     */
    private boolean leaving = false;

    /**
     * Starts at 10000 ms and is overwritten on every tick, so a stopped countdown restarts from
     * its last tick rather than from the start.
     */
    private long remainingMillis = 10000;
    private SpeechHelper speechHelper = null;
    private SharedPreferences prefs;

    /**
     * Builds the whole screen once: header, the fifteen rows and their listeners, then the timer
     * views, speech and top-bar buttons. No countdown starts here; one starts only through the
     * continue button or onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Every findViewById below expects its id in this layout; a missing id gives null and the
        // next setText or setOnClickListener throws.
        setContentView(R.layout.activity_clase);
        imageRes = R.drawable.clases_03;
        routineNameRes = R.string.est_preWorkout_05;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_plans_03_coach;
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageRes);
        TextView title = findViewById(R.id.titulo);
        // routineNameRes and descRes are resource ids, so the setText(int) overload looks up the
        // string.
        title.setText(routineNameRes);
        TextView desc = findViewById(R.id.desc);
        desc.setText(descRes);
        // Kept as strings because they go straight into TextViews.
        workSeconds = "30";
        restSeconds = "15";

        // Each slot takes its title and description from resources, its image from ExerciseImages
        // and its video value from EncodedKeys.
        exerciseTitle1 = getResources().getString(R.string.est_19);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_19);
        exerciseGif1 = ExerciseImages.exerciseImage19;
        exerciseVideo1 = EncodedKeys.encUpperI;

        exerciseTitle2 = getResources().getString(R.string.est_20);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_20);
        exerciseGif2 = ExerciseImages.exerciseImage20;
        exerciseVideo2 = EncodedKeys.encUpperJ;

        exerciseTitle3 = getResources().getString(R.string.est_26);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_26);
        exerciseGif3 = ExerciseImages.exerciseImage26;
        exerciseVideo3 = EncodedKeys.encUpperP;

        exerciseTitle4 = getResources().getString(R.string.est_27);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_27);
        exerciseGif4 = ExerciseImages.exerciseImage27;
        exerciseVideo4 = EncodedKeys.encUpperQ;

        exerciseTitle5 = getResources().getString(R.string.est_32);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_32);
        exerciseGif5 = ExerciseImages.exerciseImage32;
        exerciseVideo5 = EncodedKeys.encUpperV;

        exerciseTitle6 = getResources().getString(R.string.est_49);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_49);
        exerciseGif6 = ExerciseImages.exerciseImage49;
        exerciseVideo6 = EncodedKeys.encLowerM0;

        exerciseTitle7 = getResources().getString(R.string.est_61);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_61);
        exerciseGif7 = ExerciseImages.exerciseImage61;
        exerciseVideo7 = EncodedKeys.encLowerY0;

        exerciseTitle8 = getResources().getString(R.string.est_47);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_47);
        exerciseGif8 = ExerciseImages.exerciseImage47;
        exerciseVideo8 = EncodedKeys.encLowerK0;

        exerciseTitle9 = getResources().getString(R.string.est_63);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_63);
        exerciseGif9 = ExerciseImages.exerciseImage63;
        exerciseVideo9 = EncodedKeys.encUpperA0;

        exerciseTitle10 = getResources().getString(R.string.z02);
        exerciseDesc10 = getResources().getString(R.string.Desc_z02);
        exerciseGif10 = ExerciseImages.exerciseImageZ02;
        exerciseVideo10 = EncodedKeys.encLowerA;

        exerciseTitle11 = getResources().getString(R.string.z03);
        exerciseDesc11 = getResources().getString(R.string.Desc_z03);
        exerciseGif11 = ExerciseImages.exerciseImageZ03;
        exerciseVideo11 = EncodedKeys.encLowerB;

        exerciseTitle12 = getResources().getString(R.string.z04);
        exerciseDesc12 = getResources().getString(R.string.Desc_z04);
        exerciseGif12 = ExerciseImages.exerciseImageZ04;
        exerciseVideo12 = EncodedKeys.encLowerC;

        // Slots 13 to 15 load the same resources, images and keys as slots 10 to 12, so those
        // three exercises show twice in the list.
        exerciseTitle13 = getResources().getString(R.string.z02);
        exerciseDesc13 = getResources().getString(R.string.Desc_z02);
        exerciseGif13 = ExerciseImages.exerciseImageZ02;
        exerciseVideo13 = EncodedKeys.encLowerA;

        exerciseTitle14 = getResources().getString(R.string.z03);
        exerciseDesc14 = getResources().getString(R.string.Desc_z03);
        exerciseGif14 = ExerciseImages.exerciseImageZ03;
        exerciseVideo14 = EncodedKeys.encLowerB;

        exerciseTitle15 = getResources().getString(R.string.z04);
        exerciseDesc15 = getResources().getString(R.string.Desc_z04);
        exerciseGif15 = ExerciseImages.exerciseImageZ04;
        exerciseVideo15 = EncodedKeys.encLowerC;

        TextView text01 = findViewById(R.id.text01);
        text01.setText(exerciseTitle1);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(exerciseTitle2);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(exerciseTitle3);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(exerciseTitle4);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(exerciseTitle5);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(exerciseTitle6);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(exerciseTitle7);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(exerciseTitle8);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(exerciseTitle9);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(exerciseTitle10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(exerciseTitle11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(exerciseTitle12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(exerciseTitle13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(exerciseTitle14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(exerciseTitle15);

        // Glide loads each image string into its GifImageView asynchronously, bound to this
        // activity's lifecycle, so onCreate doesn't wait for the images.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1)
                .into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2)
                .into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3)
                .into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4)
                .into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5)
                .into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6)
                .into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7)
                .into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8)
                .into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9)
                .into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10)
                .into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11)
                .into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12)
                .into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13)
                .into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14)
                .into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15)
                .into(gif15);

        // Every row shows the same workSeconds value.
        TextView sec01 = findViewById(R.id.secs01);
        sec01.setText(workSeconds);
        TextView sec02 = findViewById(R.id.secs02);
        sec02.setText(workSeconds);
        TextView sec03 = findViewById(R.id.secs03);
        sec03.setText(workSeconds);
        TextView sec04 = findViewById(R.id.secs04);
        sec04.setText(workSeconds);
        TextView sec05 = findViewById(R.id.secs05);
        sec05.setText(workSeconds);
        TextView sec06 = findViewById(R.id.secs06);
        sec06.setText(workSeconds);
        TextView sec07 = findViewById(R.id.secs07);
        sec07.setText(workSeconds);
        TextView sec08 = findViewById(R.id.secs08);
        sec08.setText(workSeconds);
        TextView sec09 = findViewById(R.id.secs09);
        sec09.setText(workSeconds);
        TextView sec10 = findViewById(R.id.secs10);
        sec10.setText(workSeconds);
        TextView sec11 = findViewById(R.id.secs11);
        sec11.setText(workSeconds);
        TextView sec12 = findViewById(R.id.secs12);
        sec12.setText(workSeconds);
        TextView sec13 = findViewById(R.id.secs13);
        sec13.setText(workSeconds);
        TextView sec14 = findViewById(R.id.secs14);
        sec14.setText(workSeconds);
        TextView sec15 = findViewById(R.id.secs15);
        sec15.setText(workSeconds);


        // Each whole row layout acts as the tap target for its exercise.
        LinearLayout button01 = findViewById(R.id.layoutEjer01);
        LinearLayout button02 = findViewById(R.id.layoutEjer02);
        LinearLayout button03 = findViewById(R.id.layoutEjer03);
        LinearLayout button04 = findViewById(R.id.layoutEjer04);
        LinearLayout button05 = findViewById(R.id.layoutEjer05);
        LinearLayout button06 = findViewById(R.id.layoutEjer06);
        LinearLayout button07 = findViewById(R.id.layoutEjer07);
        LinearLayout button08 = findViewById(R.id.layoutEjer08);
        LinearLayout button09 = findViewById(R.id.layoutEjer09);
        LinearLayout button10 = findViewById(R.id.layoutEjer10);
        LinearLayout button11 = findViewById(R.id.layoutEjer11);
        LinearLayout button12 = findViewById(R.id.layoutEjer12);
        LinearLayout button13 = findViewById(R.id.layoutEjer13);
        LinearLayout button14 = findViewById(R.id.layoutEjer14);
        LinearLayout button15 = findViewById(R.id.layoutEjer15);

        // Setting both flags stops a running countdown at its next tick and makes onPause record
        // no resume, so after returning the user must tap continue again. Extras go under the keys
        // titulo, desc, gif and video; any screen reading them must use the same names.
        button01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });

        // Rows 2 to 15 repeat the row 1 handler, differing only in which slot's four fields go
        // into the intent.
        button02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGif2);
                intent.putExtra("video", exerciseVideo2);
                startActivity(intent);
            }
        });
        button03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGif3);
                intent.putExtra("video", exerciseVideo3);
                startActivity(intent);
            }
        });
        button04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGif4);
                intent.putExtra("video", exerciseVideo4);
                startActivity(intent);
            }
        });
        button05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video", exerciseVideo5);
                startActivity(intent);
            }
        });
        button06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGif6);
                intent.putExtra("video", exerciseVideo6);
                startActivity(intent);
            }
        });
        button07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGif7);
                intent.putExtra("video", exerciseVideo7);
                startActivity(intent);
            }
        });
        button08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGif8);
                intent.putExtra("video", exerciseVideo8);
                startActivity(intent);
            }
        });
        button09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGif9);
                intent.putExtra("video", exerciseVideo9);
                startActivity(intent);
            }
        });
        button10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);
            }
        });
        button11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);
            }
        });
        button12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);
            }
        });
        button13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);
            }
        });
        button14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });
        button15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar fills from the opposite end to its default one.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick blanks it.
        statusText.setText(R.string.start);
        speechHelper = new SpeechHelper();
        // Must run before any speak call; the pause handler and the countdown both speak through
        // this helper.
        speechHelper.init(this);
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon shares the back-button path, so it also sets leaving and returns
                // to WarmUpAct.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constructing MenuDialog with this activity is the whole action; the instance
                // isn't kept.
                new MenuDialog(WaEnt05.this);
            }
        });

        ImageView editButton = findViewById(R.id.buttonEditar);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set, not leaving; a running countdown stops at its next tick, and
                // since paused is true onPause records no resume, so the user restarts it with
                // continue.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // prefs is read only in click handlers and timer callbacks, which all run after onCreate
        // returns, so assigning it here, after the listeners are set, is early enough.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown the same way; dismissing the dialog doesn't clear paused, so
                // nothing resumes by itself.
                paused = true;
                WaEnt05 activity = WaEnt05.this;
                new InfoDialog(activity);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the countdown on first use and resumes it from remainingMillis after a
                // pause; a tap while it runs restarts it from the last tick.
                startCountdown();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" preference defaults to true, so speech is on unless turned off.
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pauseText);
                }
                // Only the flag changes here; the timer cancels itself on its next tick, and
                // remainingMillis keeps the last tick's value.
                paused = true;
            }
        });

        // onNewIntent isn't overridden in this class, so this hands the launch intent to the
        // inherited implementation.
        onNewIntent(getIntent());
    }


    /**
     * Clears both flags, replaces any running timer with a new one that counts down from
     * remainingMillis, then speaks the start prompt. For example, pausing at 6230 ms and tapping
     * continue builds a timer from 6230 ms, not 10000.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        // Without this, a second tap would leave two timers ticking and both writing
        // remainingMillis and the views.
        if (timer != null) {
            timer.cancel();
        }
        // TickCountdownTimer receives remainingMillis and 100 as its constructor arguments; onTick
        // below gets the milliseconds still left.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop ticking once paused or leaving; remainingMillis keeps the point to resume from
                if (paused || leaving) {
                    cancel();
                    return;
                }

                // Integer division floors the seconds: 4530 ms shows "4", and anything under 1000
                // ms shows "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                statusText.setText("");
                // One progress unit per 100 ms, so 10000 ms gives 100 and 4530 ms gives 45.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                // Saved after the views are updated so a later pause restarts from the moment last
                // shown.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Keeps a countdown that was stopped right at its end from still advancing to the
                // next screen.
                if (paused || leaving) {
                    return;
                }
                // "pito" also defaults to true, so the alert plays unless turned off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces slot 1's title, the first exercise, as the next screen opens.
                    speechHelper.speak(exerciseTitle1);
                }
                progressBar.setProgress(0);
                // ActivityFrags is started before finishAffinity so the task never runs empty;
                // finishAffinity then closes this activity and those below it with the same
                // affinity, and the zero transition removes the switch animation.
                Intent intent = new Intent(WaEnt05.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();


        // Spoken after the timer starts, on every call, including restarts from continue and from
        // onResume.
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            speechHelper.speak(text);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling leaves remainingMillis at the last tick, which is where onResume restarts
        // from.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so a later resume without a new onPause doesn't
        // restart again; startCountdown also speaks the start prompt once more.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }


    /**
     * leaving makes any running timer cancel on its next tick and makes onFinish return early, so
     * it can't open ActivityFrags once the user has left. The warm-up list is then started again.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        Intent intent = new Intent(this, WarmUpAct.class);
        startActivity(intent);
    }

    /**
     * All the work is in the constructor: building an InfoDialog shows a dialog anchored to the
     * bottom of the screen with the routine name, description, work and rest seconds and coach
     * text; the instance isn't kept.
     */
    public class InfoDialog {

        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // Must be called before setContentView, since Android rejects window features
            // requested after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Allows the back key to dismiss the dialog as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own background visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full screen width and only as tall as its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView dialogRutina = dialog.findViewById(R.id.textRutina);
            // routineNameRes, descRes and coachRes are resource ids, so setText(int) looks up the
            // strings; workSeconds and restSeconds are shown as they are.
            dialogRutina.setText(routineNameRes);
            TextView dialogDesc = dialog.findViewById(R.id.textDesc);
            dialogDesc.setText(descRes);
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(workSeconds);
            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(restSeconds);
            TextView dialogCoach = dialog.findViewById(R.id.textCoach);
            dialogCoach.setText(coachRes);
            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing leaves paused set, so the countdown stays stopped until continue
                    // is tapped.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
