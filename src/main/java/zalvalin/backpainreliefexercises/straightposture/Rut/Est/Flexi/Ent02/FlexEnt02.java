/*
 * Shows one flexibility routine: a header, fifteen exercise rows and a ten-second lead-in
 * countdown that hands over to ActivityFrags when it ends. onCreate fills the public static fields
 * with each row's title, description, image and video strings, puts them into the rows and wires
 * every button, and tapping a row opens DetailActCls with that row's four values. The play button
 * calls startCountdown, whose timer callbacks update the seconds text and progress bar and, on
 * finish, may beep and speak before starting ActivityFrags and calling finishAffinity. The paused
 * and leaving flags are shared by the click handlers, the timer callbacks and onPause/onResume:
 * setting either makes a running timer cancel itself on its next tick, and onPause reads them to
 * decide whether onResume should restart from remainingMillis.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02;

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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.FlexiAct;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Activity for one routine screen; its static fields are written in onCreate and read by its click
 * handlers, the timer callbacks and InfoDialog.
 */
public class FlexEnt02 extends AppCompatActivity {
    private TextView timerText;
    private TextView timerLabel;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate before any handler or timer callback can ask it to
     * speak.
     */
    private SpeechHelper speechHelper = null;

    /**
     * Set by the pause, info, settings and row handlers and cleared only in startCountdown; while
     * it is set, a running timer cancels on its next tick and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * True only when onPause stopped a timer that was running with neither flag set; onResume uses
     * it once and clears it.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when leaving for a detail screen or going back; it stops the timer like paused does and
     * also keeps onPause from scheduling a restart.
     */
    private boolean leaving = false;
    /**
     * Milliseconds left in the lead-in, rewritten on every tick so a new timer continues where the
     * last one stopped; the start value 10000 gives "10" in the text and 100 as progress.
     */
    private long remainingMillis = 10000;

    /**
     * Row data numbered 01 to 15 in screen order; for one number the title, desc, gif and video
     * belong together and are sent as a set to DetailActCls.
     */
    public static String title01, title02, title03, title04, title05, title06, title07, title08,
            title09, title10, title11, title12, title13, title14, title15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08,
            desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08,
            video09, video10, video11, video12, video13, video14, video15;
    /**
     * Kept as strings because this class only writes them into text views, in the rows and in
     * InfoDialog; nothing here times an exercise with them.
     */
    public static String secsExercise, secsRest;
    /**
     * Resource ids for this routine's image, heading, description and coach line, set in onCreate;
     * the header uses the first three and InfoDialog the last three.
     */
    public static int drawableRes;
    public static int titleRes;
    public static int descRes;
    public static int coachRes;

    /**
     * Builds and starts a timer for whatever is left in remainingMillis, so the same method serves
     * as first start, play after pause and restart from onResume.
     */
    private void startCountdown() {
        // Clearing both flags lets a fresh timer run after a pause or after coming back from a
        // detail screen. A timer that is already running is cancelled first, so pressing play
        // twice leaves one timer.
        paused = false;
        leaving = false;
        if (timer != null) {
            timer.cancel();
        }
        // A new timer is made on every call from the current remainingMillis, with 100 as the
        // second argument; the callbacks treat ms as milliseconds left.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long ms) {
                // The pause and leave handlers never cancel the timer themselves; this check does
                // it on the next tick, so remainingMillis keeps the last value it was given.
                if (paused || leaving) {
                    cancel();
                    return;
                }
                // Worked example: ms = 7350 shows "7" and sets progress 73, both by integer
                // division; the bar was rotated 180 degrees in onCreate, so it is drawn flipped.
                timerText.setText(String.valueOf(ms / 1000));
                // Removes the start label set in onCreate once counting has begun.
                timerLabel.setText("");
                int progress = (int) (ms / 100);
                progressBar.setProgress(progress);
                remainingMillis = ms;
            }

            @Override
            public void onFinish() {
                // A finish that arrives after a pause or a leave is ignored, so no sound, speech
                // or screen change follows once the user has stopped or left.
                if (paused || leaving) {
                    return;
                }
                // Both preference lookups default to true, so with no saved value the alert plays
                // and the title is spoken.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Always speaks title01, the first row's title, whichever row was viewed last.
                    String ejercicio = FlexEnt02.title01;
                    speechHelper.speak(ejercicio);
                }
                // The bar is reset, ActivityFrags is opened with no transition animation, and
                // finishAffinity then finishes this activity together with the activities below it
                // in the task that share its affinity, so back from ActivityFrags does not return
                // here.
                progressBar.setProgress(0);
                Intent intent = new Intent(FlexEnt02.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                FlexEnt02.this.finishAffinity();
            }
        };
        timer.start();
        // The start prompt is spoken on every call, including a restart from onResume, and only
        // after the timer has been started.
        if (prefs.getBoolean("voz", true)) {
            String toSpeak = FlexEnt02.this.getResources().getString(R.string.start2);
            speechHelper.speak(toSpeak);
        }
    }

    /**
     * Decides whether the lead-in should restart when the screen comes back; after a pause press,
     * an info or settings tap or a row tap nothing is scheduled, and the user has to press play.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling keeps remainingMillis at the last tick's value, which is what startCountdown
        // resumes from.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so only the onResume that follows the matching
        // onPause restarts the countdown.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    public void onBackPressed() {
        // leaving is set first so a timer that is still running cancels on its next tick and a
        // late finish does nothing; the activity then finishes and FlexiAct is started.
        leaving = true;
        this.finish();
        Intent intent = new Intent(this, FlexiAct.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);
        // These four ids tie the screen to this routine; changing one changes both the header and
        // what InfoDialog shows.
        drawableRes = R.drawable.est_flex_02;
        titleRes = R.string.est_flex_02;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_flexibility;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(drawableRes);
        TextView textViewTitulo = findViewById(R.id.titulo);
        textViewTitulo.setText(titleRes);
        TextView textViewDesc = findViewById(R.id.desc);
        textViewDesc.setText(descRes);
        // Every row shows secsExercise; secsRest appears only in InfoDialog.
        secsExercise = "30";
        secsRest = "15";
//        sblock1
        title01 = getResources().getString(R.string.est_12);
        // Each block fills one row, and the rows follow the order est_12, 13, 15, 16, 17, 18, 65,
        // 66, 22, 60, 52, 02, 47, 41, 42, so row numbers differ from resource numbers; to change a
        // row, edit its title, desc, gif and video lines together.
        desc01 = getResources().getString(R.string.Desc_est_12);
        // The gif and video values are constants from ExerciseImages and EncodedKeys, passed
        // unchanged to Glide and to DetailActCls.
        gif01 = ExerciseImages.exerciseImage12;
        video01 = EncodedKeys.encUpperB;
//        sblock2
        title02 = getResources().getString(R.string.est_13);
        desc02 = getResources().getString(R.string.Desc_est_13);
        gif02 = ExerciseImages.exerciseImage13;
        video02 = EncodedKeys.encUpperC;
//        sblock3
        title03 = getResources().getString(R.string.est_15);
        desc03 = getResources().getString(R.string.Desc_est_15);
        gif03 = ExerciseImages.exerciseImage15;
        video03 = EncodedKeys.encUpperE;
//        sblock4
        title04 = getResources().getString(R.string.est_16);
        desc04 = getResources().getString(R.string.Desc_est_16);
        gif04 = ExerciseImages.exerciseImage16;
        video04 = EncodedKeys.encUpperF;
//        sblock5
        title05 = getResources().getString(R.string.est_17);
        desc05 = getResources().getString(R.string.Desc_est_17);
        gif05 = ExerciseImages.exerciseImage17;
        video05 = EncodedKeys.encUpperG;
//        sblock6
        title06 = getResources().getString(R.string.est_18);
        desc06 = getResources().getString(R.string.Desc_est_18);
        gif06 = ExerciseImages.exerciseImage18;
        video06 = EncodedKeys.encUpperH;
//        sblock7
        title07 = getResources().getString(R.string.est_65);
        desc07 = getResources().getString(R.string.Desc_est_65);
        gif07 = ExerciseImages.exerciseImage65;
        video07 = EncodedKeys.encUpperC0;
//        sblock8
        title08 = getResources().getString(R.string.est_66);
        desc08 = getResources().getString(R.string.Desc_est_66);
        gif08 = ExerciseImages.exerciseImage66;
        video08 = EncodedKeys.encUpperD0;
//        sblock9
        title09 = getResources().getString(R.string.est_22);
        desc09 = getResources().getString(R.string.Desc_est_22);
        gif09 = ExerciseImages.exerciseImage22;
        video09 = EncodedKeys.encUpperL;
//        sblock10
        title10 = getResources().getString(R.string.est_60);
        desc10 = getResources().getString(R.string.Desc_est_60);
        gif10 = ExerciseImages.exerciseImage60;
        video10 = EncodedKeys.encLowerX0;
//        sblock11
        title11 = getResources().getString(R.string.est_52);
        desc11 = getResources().getString(R.string.Desc_est_52);
        gif11 = ExerciseImages.exerciseImage52;
        video11 = EncodedKeys.encLowerP0;
//        sblock12
        title12 = getResources().getString(R.string.est_02);
        desc12 = getResources().getString(R.string.Desc_est_02);
        gif12 = ExerciseImages.exerciseImage02;
        video12 = EncodedKeys.encLowerR;
//        sblock13
        title13 = getResources().getString(R.string.est_47);
        desc13 = getResources().getString(R.string.Desc_est_47);
        gif13 = ExerciseImages.exerciseImage47;
        video13 = EncodedKeys.encLowerK0;
//        sblock14
        title14 = getResources().getString(R.string.est_41);
        desc14 = getResources().getString(R.string.Desc_est_41);
        gif14 = ExerciseImages.exerciseImage41;
        video14 = EncodedKeys.encLowerE0;
//        sblock15
        title15 = getResources().getString(R.string.est_42);
        desc15 = getResources().getString(R.string.Desc_est_42);
        gif15 = ExerciseImages.exerciseImage42;
        video15 = EncodedKeys.encLowerF0;
//      titulo
        TextView textView01 = findViewById(R.id.text01);
        // Titles go into text01 to text15, the view id number matching the field number.
        textView01.setText(title01);
        TextView textView02 = findViewById(R.id.text02);
        textView02.setText(title02);
        TextView textView03 = findViewById(R.id.text03);
        textView03.setText(title03);
        TextView textView04 = findViewById(R.id.text04);
        textView04.setText(title04);
        TextView textView05 = findViewById(R.id.text05);
        textView05.setText(title05);
        TextView textView06 = findViewById(R.id.text06);
        textView06.setText(title06);
        TextView textView07 = findViewById(R.id.text07);
        textView07.setText(title07);
        TextView textView08 = findViewById(R.id.text08);
        textView08.setText(title08);
        TextView textView09 = findViewById(R.id.text09);
        textView09.setText(title09);
        TextView textView10 = findViewById(R.id.text10);
        textView10.setText(title10);
        TextView textView11 = findViewById(R.id.text11);
        textView11.setText(title11);
        TextView textView12 = findViewById(R.id.text12);
        textView12.setText(title12);
        TextView textView13 = findViewById(R.id.text13);
        textView13.setText(title13);
        TextView textView14 = findViewById(R.id.text14);
        textView14.setText(title14);
        TextView textView15 = findViewById(R.id.text15);
        textView15.setText(title15);
//      gif
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads each string into its view asynchronously and ties the request to this
        // activity's lifecycle, so images may appear after the rest of the screen.
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);
//      tiempo
        TextView textViewSec01 = findViewById(R.id.secs01);
        // All fifteen rows get the same secsExercise text.
        textViewSec01.setText(secsExercise);
        TextView textViewSec02 = findViewById(R.id.secs02);
        textViewSec02.setText(secsExercise);
        TextView textViewSec03 = findViewById(R.id.secs03);
        textViewSec03.setText(secsExercise);
        TextView textViewSec04 = findViewById(R.id.secs04);
        textViewSec04.setText(secsExercise);
        TextView textViewSec05 = findViewById(R.id.secs05);
        textViewSec05.setText(secsExercise);
        TextView textViewSec06 = findViewById(R.id.secs06);
        textViewSec06.setText(secsExercise);
        TextView textViewSec07 = findViewById(R.id.secs07);
        textViewSec07.setText(secsExercise);
        TextView textViewSec08 = findViewById(R.id.secs08);
        textViewSec08.setText(secsExercise);
        TextView textViewSec09 = findViewById(R.id.secs09);
        textViewSec09.setText(secsExercise);
        TextView textViewSec10 = findViewById(R.id.secs10);
        textViewSec10.setText(secsExercise);
        TextView textViewSec11 = findViewById(R.id.secs11);
        textViewSec11.setText(secsExercise);
        TextView textViewSec12 = findViewById(R.id.secs12);
        textViewSec12.setText(secsExercise);
        TextView textViewSec13 = findViewById(R.id.secs13);
        textViewSec13.setText(secsExercise);
        TextView textViewSec14 = findViewById(R.id.secs14);
        textViewSec14.setText(secsExercise);
        TextView textViewSec15 = findViewById(R.id.secs15);
        textViewSec15.setText(secsExercise);
//      ejercicio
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
        // Each row tap sets both flags, so a running lead-in cancels on its next tick and onPause
        // schedules no restart; the row's four values go to DetailActCls under the keys titulo,
        // desc, gif and video.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        // Row 09 follows the same pattern, with est_22 data.
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // The last row uses the same four keys as every other row, so all rows reach DetailActCls
        // in one shape.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });
        // The bar is found and rotated here, before any tick can update it, so the first progress
        // value is already drawn flipped.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // The start label stays until the first tick clears it.
        timerLabel.setText(R.string.start);
        // Initialised once per creation; startCountdown, onFinish and the pause button all speak
        // through this instance.
        speechHelper = new SpeechHelper();
        speechHelper.init(this);
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through onBackPressed, so it also sets leaving and opens
                // FlexiAct.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler sets neither flag, so a running lead-in keeps counting while the
                // menu is open.
                new MenuDialog(FlexEnt02.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set here, so onPause schedules no restart and the lead-in waits
                // for play after settings close.
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Assigned after several listeners are attached, which works because none of those
        // listeners or the timer callbacks can run before onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info tap pauses the lead-in; closing the dialog does not clear paused, so
                // play is needed to continue.
                paused = true;
                new InfoDialog(FlexEnt02.this);
            }
        });
        ImageView buttonPlay = findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play always builds a fresh timer from remainingMillis, so one button both starts
                // and resumes.
                startCountdown();
            }
        });
        ImageView buttonStop = findViewById(R.id.pausa);
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is spoken before the flag is set, and the timer stops on its
                // next tick; worked example: if the last tick stored 6400 ms, play restarts from
                // 6400 and shows "6".
                if (prefs.getBoolean("voz", true)) {
                    String pausaTxt = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pausaTxt);
                }
                paused = true;
            }
        });
        Intent intent = getIntent();
        // The launching intent is handed to onNewIntent; this class does not override it, so the
        // inherited handler receives it.
        this.onNewIntent(intent);
    }

    /**
     * Builds and shows a bottom dialog in its constructor, so callers only create an instance and
     * keep no reference to it.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // With no title bar and a transparent window background only the dialog_info layout's
            // own views show; the window spans the full width, takes its content's height, sits at
            // the bottom and uses the DialogAnimation style.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textTitle = dialog.findViewById(R.id.textRutina);
            // Reads the static ids and second counts written in onCreate, so it shows this
            // routine's header data and times.
            textTitle.setText(titleRes);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descRes);
            TextView textTimeExercise = dialog.findViewById(R.id.textTimeEx);
            textTimeExercise.setText(secsExercise);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(secsRest);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);
            // The dialog closes through this OK button or, since it is cancelable, through the
            // back key.
            Button button = dialog.findViewById(R.id.buttonOk);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
