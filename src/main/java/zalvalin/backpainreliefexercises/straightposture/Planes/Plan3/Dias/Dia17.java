/*
 * Shows day 17 of plan 3 as a list of fifteen exercises, and runs a ten-second lead-in before the
 * workout screen. onCreate writes the day's resource ids, timings and each exercise's title,
 * description, GIF and video value into public static fields. It then fills the list from those
 * fields and wires the buttons, and every list row opens DetailActCls with that row's four values.
 * The continue button calls startCountdown, whose timer updates the seconds label and progress bar
 * on each tick; when the timer runs out it opens ActFrags and calls finishAffinity. The flags
 * suspended and leaving are shared by the click handlers, the timer callbacks and onPause: setting
 * either makes the next tick cancel the timer and makes onFinish return early, while
 * remainingMillis keeps the point reached so a later continue picks up from there.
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

public class Dia17 extends AppCompatActivity {

    /**
     * Day-level values are public static and are rewritten at the start of every onCreate, so they
     * hold whatever the most recently created instance set; InfoDialog reads planRes,
     * routineLabelRes, descriptionRes and coachRes from here rather than from instance fields.
     */
    public static int imageRes;
    public static int routineLabelRes;
    public static int planRes;
    public static int descriptionRes;
    public static int coachRes;
    public static int dayRes;
    /**
     * timerText shows the whole seconds left in the lead-in; startHintText shows the start prompt
     * until the first tick blanks it.
     */
    private TextView timerText;
    private TextView startHintText;
    private ProgressBar progressBar;
    /**
     * Every read of this uses default true for both "voz" and "pito", so voice prompts and the
     * alert sound are on unless a stored value turns them off.
     */
    private SharedPreferences preferences;
    /**
     * Created and initialised in onCreate, before any button or timer callback that calls speak
     * can run.
     */
    private SpeechHelper voice = null;
    /**
     * Set by the pause, info and edit buttons and by every exercise row, and cleared only by
     * startCountdown; while true, each tick cancels the timer and onFinish returns without leaving
     * the screen.
     */
    private boolean suspended = false;
    /**
     * The one live countdown: startCountdown cancels the previous timer before replacing it, so
     * only one counts at a time; it stays null until continue is first pressed.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a lead-in was actually counting, and consumed once in onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Set on the way out of the screen (back, close or an exercise row); the timer callbacks treat
     * it like suspended, and onPause uses it to tell a deliberate exit from a lead-in that should
     * resume.
     */
    private boolean leaving = false;

    /**
     * Kept as strings because they go straight to setText as text; dayText appears both on the
     * screen and in InfoDialog.
     */
    public static String dayText;
    public static String restSeconds;
    public static String exerciseSeconds;

    /**
     * Fifteen exercise slots of four strings each: the title shown in the row, the description,
     * the GIF source handed to Glide, and the value passed to DetailActCls under "video"; slot 1's
     * title is also spoken when the lead-in ends.
     */
    public static String exercise01Title, exercise01Desc, exercise01Gif, exercise01Video;
    public static String exercise02Title, exercise02Desc, exercise02Gif, exercise02Video;
    public static String exercise03Title, exercise03Desc, exercise03Gif, exercise03Video;
    public static String exercise04Title, exercise04Desc, exercise04Gif, exercise04Video;
    public static String exercise05Title, exercise05Desc, exercise05Gif, exercise05Video;
    public static String exercise06Title, exercise06Desc, exercise06Gif, exercise06Video;
    public static String exercise07Title, exercise07Desc, exercise07Gif, exercise07Video;
    public static String exercise08Title, exercise08Desc, exercise08Gif, exercise08Video;
    public static String exercise09Title, exercise09Desc, exercise09Gif, exercise09Video;
    public static String exercise10Title, exercise10Desc, exercise10Gif, exercise10Video;
    public static String exercise11Title, exercise11Desc, exercise11Gif, exercise11Video;
    public static String exercise12Title, exercise12Desc, exercise12Gif, exercise12Video;
    public static String exercise13Title, exercise13Desc, exercise13Gif, exercise13Video;
    public static String exercise14Title, exercise14Desc, exercise14Gif, exercise14Video;
    public static String exercise15Title, exercise15Desc, exercise15Gif, exercise15Video;

    /**
     * Lead-in time left in milliseconds; it is an instance field, so every new instance starts at
     * 10,000, and onTick overwrites it so a paused lead-in continues instead of restarting. At
     * 10,000 the first progress value is 10,000 / 100 = 100.
     */
    private long remainingMillis = 10000;

    /**
     * Builds the screen in one pass: static day and exercise values first, then the views that
     * display them, then the row handlers, the timer views and the buttons; nothing counts down
     * here, because the lead-in only begins when continue is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait, so turning the device does not change the screen's orientation while
        // the lead-in runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain every id looked up below (text01–15, gif01–15, secs01–15,
        // layoutEjer01–15 and the buttons); if one is missing, findViewById returns null and the
        // call that follows throws.
        setContentView(R.layout.activity_clase_est_planes);
        // These assignments must come before the views and InfoDialog read the same fields.
        dayText = "17";
        dayRes = R.string.dia17;
        // routineLabelRes serves as the screen title here and as the routine line in InfoDialog.
        routineLabelRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planRes = R.string.est_plans_03;
        imageRes = R.drawable.est_plans_03;
        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineLabelRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayText);
        // Exercise and rest lengths are display text only, shown in each row and in InfoDialog;
        // the lead-in length comes from remainingMillis, not from these.
        exerciseSeconds = "30";
        restSeconds = "15";
        // Titles and descriptions are resolved from string resources at creation, so they follow
        // the locale in effect when onCreate runs.
        exercise01Title = getResources().getString(R.string.est_19);
        exercise01Desc = getResources().getString(R.string.Desc_est_19);
        exercise01Gif = ExerciseImages.exerciseImage19;
        // Video values are taken as they stand from EncodedKeys and passed through unchanged to
        // DetailActCls.
        exercise01Video = EncodedKeys.encUpperI;
        exercise02Title = getResources().getString(R.string.est_20);
        exercise02Desc = getResources().getString(R.string.Desc_est_20);
        exercise02Gif = ExerciseImages.exerciseImage20;
        exercise02Video = EncodedKeys.encUpperJ;
        exercise03Title = getResources().getString(R.string.est_26);
        exercise03Desc = getResources().getString(R.string.Desc_est_26);
        exercise03Gif = ExerciseImages.exerciseImage26;
        exercise03Video = EncodedKeys.encUpperP;
        exercise04Title = getResources().getString(R.string.est_27);
        exercise04Desc = getResources().getString(R.string.Desc_est_27);
        exercise04Gif = ExerciseImages.exerciseImage27;
        exercise04Video = EncodedKeys.encUpperQ;
        exercise05Title = getResources().getString(R.string.est_32);
        exercise05Desc = getResources().getString(R.string.Desc_est_32);
        exercise05Gif = ExerciseImages.exerciseImage32;
        exercise05Video = EncodedKeys.encUpperV;
        exercise06Title = getResources().getString(R.string.est_49);
        exercise06Desc = getResources().getString(R.string.Desc_est_49);
        exercise06Gif = ExerciseImages.exerciseImage49;
        exercise06Video = EncodedKeys.encLowerM0;
        exercise07Title = getResources().getString(R.string.est_61);
        exercise07Desc = getResources().getString(R.string.Desc_est_61);
        exercise07Gif = ExerciseImages.exerciseImage61;
        exercise07Video = EncodedKeys.encLowerY0;
        exercise08Title = getResources().getString(R.string.est_47);
        exercise08Desc = getResources().getString(R.string.Desc_est_47);
        exercise08Gif = ExerciseImages.exerciseImage47;
        exercise08Video = EncodedKeys.encLowerK0;
        exercise09Title = getResources().getString(R.string.est_63);
        exercise09Desc = getResources().getString(R.string.Desc_est_63);
        exercise09Gif = ExerciseImages.exerciseImage63;
        exercise09Video = EncodedKeys.encUpperA0;
        // Slots 13 to 15 are filled with the same resources as slots 10 to 12, so those three
        // exercises appear twice in the list and open identical detail screens.
        exercise10Title = getResources().getString(R.string.z02);
        exercise10Desc = getResources().getString(R.string.Desc_z02);
        exercise10Gif = ExerciseImages.exerciseImageZ02;
        exercise10Video = EncodedKeys.encLowerA;
        exercise11Title = getResources().getString(R.string.z03);
        exercise11Desc = getResources().getString(R.string.Desc_z03);
        exercise11Gif = ExerciseImages.exerciseImageZ03;
        exercise11Video = EncodedKeys.encLowerB;
        exercise12Title = getResources().getString(R.string.z04);
        exercise12Desc = getResources().getString(R.string.Desc_z04);
        exercise12Gif = ExerciseImages.exerciseImageZ04;
        exercise12Video = EncodedKeys.encLowerC;
        exercise13Title = getResources().getString(R.string.z02);
        exercise13Desc = getResources().getString(R.string.Desc_z02);
        exercise13Gif = ExerciseImages.exerciseImageZ02;
        exercise13Video = EncodedKeys.encLowerA;
        exercise14Title = getResources().getString(R.string.z03);
        exercise14Desc = getResources().getString(R.string.Desc_z03);
        exercise14Gif = ExerciseImages.exerciseImageZ03;
        exercise14Video = EncodedKeys.encLowerB;
        exercise15Title = getResources().getString(R.string.z04);
        exercise15Desc = getResources().getString(R.string.Desc_z04);
        exercise15Gif = ExerciseImages.exerciseImageZ04;
        exercise15Video = EncodedKeys.encLowerC;
        ((TextView) findViewById(R.id.text01)).setText(exercise01Title);
        ((TextView) findViewById(R.id.text02)).setText(exercise02Title);
        ((TextView) findViewById(R.id.text03)).setText(exercise03Title);
        ((TextView) findViewById(R.id.text04)).setText(exercise04Title);
        ((TextView) findViewById(R.id.text05)).setText(exercise05Title);
        ((TextView) findViewById(R.id.text06)).setText(exercise06Title);
        ((TextView) findViewById(R.id.text07)).setText(exercise07Title);
        ((TextView) findViewById(R.id.text08)).setText(exercise08Title);
        ((TextView) findViewById(R.id.text09)).setText(exercise09Title);
        ((TextView) findViewById(R.id.text10)).setText(exercise10Title);
        ((TextView) findViewById(R.id.text11)).setText(exercise11Title);
        ((TextView) findViewById(R.id.text12)).setText(exercise12Title);
        ((TextView) findViewById(R.id.text13)).setText(exercise13Title);
        ((TextView) findViewById(R.id.text14)).setText(exercise14Title);
        ((TextView) findViewById(R.id.text15)).setText(exercise15Title);
        // Glide.with(this) ties each GIF load to this activity's lifecycle, so loads finish
        // asynchronously after onCreate returns and stop when the activity is destroyed.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(exercise01Gif).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(exercise02Gif).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(exercise03Gif).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(exercise04Gif).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(exercise05Gif).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(exercise06Gif).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(exercise07Gif).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(exercise08Gif).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(exercise09Gif).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(exercise10Gif).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(exercise11Gif).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(exercise12Gif).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(exercise13Gif).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(exercise14Gif).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(exercise15Gif).into(gif15);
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
        // One clickable row per slot; each row gets its own handler below, wired to the slot with
        // the same number.
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);
        // Each row handler follows one pattern: set both flags, so a running lead-in cancels on
        // its next tick and cannot open the workout behind the detail screen, then start
        // DetailActCls with extras "titulo", "desc", "gif" and "video". The onPause that follows
        // sees leaving set and leaves resumeCountdown false, so after coming back the lead-in
        // stays stopped until continue is pressed.
        layout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                suspended = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise01Title);
                intent.putExtra("desc", exercise01Desc);
                intent.putExtra("gif", exercise01Gif);
                intent.putExtra("video", exercise01Video);
                startActivity(intent);
            }
        });
        layout02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                suspended = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise02Title);
                intent.putExtra("desc", exercise02Desc);
                intent.putExtra("gif", exercise02Gif);
                intent.putExtra("video", exercise02Video);
                startActivity(intent);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                suspended = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise03Title);
                intent.putExtra("desc", exercise03Desc);
                intent.putExtra("gif", exercise03Gif);
                intent.putExtra("video", exercise03Video);
                startActivity(intent);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                suspended = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise04Title);
                intent.putExtra("desc", exercise04Desc);
                intent.putExtra("gif", exercise04Gif);
                intent.putExtra("video", exercise04Video);
                startActivity(intent);
            }
        });
        // Same pattern as the first row, carrying slot 5's four values.
        layout05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                suspended = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise05Title);
                intent.putExtra("desc", exercise05Desc);
                intent.putExtra("gif", exercise05Gif);
                intent.putExtra("video", exercise05Video);
                startActivity(intent);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                suspended = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise06Title);
                intent.putExtra("desc", exercise06Desc);
                intent.putExtra("gif", exercise06Gif);
                intent.putExtra("video", exercise06Video);
                startActivity(intent);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                suspended = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise07Title);
                intent.putExtra("desc", exercise07Desc);
                intent.putExtra("gif", exercise07Gif);
                intent.putExtra("video", exercise07Video);
                startActivity(intent);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                suspended = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise08Title);
                intent.putExtra("desc", exercise08Desc);
                intent.putExtra("gif", exercise08Gif);
                intent.putExtra("video", exercise08Video);
                startActivity(intent);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                suspended = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise09Title);
                intent.putExtra("desc", exercise09Desc);
                intent.putExtra("gif", exercise09Gif);
                intent.putExtra("video", exercise09Video);
                startActivity(intent);
            }
        });
        // Slot 10's values, which slot 13 repeats.
        layout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                suspended = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise10Title);
                intent.putExtra("desc", exercise10Desc);
                intent.putExtra("gif", exercise10Gif);
                intent.putExtra("video", exercise10Video);
                startActivity(intent);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                suspended = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise11Title);
                intent.putExtra("desc", exercise11Desc);
                intent.putExtra("gif", exercise11Gif);
                intent.putExtra("video", exercise11Video);
                startActivity(intent);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                suspended = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise12Title);
                intent.putExtra("desc", exercise12Desc);
                intent.putExtra("gif", exercise12Gif);
                intent.putExtra("video", exercise12Video);
                startActivity(intent);
            }
        });
        // Slot 13 holds the same values as slot 10, so this row opens the same detail content as
        // row 10.
        layout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                suspended = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise13Title);
                intent.putExtra("desc", exercise13Desc);
                intent.putExtra("gif", exercise13Gif);
                intent.putExtra("video", exercise13Video);
                startActivity(intent);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                suspended = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise14Title);
                intent.putExtra("desc", exercise14Desc);
                intent.putExtra("gif", exercise14Gif);
                intent.putExtra("video", exercise14Video);
                startActivity(intent);
            }
        });
        // The last row; all fifteen handlers set both flags before starting the detail screen.
        layout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                suspended = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise15Title);
                intent.putExtra("desc", exercise15Desc);
                intent.putExtra("gif", exercise15Gif);
                intent.putExtra("video", exercise15Video);
                startActivity(intent);
            }
        });
        // Rotated half a turn, so the bar is drawn mirrored; its value only falls during the
        // lead-in, starting from remainingMillis / 100.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);
        startHintText = findViewById(R.id.timer2);
        // Shown until the first tick replaces it with an empty string.
        startHintText.setText(R.string.start);

        // Initialised once with this activity; both the pause handler and the timer callbacks use
        // this same instance.
        voice = new SpeechHelper();
        voice.init(Dia17.this);
        ImageView back = findViewById(R.id.buttonClose);
        // Routed through onBackPressed, so the close button gets the same leaving flag and return
        // to Plan3Est as the system back action.
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView button = findViewById(R.id.buttonMenu);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This handler changes neither flag, so the countdown callbacks behave as before
                // the menu was opened.
                new MenuDialog(Dia17.this);
            }
        });
        ImageView edit = findViewById(R.id.buttonEditar);
        edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sets only suspended: the lead-in halts on its next tick, and because suspended
                // is true when onPause runs, it does not resume on return; continue picks up from
                // remainingMillis.
                suspended = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Fetched here; the handlers and timer callbacks that read it can only run after onCreate
        // returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The lead-in holds while the dialog is open, and dismissing it does not restart
                // the count; the user presses continue.
                suspended = true;
                new InfoDialog(Dia17.this);
            }
        });
        ImageView back2 = findViewById(R.id.continuar);
        back2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Starts the lead-in, or resumes it from remainingMillis after a pause; pressing
                // it while counting replaces the timer with one for the remaining time.
                startCountdown();
            }
        });
        ImageView next = findViewById(R.id.pausa);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The pause phrase is spoken only when voice is enabled, but the flag is set
                // either way; the running timer itself is cancelled by its own next onTick.
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    voice.speak(pause);
                }
                suspended = true;
            }
        });
        // Hands the launch intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, starts a TickCountdownTimer for remainingMillis with a 100 ms interval
     * argument, then announces the start when voice is on. Trace from a fresh screen: 10,000 ms
     * left; a tick at 7,450 ms shows "7" (7,450 / 1000), sets progress 74 (7,450 / 100) and stores
     * 7,450; pause and then continue builds a new timer for 7,450 ms.
     */
    private void startCountdown() {
        suspended = false;
        leaving = false;
        // Speed and volume come from remainingMillis, which onTick keeps updating, so pressing
        // continue after a pause starts a new timer from where the last one stopped rather than
        // from ten seconds. Every press of continue starts a new timer; an earlier one is
        // cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        // The anonymous timer reads the activity's flags on every callback, so a flag set anywhere
        // takes effect at its next tick or at onFinish.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // Without this check, a timer that ends after a flag was set would still play the
                // alert, open ActFrags and close this screen while the user is paused or
                // elsewhere.
                if (suspended || leaving) {
                    return;
                }
                // The alert and voice are started before switching screens, each guarded by its
                // own preference.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Announces the title of slot 1.
                    String valor = exercise01Title;
                    voice.speak(valor);
                }
                // Set explicitly because the last tick leaves millisUntilFinished / 100, which
                // need not be 0.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia17.this, ActFrags.class);
                startActivity(intent);
                // No transition animation; finishAffinity then closes this activity and those
                // beneath it in the task that share its affinity, so going back from ActFrags does
                // not land here.
                overridePendingTransition(0, 0);
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside the callback stops further ticks; remainingMillis is not
                // written on this path, so it keeps the value from the last normal tick.
                if (suspended || leaving) {
                    cancel();
                } else {
                    // Integer division truncates: 9,999 ms shows "9" and 999 ms shows "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    startHintText.setText("");
                    // Falls from remainingMillis / 100 toward 0: 10,000 ms gives 100 and 250 ms
                    // gives 2; the int cast cannot overflow for values this small.
                    int valueProgress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(valueProgress);
                    // Recorded only on normal ticks, so a later continue, or onResume, restarts
                    // from the last shown point; the time since that tick is counted again.
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();
        // Spoken after timer.start, so the countdown is already running during the announcement.
        if (preferences.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            voice.speak(start);
        }
    }

    /**
     * Does not call super; it finishes this screen and opens Plan3Est explicitly. Setting leaving
     * first makes a running timer cancel on its next tick and keeps onPause from marking the
     * lead-in for resume.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        this.finish();
        Intent intent = new Intent(this, Plan3Est.class);
        startActivity(intent);
    }

    /**
     * Records whether a lead-in was counting before cancelling it. Example: continue pressed and
     * the screen hidden at 6,200 ms; the timer is set and both flags are false, so resumeCountdown
     * becomes true and onResume starts a new timer from the stored remaining time.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !suspended && !leaving;
        // Cancelled even when no flag is set, because the flags only stop the timer at its next
        // tick; the stored remainingMillis is left for onResume.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before startCountdown, so the flag acts once per pause.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * An inner class whose constructor does all the work: constructing one builds and shows the
     * dialog, and no reference to it is kept.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show; the window
            // then spans the full width, wraps its height and opens with DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchored to the bottom of the screen; the lines after this fill the text fields from
            // the outer class's static values, with plan, routine, description and coach passed as
            // resource ids and day and timings passed as plain strings.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayText);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineLabelRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);
            // OK only dismisses the dialog; being cancelable, it also closes on back, and neither
            // path clears suspended.
            Button buttonInfo = dialog.findViewById(R.id.buttonOk);
            buttonInfo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown last, after every field has been filled.
            dialog.show();
        }
    }
}
