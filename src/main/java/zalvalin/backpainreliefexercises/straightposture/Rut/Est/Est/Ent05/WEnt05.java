/*
 * Shows one stretching routine of fifteen exercise slots and runs a ten-second lead-in countdown
 * before handing off to ActivityFrags. onCreate fills public static fields with each slot's title,
 * description, gif and video strings plus the header resources and timings. It binds them into the
 * list views and wires each row to open DetailActCls with that slot's four values. The Play button
 * calls startCountdown, which builds a timer that resumes from remainingMillis; the paused and
 * finishing flags, set by the Pause, row, settings, info and back actions, make that timer cancel
 * itself on its next tick. onPause and onResume stop and restart a countdown that was running, and
 * when it completes the activity plays optional sound and speech, opens ActivityFrags and finishes
 * its affinity.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent05;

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
import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent05.w.ActivityFrags;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * The lead-in state (flags, remaining time, timer) lives in instance fields, while the routine
 * data lives in statics overwritten on every onCreate, so the statics hold whatever the most
 * recently created instance assigned.
 */
public class WEnt05 extends AppCompatActivity {
    /**
     * timerText shows whole seconds left; statusText shows the start prompt until the first live
     * tick blanks it.
     */
    private TextView timerText, statusText;
    private ProgressBar progressBar;
    /**
     * The running timer checks paused and finishing on every tick and cancels itself when either
     * is set. Only onPause and startCountdown cancel it directly, so any other path that leaves or
     * halts the countdown must set one of these flags.
     */
    private boolean paused = false;
    /**
     * The current countdown; startCountdown cancels the previous one before replacing it, so an
     * old timer is not left running beside the new one.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was actually running (a timer exists and neither flag
     * is set), and cleared in onResume before restarting, so a countdown the user halted stays
     * halted after returning to this screen.
     */
    private boolean resumeCountdown = false;
    /**
     * Milliseconds left in the lead-in, starting at 10000; each live tick overwrites it, so a
     * restart picks up where the last tick left off, e.g. pausing after the tick that reported
     * 6300 restarts from 6300. Nothing here sets it back to 10000.
     */
    private long remainingMillis = 10000;
    /**
     * Created and initialised in onCreate before any button can trigger speak, so startCountdown
     * and the Pause handler call it without a null check.
     */
    private SpeechHelper speechHelper = null;
    /**
     * Default shared preferences, assigned in onCreate and read only inside click handlers and
     * timer callbacks, which cannot run until onCreate has returned.
     */
    private SharedPreferences prefs;
    /**
     * Checked everywhere paused is; it is set together with paused by the list rows and alone by
     * onBackPressed, and only startCountdown clears it.
     */
    private boolean finishing = false;

    /**
     * Starts or restarts the lead-in from remainingMillis. Both flags are cleared first so the new
     * timer's checks let it run. Calling it while a countdown runs replaces the timer and speaks
     * the start2 prompt again when "voz" is on.
     */
    private void startCountdown() {
        paused = false;
        finishing = false;
        // The old timer must be cancelled before the field is reassigned, since afterwards no
        // reference is left to cancel it with.
        if (timer != null) {
            timer.cancel();
        }
        // Built with the time left and 100; the tick handler below divides by 100 for the progress
        // value, giving one progress step per tenth of a second.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // If a flag was set after the last tick ran, no tick got the chance to cancel, so
                // this guard keeps a paused or abandoned lead-in from opening the next screen.
                if (paused || finishing) {
                    return;
                }
                // Sound and speech both default to on when the preference has never been saved.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Speaks the first exercise's title as the lead-in ends, using the static
                    // title1 loaded in onCreate.
                    speechHelper.speak(title1);
                }
                // Forces the bar to 0, because the final tick can leave a nonzero value, e.g. a
                // last tick at 180 ms leaves 1.
                progressBar.setProgress(0);
                Intent i2 = new Intent(WEnt05.this, ActivityFrags.class);
                startActivity(i2);
                // Passing 0 for both animations switches screens without a transition.
                overridePendingTransition(0, 0);
                // Finishes this activity and those beneath it in the task with the same affinity,
                // so back from ActivityFrags does not return to this lead-in; ActivityFrags is
                // started before this call.
                finishAffinity();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // While running, each tick refreshes the seconds label, clears the status text,
                // moves the bar and records the time left; once a flag is set, the next tick
                // cancels the timer instead.
                if (!paused && !finishing) {
                    // Integer division truncates: 9950 ms shows 9, and anything under 1000 ms
                    // shows 0.
                    int secondsLeft = (int) (millisUntilFinished / 1000);
                    timerText.setText(String.valueOf(secondsLeft));
                    statusText.setText(""); // sin texto
                    // One progress unit per 100 ms, so the full 10000 ms lead-in starts near 100
                    // and 7350 ms gives 73.
                    int progressValue = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressValue);
                    // Saved only on live ticks, so after a pause remainingMillis holds the last
                    // value shown, not the time since that tick.
                    remainingMillis = millisUntilFinished;
                } else {
                    // This self-cancel is how Pause, row clicks, settings, info and back stop the
                    // countdown, since those handlers only set flags.
                    cancel();
                }
            }
        };
        timer.start();
        // The start prompt is spoken on every call, including restarts from onResume.
        if (prefs.getBoolean("voz", true)) {
            speechHelper.speak(getResources().getString(R.string.start2));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !finishing;
        // Cancelled even when a flag was already set, so nothing ticks in the background;
        // remainingMillis keeps the last tick's value for onResume.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before startCountdown, which resets both flags and restarts from
        // remainingMillis.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting finishing makes a running timer cancel on its next tick and makes onFinish
        // return early if it fires, so the lead-in cannot open ActivityFrags after leaving.
        finishing = true;
        finish();
        // Starts MainActivity after finish(); the close button also comes through here, so both
        // paths lead back to the main screen.
        startActivity(new Intent(this, MainActivity.class));
    }


    // actividad rutina
    public static int headerImageRes, headerTitleRes, headerDescRes, coachTextRes;
    /**
     * Strings rather than numbers because they go straight into TextViews; here restSeconds is
     * displayed only by InfoDialog.
     */
    public static String exerciseSeconds, restSeconds;
    /**
     * Fifteen parallel sets of statics indexed by slot number: slot n's title, desc, gif and video
     * are assigned together from one exercise, and the list labels, gif views and row clicks all
     * read them by that number.
     */
    public static String title1, title2, title3, title4, title5, title6, title7, title8, title9, title10, title11, title12, title13, title14, title15;
    public static String desc1, desc2, desc3, desc4, desc5, desc6, desc7, desc8, desc9, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * The gif strings are handed to Glide; the video strings are passed to DetailActCls as the
     * "video" extra.
     */
    public static String gif1, gif2, gif3, gif4, gif5, gif6, gif7, gif8, gif9, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video1, video2, video3, video4, video5, video6, video7, video8;
    public static String video9, video10, video11, video12, video13, video14, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // InfoDialog reads these same ids later to fill its title, description and coach texts.
        headerImageRes = R.drawable.est_warm_05;
        headerTitleRes = R.string.est_warm_05;
        headerDescRes = R.string.Desc_estiramientoa;
        coachTextRes = R.string.est_plans_03_coach;
        //SET INFO RUTINA
        ImageView headerImage = findViewById(R.id.image);
        headerImage.setImageResource(headerImageRes);
        TextView headerTitle = findViewById(R.id.titulo);
        headerTitle.setText(headerTitleRes);
        TextView headerDesc = findViewById(R.id.desc);
        headerDesc.setText(headerDescRes);
        //SET TIME SECONDS RUTINA
        exerciseSeconds = "30";
        // exerciseSeconds labels every slot in the list; both values also appear in InfoDialog.
        restSeconds = "15";
        //SET VALUES
        title1 = getResources().getString(R.string.est_19);
        // Each slot's title, description and image come from one exercise number, e.g. slot 5 uses
        // est_61, Desc_est_61 and exerciseImage61, and est_61 is always paired with encLowerY0.
        desc1 = getResources().getString(R.string.Desc_est_19);
        gif1 = ExerciseImages.exerciseImage19;
        video1 = EncodedKeys.encUpperI;

        title2 = getResources().getString(R.string.est_20);
        desc2 = getResources().getString(R.string.Desc_est_20);
        gif2 = ExerciseImages.exerciseImage20;
        video2 = EncodedKeys.encUpperJ;

        title3 = getResources().getString(R.string.est_21);
        desc3 = getResources().getString(R.string.Desc_est_21);
        gif3 = ExerciseImages.exerciseImage21;
        video3 = EncodedKeys.encUpperK;

        title4 = getResources().getString(R.string.est_22);
        desc4 = getResources().getString(R.string.Desc_est_22);
        gif4 = ExerciseImages.exerciseImage22;
        video4 = EncodedKeys.encUpperL;

        title5 = getResources().getString(R.string.est_61);
        desc5= getResources().getString(R.string.Desc_est_61);
        gif5 = ExerciseImages.exerciseImage61;
        video5 = EncodedKeys.encLowerY0;

        title6 = getResources().getString(R.string.est_49);
        desc6= getResources().getString(R.string.Desc_est_49);
        gif6 = ExerciseImages.exerciseImage49;
        video6 = EncodedKeys.encLowerM0;

        // Slot 7 repeats slot 5's exercise.
        title7 = getResources().getString(R.string.est_61);
        desc7 = getResources().getString(R.string.Desc_est_61);
        gif7 = ExerciseImages.exerciseImage61;
        video7 = EncodedKeys.encLowerY0;

        // Slots 8 to 14 repeat slots 1 to 7 in the same order.
        title8 = getResources().getString(R.string.est_19);
        desc8 = getResources().getString(R.string.Desc_est_19);
        gif8 = ExerciseImages.exerciseImage19;
        video8 = EncodedKeys.encUpperI;

        title9 = getResources().getString(R.string.est_20);
        desc9 = getResources().getString(R.string.Desc_est_20);
        gif9 = ExerciseImages.exerciseImage20;
        video9 = EncodedKeys.encUpperJ;

        title10 = getResources().getString(R.string.est_21);
        desc10 = getResources().getString(R.string.Desc_est_21);
        gif10 = ExerciseImages.exerciseImage21;
        video10 = EncodedKeys.encUpperK;

        title11= getResources().getString(R.string.est_22);
        desc11 = getResources().getString(R.string.Desc_est_22);
        gif11 = ExerciseImages.exerciseImage22;
        video11 = EncodedKeys.encUpperL;

        title12 = getResources().getString(R.string.est_61);
        desc12= getResources().getString(R.string.Desc_est_61);
        gif12 = ExerciseImages.exerciseImage61;
        video12 = EncodedKeys.encLowerY0;

        title13 = getResources().getString(R.string.est_49);
        desc13= getResources().getString(R.string.Desc_est_49);
        gif13 = ExerciseImages.exerciseImage49;
        video13 = EncodedKeys.encLowerM0;

        title14 = getResources().getString(R.string.est_61);
        desc14 = getResources().getString(R.string.Desc_est_61);
        gif14 = ExerciseImages.exerciseImage61;
        video14 = EncodedKeys.encLowerY0;

        // The closing slot, the only one using exercise 63.
        title15 = getResources().getString(R.string.est_63);
        desc15= getResources().getString(R.string.Desc_est_63);
        gif15 = ExerciseImages.exerciseImage63;
        video15 = EncodedKeys.encUpperA0;


//SET NAME CERCICOS LIST
        TextView text01name = findViewById(R.id.text01);
        // Labels text01 to text15 take the titles in slot order.
        text01name.setText(title1);
        TextView text02name = findViewById(R.id.text02);
        text02name.setText(title2);
        TextView text03name = findViewById(R.id.text03);
        text03name.setText(title3);
        TextView text04name = findViewById(R.id.text04);
        text04name.setText(title4);
        TextView text05name = findViewById(R.id.text05);
        text05name.setText(title5);
        TextView text06name = findViewById(R.id.text06);
        text06name.setText(title6);
        TextView text07name = findViewById(R.id.text07);
        text07name.setText(title7);
        TextView text08name = findViewById(R.id.text08);
        text08name.setText(title8);
        TextView text09name = findViewById(R.id.text09);
        text09name.setText(title9);
        TextView text10name = findViewById(R.id.text10);
        text10name.setText(title10);
        TextView text11name = findViewById(R.id.text11);
        text11name.setText(title11);
        TextView text12name = findViewById(R.id.text12);
        text12name.setText(title12);
        TextView text13name = findViewById(R.id.text13);
        text13name.setText(title13);
        TextView text14name = findViewById(R.id.text14);
        text14name.setText(title14);
        TextView text15name = findViewById(R.id.text15);
        text15name.setText(title15);

        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads stop when
        // it is destroyed; the images arrive asynchronously after onCreate returns.
        GifImageView img01 = findViewById(R.id.gif01); Glide.with(this).load(gif1).into(img01);
        GifImageView img02 = findViewById(R.id.gif02); Glide.with(this).load(gif2).into(img02);
        GifImageView img03 = findViewById(R.id.gif03); Glide.with(this).load(gif3).into(img03);
        GifImageView img04 = findViewById(R.id.gif04); Glide.with(this).load(gif4).into(img04);
        GifImageView img05 = findViewById(R.id.gif05); Glide.with(this).load(gif5).into(img05);
        GifImageView img06 = findViewById(R.id.gif06); Glide.with(this).load(gif6).into(img06);
        GifImageView img07 = findViewById(R.id.gif07); Glide.with(this).load(gif7).into(img07);
        GifImageView img08 = findViewById(R.id.gif08); Glide.with(this).load(gif8).into(img08);
        GifImageView img09 = findViewById(R.id.gif09); Glide.with(this).load(gif9).into(img09);
        GifImageView img10 = findViewById(R.id.gif10); Glide.with(this).load(gif10).into(img10);
        GifImageView img11 = findViewById(R.id.gif11); Glide.with(this).load(gif11).into(img11);
        GifImageView img12 = findViewById(R.id.gif12); Glide.with(this).load(gif12).into(img12);
        GifImageView img13 = findViewById(R.id.gif13); Glide.with(this).load(gif13).into(img13);
        GifImageView img14 = findViewById(R.id.gif14); Glide.with(this).load(gif14).into(img14);
        GifImageView img15 = findViewById(R.id.gif15); Glide.with(this).load(gif15).into(img15);

        //SET SEG CERCICOS LIST
        TextView timer01name = findViewById(R.id.secs01);
        // Every row shows the same per-exercise duration.
        timer01name.setText(exerciseSeconds);
        TextView timer02name = findViewById(R.id.secs02);
        timer02name.setText(exerciseSeconds);
        TextView timer03name = findViewById(R.id.secs03);
        timer03name.setText(exerciseSeconds);
        TextView timer04name = findViewById(R.id.secs04);
        timer04name.setText(exerciseSeconds);
        TextView timer05name = findViewById(R.id.secs05);
        timer05name.setText(exerciseSeconds);
        TextView timer06name = findViewById(R.id.secs06);
        timer06name.setText(exerciseSeconds);
        TextView timer07name = findViewById(R.id.secs07);
        timer07name.setText(exerciseSeconds);
        TextView timer08name = findViewById(R.id.secs08);
        timer08name.setText(exerciseSeconds);
        TextView timer09name = findViewById(R.id.secs09);
        timer09name.setText(exerciseSeconds);
        TextView timer10name = findViewById(R.id.secs10);
        timer10name.setText(exerciseSeconds);
        TextView timer11name = findViewById(R.id.secs11);
        timer11name.setText(exerciseSeconds);
        TextView timer12name = findViewById(R.id.secs12);
        timer12name.setText(exerciseSeconds);
        TextView timer13name = findViewById(R.id.secs13);
        timer13name.setText(exerciseSeconds);
        TextView timer14name = findViewById(R.id.secs14);
        timer14name.setText(exerciseSeconds);
        TextView timer15name = findViewById(R.id.secs15);
        timer15name.setText(exerciseSeconds);

        //ONCLICK MOSTRAR DETALLES CICICOS

        LinearLayout lin01 = findViewById(R.id.layoutEjer01);
        // Rows layoutEjer01 to layoutEjer15 match slots 1 to 15.
        LinearLayout lin02 = findViewById(R.id.layoutEjer02);
        LinearLayout lin03 = findViewById(R.id.layoutEjer03);
        LinearLayout lin04 = findViewById(R.id.layoutEjer04);
        LinearLayout lin05 = findViewById(R.id.layoutEjer05);
        LinearLayout lin06 = findViewById(R.id.layoutEjer06);
        LinearLayout lin07 = findViewById(R.id.layoutEjer07);
        LinearLayout lin08 = findViewById(R.id.layoutEjer08);
        LinearLayout lin09 = findViewById(R.id.layoutEjer09);
        LinearLayout lin10 = findViewById(R.id.layoutEjer10);
        LinearLayout lin11 = findViewById(R.id.layoutEjer11);
        LinearLayout lin12 = findViewById(R.id.layoutEjer12);
        LinearLayout lin13 = findViewById(R.id.layoutEjer13);
        LinearLayout lin14 = findViewById(R.id.layoutEjer14);
        LinearLayout lin15 = findViewById(R.id.layoutEjer15);

        // Every row handler follows one pattern: set both flags so a running lead-in cancels
        // itself and is not resumed on return, then open DetailActCls with the slot's values under
        // "titulo", "desc", "gif" and "video".
        lin01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;
                Intent viewDetails = new Intent(getApplicationContext(), DetailActCls.class);
                viewDetails.putExtra("titulo", title1);
                viewDetails.putExtra("desc", desc1);
                viewDetails.putExtra("gif", gif1);
                viewDetails.putExtra("video", video1);
                startActivity(viewDetails);
            }
        });
        lin02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;
                Intent viewDetails = new Intent(getApplicationContext(), DetailActCls.class);
                viewDetails.putExtra("titulo", title2);
                viewDetails.putExtra("desc", desc2);
                viewDetails.putExtra("gif", gif2);
                viewDetails.putExtra("video", video2);
                startActivity(viewDetails);
            }
        });
        lin03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;
                Intent viewDetails = new Intent(getApplicationContext(), DetailActCls.class);
                viewDetails.putExtra("titulo", title3);
                viewDetails.putExtra("desc", desc3);
                viewDetails.putExtra("gif", gif3);
                viewDetails.putExtra("video", video3);
                startActivity(viewDetails);
            }
        });
        lin04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;
                Intent viewDetails = new Intent(getApplicationContext(), DetailActCls.class);
                viewDetails.putExtra("titulo", title4);
                viewDetails.putExtra("desc", desc4);
                viewDetails.putExtra("gif", gif4);
                viewDetails.putExtra("video", video4);
                startActivity(viewDetails);
            }
        });
        lin05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;
                Intent viewDetails = new Intent(getApplicationContext(), DetailActCls.class);
                viewDetails.putExtra("titulo", title5);
                viewDetails.putExtra("desc", desc5);
                viewDetails.putExtra("gif", gif5);
                viewDetails.putExtra("video", video5);
                startActivity(viewDetails);
            }
        });
        lin06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;
                Intent viewDetails = new Intent(getApplicationContext(), DetailActCls.class);
                viewDetails.putExtra("titulo", title6);
                viewDetails.putExtra("desc", desc6);
                viewDetails.putExtra("gif", gif6);
                viewDetails.putExtra("video", video6);
                startActivity(viewDetails);
            }
        });
        lin07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;
                Intent viewDetails = new Intent(getApplicationContext(), DetailActCls.class);
                viewDetails.putExtra("titulo", title7);
                viewDetails.putExtra("desc", desc7);
                viewDetails.putExtra("gif", gif7);
                viewDetails.putExtra("video", video7);
                startActivity(viewDetails);
            }
        });
        lin08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;
                Intent viewDetails = new Intent(getApplicationContext(), DetailActCls.class);
                viewDetails.putExtra("titulo", title8);
                viewDetails.putExtra("desc", desc8);
                viewDetails.putExtra("gif", gif8);
                viewDetails.putExtra("video", video8);
                startActivity(viewDetails);
            }
        });
        lin09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;
                Intent viewDetails = new Intent(getApplicationContext(), DetailActCls.class);
                viewDetails.putExtra("titulo", title9);
                viewDetails.putExtra("desc", desc9);
                viewDetails.putExtra("gif", gif9);
                viewDetails.putExtra("video", video9);
                startActivity(viewDetails);
            }
        });
        lin10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;
                Intent viewDetails = new Intent(getApplicationContext(), DetailActCls.class);
                viewDetails.putExtra("titulo", title10);
                viewDetails.putExtra("desc", desc10);
                viewDetails.putExtra("gif", gif10);
                viewDetails.putExtra("video", video10);
                startActivity(viewDetails);
            }
        });
        lin11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;
                Intent viewDetails = new Intent(getApplicationContext(), DetailActCls.class);
                viewDetails.putExtra("titulo", title11);
                viewDetails.putExtra("desc", desc11);
                viewDetails.putExtra("gif", gif11);
                viewDetails.putExtra("video", video11);
                startActivity(viewDetails);
            }
        });
        lin12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;
                Intent viewDetails = new Intent(getApplicationContext(), DetailActCls.class);
                viewDetails.putExtra("titulo", title12);
                viewDetails.putExtra("desc", desc12);
                viewDetails.putExtra("gif", gif12);
                viewDetails.putExtra("video", video12);
                startActivity(viewDetails);
            }
        });
        lin13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;
                Intent viewDetails = new Intent(getApplicationContext(), DetailActCls.class);
                viewDetails.putExtra("titulo", title13);
                viewDetails.putExtra("desc", desc13);
                viewDetails.putExtra("gif", gif13);
                viewDetails.putExtra("video", video13);
                startActivity(viewDetails);
            }
        });
        lin14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;
                Intent viewDetails = new Intent(getApplicationContext(), DetailActCls.class);
                viewDetails.putExtra("titulo", title14);
                viewDetails.putExtra("desc", desc14);
                viewDetails.putExtra("gif", gif14);
                viewDetails.putExtra("video", video14);
                startActivity(viewDetails);
            }
        });
        lin15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                finishing = true;
                Intent viewDetails = new Intent(getApplicationContext(), DetailActCls.class);
                viewDetails.putExtra("titulo", title15);
                viewDetails.putExtra("desc", desc15);
                viewDetails.putExtra("gif", gif15);
                viewDetails.putExtra("video", video15);
                startActivity(viewDetails);
            }
        });



        //CABIAR ORIENTACION PROGRESBAR
        progressBar = findViewById(R.id.progressBar);
        // Drawn rotated 180 degrees, so the fill runs from the opposite end as the countdown
        // lowers the value.
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // timer2 carries the status prompt, blanked by the first live tick.
        statusText.setText(R.string.start);

        //SET TTS
        speechHelper = new SpeechHelper();
        // init has to run before any speak call; Play and Pause, the first callers, cannot fire
        // until onCreate returns.
        speechHelper.init(this);

        //SET BUTTONS ACTIONS
        ImageView exitClase = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed so it shares the finishing flag and the return to
        // MainActivity.
        exitClase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Unlike settings and info, the menu handler sets no flag.
        ImageView openMenu = findViewById(R.id.buttonMenu);
        openMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(WEnt05.this);
            }
        });
        ImageView openEditar = findViewById(R.id.buttonEditar);
        openEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, so on return resumeCountdown is false and the user presses
                // Play to continue from remainingMillis.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after some buttons are wired but still inside onCreate, before any handler or
        // timer callback can read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView openRutinas = findViewById(R.id.buttonInfo);
        openRutinas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog does not pause the activity, so onPause plays no part; the flag alone
                // makes a running timer cancel on its next tick, and Play restarts it.
                paused = true;
                new InfoDialog(WEnt05.this);
            }
        });
        //BOTON PLAY
        ImageView startRutina = findViewById(R.id.continuar);
        startRutina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play is the only button that starts or resumes the countdown. Each press creates
                // a new timer from remainingMillis, after the old one is cancelled.
                startCountdown();
            }
        });

        //BOTON PAUSA
        ImageView pausaRutina = findViewById(R.id.pausa);
        // Pause only speaks and sets the flag; the timer stops at its next tick, remainingMillis
        // keeps the last shown value, and Play resumes from there.
        pausaRutina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(getResources().getString(R.string.sn_pause));
                }
                paused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Inner class that reads the activity's statics; constructing it builds and shows the dialog
     * at once, and the created object itself is not kept.
     */
    public class InfoDialog {

        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key dismisses it as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background define the visible
            // shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width (FILL_PARENT equals MATCH_PARENT), height from the content, then anchored
            // to the bottom with the DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView text1 = dialog.findViewById(R.id.textRutina);
            // Shows the header resources and timings assigned in onCreate.
            text1.setText(headerTitleRes);
            TextView text2 = dialog.findViewById(R.id.textDesc);
            text2.setText(headerDescRes);
            TextView text3 = dialog.findViewById(R.id.textTimeEx);
            text3.setText(exerciseSeconds);
            TextView text31 = dialog.findViewById(R.id.textTimeRest);
            text31.setText(restSeconds);
            TextView text4 = dialog.findViewById(R.id.textCoach);
            text4.setText(coachTextRes);
            Button userIng = (Button) dialog.findViewById(R.id.buttonOk);
            userIng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown last, after every view has been filled.
            dialog.show();
        }
    }

}
