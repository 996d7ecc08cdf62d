/*
 * Shows one stretching routine's start screen: a header with image, title and description, fifteen
 * exercise rows that each open a detail screen, and a ten second lead-in countdown. When the
 * countdown runs out it plays an optional sound and speech, then opens ActivityFrags and closes
 * this activity along with the ones below it in its task. onCreate first fills public static
 * fields with the routine's resource ids and exercise strings, then binds them to views and wires
 * the buttons. The two flags paused and navigating are checked on every tick: setting either one
 * from a click stops the timer at its next tick, and remainingMillis keeps the last shown time so
 * startCountdown continues from there. onPause and onResume cancel a running countdown while the
 * screen is hidden and start it again when it returns.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07;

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
import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.w.ActivityFrags;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Keeps the routine data in static fields and the countdown state in instance fields; the rows,
 * dialogs and buttons all read from the static fields.
 */
public class M07Act extends AppCompatActivity {

    /**
     * Drawable id of the header image. Like the other static fields here it belongs to the class,
     * so each new instance's onCreate overwrites it, and the last value remains after the activity
     * is gone.
     */
    public static int routineImage;

    /**
     * String resource ids, not text: setText(int) in onCreate and InfoDialog resolves them, so
     * they must hold valid ids before the dialog is opened.
     */
    public static int routineTitle;
    public static int routineDesc;
    public static int routineCoach;

    /**
     * For each exercise N from 1 to 15: the image source loaded by Glide, the value sent as the
     * video extra, and the title and description text. Row N's click listener reads the fields
     * with the same number.
     */
    public static String gif1, video1, title1, desc1;
    public static String gif2, video2, title2, desc2;
    public static String gif3, video3, title3, desc3;
    public static String gif4, video4, title4, desc4;
    public static String gif5, video5, title5, desc5;
    public static String gif6, video6, title6, desc6;
    public static String gif7, video7, title7, desc7;
    public static String gif8, video8, title8, desc8;
    public static String gif9, video9, title9, desc9;
    public static String gif10, video10, title10, desc10;
    public static String gif11, video11, title11, desc11;
    public static String gif12, video12, title12, desc12;
    public static String gif13, video13, title13, desc13;
    public static String gif14, video14, title14, desc14;
    public static String gif15, video15, title15, desc15;

    /**
     * Kept as strings because this class only displays them, in each row's seconds label and in
     * InfoDialog; the countdown does not read them.
     */
    public static String exerciseSeconds, restSeconds;

    /**
     * Views the countdown updates on each live tick: the whole seconds left, a status line that is
     * cleared once counting starts, and the progress bar.
     */
    private TextView timerView, statusText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate before any listener that speaks can fire, since both the
     * pause button and startCountdown call speak on it.
     */
    private SpeechHelper speechHelper = null;

    /**
     * Stop flag set by the pause, info, edit and exercise buttons. onTick cancels the timer when
     * it sees the flag, and startCountdown clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by onPause only when a countdown was actually running, and used once by onResume. A
     * count the user had stopped therefore stays stopped after the screen returns.
     */
    private boolean resumeCountdown = false;
    /**
     * Marks that the screen is being left for another activity. It stops the timer the same way
     * paused does, and it also keeps onPause from scheduling a restart.
     */
    private boolean navigating = false;
    /**
     * Milliseconds still to count. It starts at 10000 for a ten second lead-in and is overwritten
     * on every live tick, so a stopped count continues from the last shown value rather than from
     * the beginning.
     */
    private long remainingMillis = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked before the layout is inflated; every view looked up below comes from
        // activity_clase.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        //Routine image, title, description and coach text
        routineImage = R.drawable.clases_06;
        // The header values go into the static fields first so that InfoDialog can read the same
        // ids later.
        routineTitle = R.string.musculo_13;
        routineDesc = R.string.Desc_estiramientoa;
        routineCoach = R.string.est_plans_01_coach;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(routineImage);
        TextView titleTV = findViewById(R.id.titulo);
        titleTV.setText(routineTitle);
        TextView DescTV = findViewById(R.id.desc);
        DescTV.setText(routineDesc);

        //Exercises TIME in seconds
        exerciseSeconds = "30";
        // Both values are text: each row shows exerciseSeconds, and InfoDialog shows both.
        restSeconds = "15";

        //EJERCICIOS
        title1 = getResources().getString(R.string.est_10);
        // Each block fills one numbered set of static fields. Title and description come from
        // string resources, the image from ExerciseImages, and the video value from EncodedKeys,
        // passed on unchanged.
        desc1 = getResources().getString(R.string.Desc_est_10);
        gif1 = ExerciseImages.exerciseImage10;
        video1 = EncodedKeys.encLowerZ;

        title2 = getResources().getString(R.string.est_11);
        desc2 = getResources().getString(R.string.Desc_est_11);
        gif2 = ExerciseImages.exerciseImage11;
        video2 = EncodedKeys.encUpperA;

        title3 = getResources().getString(R.string.est_19);
        desc3 = getResources().getString(R.string.Desc_est_19);
        gif3 = ExerciseImages.exerciseImage19;
        video3 = EncodedKeys.encUpperI;

        title4 = getResources().getString(R.string.est_20);
        desc4 = getResources().getString(R.string.Desc_est_20);
        gif4 = ExerciseImages.exerciseImage20;
        video4 = EncodedKeys.encUpperJ;

        title5 = getResources().getString(R.string.est_30);
        desc5 = getResources().getString(R.string.Desc_est_30);
        gif5 = ExerciseImages.exerciseImage30;
        video5 = EncodedKeys.encUpperT;

        title6 = getResources().getString(R.string.est_39);
        desc6 = getResources().getString(R.string.Desc_est_39);
        gif6 = ExerciseImages.exerciseImage39;
        video6 = EncodedKeys.encLowerC0;

        title7 = getResources().getString(R.string.est_40);
        desc7 = getResources().getString(R.string.Desc_est_40);
        gif7 = ExerciseImages.exerciseImage40;
        video7 = EncodedKeys.encLowerD0;

        title8 = getResources().getString(R.string.est_67);
        desc8 = getResources().getString(R.string.Desc_est_67);
        gif8 = ExerciseImages.exerciseImage67;
        video8 = EncodedKeys.encUpperE0;

        title9 = getResources().getString(R.string.est_68);
        desc9 = getResources().getString(R.string.Desc_est_68);
        gif9 = ExerciseImages.exerciseImage68;
        video9 = EncodedKeys.encUpperF0;

        // Entries 10 to 15 take the same resources as entries 1 to 6, so rows 10 to 15 repeat the
        // first six exercises in the same order.
        title10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = ExerciseImages.exerciseImage10;
        video10 = EncodedKeys.encLowerZ;

        title11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = ExerciseImages.exerciseImage11;
        video11 = EncodedKeys.encUpperA;

        title12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = ExerciseImages.exerciseImage19;
        video12 = EncodedKeys.encUpperI;

        title13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = ExerciseImages.exerciseImage20;
        video13 = EncodedKeys.encUpperJ;

        title14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = ExerciseImages.exerciseImage30;
        video14 = EncodedKeys.encUpperT;

        title15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15 = ExerciseImages.exerciseImage39;
        video15 = EncodedKeys.encLowerC0;

        TextView text01 = findViewById(R.id.text01);
        text01.setText(title1);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(title2);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(title3);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(title4);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(title5);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(title6);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(title7);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(title8);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(title9);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(title10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(title11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(title12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(title13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(title14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(title15);

        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif1).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif2).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif3).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif4).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif5).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif6).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif7).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif8).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif9).into(gif09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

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

        //findViewById
        LinearLayout ejercicio01 = findViewById(R.id.layoutEjer01);
        // Each numbered row layout is the click target that opens the details of its own exercise.
        LinearLayout ejercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejercicio15 = findViewById(R.id.layoutEjer15);

        //onClick per Exercise
        ejercicio01.setOnClickListener(new View.OnClickListener() {
            // Both stop flags are set before leaving, so a running count cancels on its next tick
            // and onPause does not schedule a restart. After returning, the user restarts the
            // count with the continue button. The extras carry the row's numbered fields under the
            // keys titulo, desc, gif and video.
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class );
                intent.putExtra("titulo", title1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        ejercicio02.setOnClickListener(new View.OnClickListener() {
            // Rows 2 to 15 repeat this same pattern with their own numbered fields, so renaming an
            // extra key means changing it in every listener.
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class );
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        ejercicio03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class );
                intent.putExtra("titulo", title3);
                intent.putExtra("desc", desc3);
                intent.putExtra("gif", gif3);
                intent.putExtra("video", video3);
                startActivity(intent);
            }
        });

        ejercicio04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class );
                intent.putExtra("titulo", title4);
                intent.putExtra("desc", desc4);
                intent.putExtra("gif", gif4);
                intent.putExtra("video", video4);
                startActivity(intent);
            }
        });

        ejercicio05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class );
                intent.putExtra("titulo", title5);
                intent.putExtra("desc", desc5);
                intent.putExtra("gif", gif5);
                intent.putExtra("video", video5);
                startActivity(intent);
            }
        });

        ejercicio06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class );
                intent.putExtra("titulo", title6);
                intent.putExtra("desc", desc6);
                intent.putExtra("gif", gif6);
                intent.putExtra("video", video6);
                startActivity(intent);
            }
        });

        ejercicio07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class );
                intent.putExtra("titulo", title7);
                intent.putExtra("desc", desc7);
                intent.putExtra("gif", gif7);
                intent.putExtra("video", video7);
                startActivity(intent);
            }
        });

        ejercicio08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class );
                intent.putExtra("titulo", title8);
                intent.putExtra("desc", desc8);
                intent.putExtra("gif", gif8);
                intent.putExtra("video", video8);
                startActivity(intent);
            }
        });

        ejercicio09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class );
                intent.putExtra("titulo", title9);
                intent.putExtra("desc", desc9);
                intent.putExtra("gif", gif9);
                intent.putExtra("video", video9);
                startActivity(intent);
            }
        });

        ejercicio10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class );
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        ejercicio11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class );
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        ejercicio12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class );
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        ejercicio13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class );
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        ejercicio14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class );
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        ejercicio15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                navigating = true;
                Intent intent = new Intent(getApplicationContext(),DetailActCls.class );
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        //*EJERCICIOS*

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws its fill from the opposite end. onTick lowers the
        // progress as time runs out.
        progressBar.setRotation(180);
        timerView = findViewById(R.id.timer);
        statusText =  findViewById(R.id.timer2);
        // This start prompt stays until the first live tick clears it.
        statusText.setText(R.string.start);

        speechHelper = new SpeechHelper();
        // init receives the activity as its context. It runs before any listener that calls speak
        // is set up.
        speechHelper.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so the close button and the system back key share
                // one exit path, including setting navigating.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu opens without changing paused or navigating, so a running count keeps
                // ticking behind it.
                new MenuDialog(M07Act.this);
            }
        });

        //Edit time
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only paused is set here, so the count stops at its next tick while navigating
                // stays false. Because paused is already true when onPause runs, no automatic
                // restart is scheduled, and the count must be resumed with the continue button.
                paused = true;
                Intent intent = new Intent( getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // The default preferences hold the switches read when a button is clicked and when the
        // timer fires. voz gates speech and pito gates the alert sound, and both count as on when
        // they are unset.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //Info routine Dialog
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops a running count before the dialog is shown. Dismissing the dialog does not
                // restart the count.
                paused = true;
                new InfoDialog(M07Act.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new timer from remainingMillis. Pressing it while a count is running
                // replaces the old timer, which startCountdown cancels first.
                startCountdown();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the spoken announcement depends on voz; the stop itself happens either way.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
                // The timer is not cancelled here. The next onTick (ticks are requested every 100
                // ms) sees the flag and cancels it, and remainingMillis keeps the value from the
                // last live tick.
                paused = true;
            }
        });

        // Passes the launching intent to onNewIntent; this class does not override that method.
        onNewIntent(getIntent());
    }

    /**
     * Builds and shows the dialog entirely in its constructor, and callers drop the object right
     * after creating it. It reads the header and time fields set in onCreate, so it is only valid
     * once onCreate has run.
     */
    public class InfoDialog {

        InfoDialog(Context context) {
            // setCancelable(true) lets the back key close the dialog as well as the OK button.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background leaves only what the layout itself draws visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            // The dialog spans the full width with the height of its content, is pinned to the
            // bottom, and uses the DialogAnimation style for its transitions. These window
            // settings are applied after setContentView.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina =  dialog.findViewById(R.id.textRutina);
            // routineTitle, routineDesc and routineCoach are resource ids that setText(int)
            // resolves; the two time fields are plain strings.
            textRutina.setText(routineTitle);
            TextView textDesc =  dialog.findViewById(R.id.textDesc);
            textDesc.setText(routineDesc);
            TextView textTime =  dialog.findViewById(R.id.textTimeEx);
            textTime.setText(exerciseSeconds);
            TextView textTimeRest =  dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);
            TextView textCoach =  dialog.findViewById(R.id.textCoach);
            textCoach.setText(routineCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Set first, so any running timer cancels on its next tick and the onPause that follows
        // does not schedule a restart.
        navigating = true;
        finish();
        // Once this activity is finished, MainActivity is started as a new screen rather than
        // reached through the back stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Starts or restarts the lead-in from remainingMillis, with a tick requested every 100 ms.
     * Both stop flags are cleared first, because onTick cancels the timer as soon as either is
     * set; if they stayed set, the new timer would end on its first tick.
     */
    private void startCountdown() {
        paused = false;
        navigating = false;
        // Only one timer is kept. The previous one is cancelled so that two timers never update
        // the views at the same time or both reach onFinish.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The views are updated only while the count is live. Otherwise the timer cancels
                // itself, which is how the pause and navigation flags take effect.
                if (!paused && !navigating) {
                    // Whole seconds come from integer division: 7350 ms shows 7, and 999 ms shows
                    // 0.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    // One progress step per 100 ms: the initial 10000 ms gives 100, and 7350 ms
                    // gives 73.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saved only on live ticks, so after a stop the next startCountdown resumes
                    // from this value.
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // If a flag was set after the last tick, the move to the next screen is skipped.
                if (paused || navigating) {
                    return;
                }
                // pito gates the alert sound, and it counts as on when unset.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces title1, the first exercise in the list, when voz is on.
                    String text = title1;
                    speechHelper.speak(text);
                }
                progressBar.setProgress(0);

                // ActivityFrags is opened with no transition animation. finishAffinity then closes
                // this activity and the ones below it in the task that share its affinity, so
                // pressing back does not return here.
                Intent intent = new Intent(M07Act.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();
        // The start announcement comes after timer.start, so it is spoken on every start: the
        // first one, each press of continue, and each restart from onResume.
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            speechHelper.speak(text);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !navigating;
        // Cancelling keeps ticks from running while the screen is hidden. remainingMillis still
        // holds the last live tick, and onResume's restart continues from it.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later resume with no new onPause does not
        // restart again. The restart also speaks the start prompt again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }
}
