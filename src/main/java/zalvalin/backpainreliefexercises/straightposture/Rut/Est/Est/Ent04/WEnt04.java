/*
 * Shows one stretching routine of fifteen exercises with a lead-in countdown, then opens
 * ActivityFrags when the countdown ends. onCreate fills the public static fields with each
 * exercise's title, description, gif and video key, shows them in the list, and wires the buttons.
 * The countdown does not start on its own; it begins only when the continue button, or onResume
 * after an interrupted run, calls startTimer. The click handlers, the lifecycle callbacks and the
 * timer share the paused and leaving flags. The timer checks them on every tick and cancels itself
 * when either is set, while mTimeLeft carries the remaining time from one timer instance to the
 * next.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04;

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
import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.w.ActivityFrags;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Routine screen whose instance state is the lead-in countdown; the routine data itself lives in
 * static fields so it belongs to the class, not to this instance.
 */
public class WEnt04 extends AppCompatActivity {

    /**
     * Bottom-sheet summary of the routine built from titleRes, descRes, exerciseSeconds,
     * restSeconds and coachTextRes, so it needs onCreate to have set those first; the info button
     * is the only place it is created, which keeps that order.
     */
    public class InfoDialog {
        /**
         * Building the object shows the dialog at once; the caller keeps no reference, so only the
         * OK button or the back key closes it.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable means the back key dismisses the dialog as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible around
            // the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Width fills the screen and height fits the content; with the bottom gravity set
            // below, the dialog sits as a strip along the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The enter and exit animation is set through the window attributes before show, so it
            // already applies to the first appearance.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(titleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachTextRes);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not clear the paused flag set by the info button, so the
                    // countdown stays stopped until continue is tapped.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    /**
     * Work and rest lengths kept as display strings, set once in onCreate to "30" and "15"; this
     * class only shows them and never parses them.
     */
    public static String exerciseSeconds, restSeconds;
    /**
     * String, drawable and string resource ids for the header, set in onCreate and read again by
     * InfoDialog.
     */
    public static int coachTextRes, titleRes, descRes, imageRes;
    /**
     * Fifteen groups of title, description, gif and video key, numbered in list order; group N
     * fills row textN, gifN and secsN, and feeds the click on layoutEjerN. Being public static,
     * they stay set after this activity finishes for as long as the process lives.
     */
    public static String title01, desc01, gif01, video01, title02, desc02, gif02, video02;
    public static String title03, desc03, gif03, video03, title04, desc04, gif04, video04;
    public static String title05, desc05, gif05, video05, title06, desc06, gif06, video06;
    public static String title07, desc07, gif07, video07, title08, desc08, gif08, video08;
    public static String title09, desc09, gif09, video09, title10, desc10, gif10, video10;
    public static String title11, desc11, gif11, video11, title12, desc12, gif12, video12;
    public static String title13, desc13, gif13, video13, title14, desc14, gif14, video14;
    public static String title15, desc15, gif15, video15;
    /**
     * Lead-in progress, set to the remaining milliseconds divided by 100, so a 10000 ms start
     * shows 100; onCreate draws it rotated by 180 degrees.
     */
    private ProgressBar progressBar;
    /**
     * timerText shows whole seconds left; statusText shows the start prompt until the first
     * visible tick clears it.
     */
    private TextView timerText, statusText;
    /**
     * Created and initialized in onCreate; startTimer, onFinish and the pause button speak through
     * it.
     */
    private SpeechHelper voice = null;
    /**
     * paused is set by the pause, info and edit buttons and by any exercise row; leaving is set by
     * back and by the rows; only startTimer clears both.
     */
    private boolean paused = false, leaving = false;
    /**
     * The running countdown; each startTimer cancels the old one before replacing it, so two never
     * tick at the same time.
     */
    private TickCountdownTimer timer;
    /**
     * One-shot flag written in onPause and consumed in onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Remaining lead-in in milliseconds, starting at 10000 and updated on each visible tick;
     * nothing here resets it, so after a pause at 4280 ms the next start counts down from 4280.
     */
    private long mTimeLeft = 10000L;
    /**
     * Default shared preferences, assigned in onCreate and read by the timer callbacks and the
     * pause button.
     */
    private SharedPreferences preferences;

    /**
     * Clears both flags, cancels any timer still running, starts a new one from mTimeLeft with 100
     * ms ticks, and announces the start when speech is on. Called by the continue button and by
     * onResume.
     */
    private void startTimer() {
        // Both flags must be cleared before the new timer starts, or its first tick would see them
        // set and cancel it at once.
        paused = false;
        leaving = false;
        // Cancelling first matters when continue is tapped during a running countdown; otherwise
        // two timers would write the views and both could reach onFinish.
        if (timer != null) {
            timer.cancel();
        }
        // A 100 ms interval gives ten ticks per second, matching the progress scale of one unit
        // per 100 ms.
        timer = new TickCountdownTimer(mTimeLeft, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause, leaving and opening a detail
                // screen only set these flags, and the timer stops itself on its next tick, up to
                // 100 ms later.
                if (!paused && !leaving) {
                    // Integer division truncates: 9950 ms shows 9, and anything under 1000 ms
                    // shows 0 for the last second.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    // For example, 7340 ms left gives progress 73.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saved so a later startTimer resumes from here; it can trail real time by up
                    // to one tick.
                    mTimeLeft = millisUntilFinished;
                } else {
                    // Cancels this very timer; mTimeLeft keeps the value from the last visible
                    // tick, which is where a restart begins.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // If a flag was set after the last tick, finishing does nothing: no sound, no
                // speech and no navigation.
                if (paused || leaving) {
                    return;
                }
                // The "pito" preference gates the alert sound and counts as on when it was never
                // saved.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Announces the first exercise's title, since the routine opened next starts
                    // with it.
                    String speakWords = title01;
                    voice.speak(speakWords);
                }
                // The last tick can leave a small value such as 1 on the bar, so it is zeroed
                // explicitly.
                progressBar.setProgress(0);
                Intent i = new Intent(WEnt04.this, ActivityFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity together with the ones below it in the task
                // that share its affinity, so back from ActivityFrags does not return to this
                // screen.
                finishAffinity();
            }
        };
        timer.start();
        // This start announcement is spoken on every startTimer call, including the restart from
        // onResume.
        if (preferences.getBoolean("voz", true)) {
            String speakWords = getResources().getString(R.string.start2);
            voice.speak(speakWords);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // The timer is cancelled in every case; whether it comes back depends only on
        // resumeCountdown computed just above.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so a later resume, with no countdown interrupted,
        // does not start one.
        if (resumeCountdown) {
            resumeCountdown = false;
            startTimer();
        }
    }

    /**
     * Setting leaving stops a running timer on its next tick and keeps onFinish from navigating;
     * the close button also routes here.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        // finish only marks this activity to close, so it can still launch MainActivity right
        // after.
        startActivity(new Intent(WEnt04.this, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Header image, title and description, plus the coach text used only by InfoDialog.
        imageRes = R.drawable.est_warm_04;
        titleRes = R.string.est_warm_04;
        descRes = R.string.Desc_estiramientoa;
        coachTextRes = R.string.est_plans_03_coach;
        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(titleRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);

        exerciseSeconds = "30"; // segundos de trabajo/ejercicio
        restSeconds = "15"; // segundos de descanso

        // Each block of four lines fills one exercise slot; the order here sets the row order and
        // decides which title onFinish speaks.
        title01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = ExerciseImages.exerciseImage06;
        // The video key from EncodedKeys is stored as given and passed on unchanged as the "video"
        // extra.
        video01 = EncodedKeys.encLowerV;
        title02 = getResources().getString(R.string.est_07);
        desc02 = getResources().getString(R.string.Desc_est_07);
        gif02 = ExerciseImages.exerciseImage07;
        video02 = EncodedKeys.encLowerW;
        title03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = ExerciseImages.exerciseImage08;
        video03 = EncodedKeys.encLowerX;
        title04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = ExerciseImages.exerciseImage09;
        video04 = EncodedKeys.encLowerY;
        title05 = getResources().getString(R.string.est_65);
        desc05 = getResources().getString(R.string.Desc_est_65);
        gif05 = ExerciseImages.exerciseImage65;
        video05 = EncodedKeys.encUpperC0;
        title06 = getResources().getString(R.string.est_66);
        desc06 = getResources().getString(R.string.Desc_est_66);
        gif06 = ExerciseImages.exerciseImage66;
        video06 = EncodedKeys.encUpperD0;
        title07 = getResources().getString(R.string.est_39);
        desc07 = getResources().getString(R.string.Desc_est_39);
        gif07 = ExerciseImages.exerciseImage39;
        video07 = EncodedKeys.encLowerC0;
        title08 = getResources().getString(R.string.est_63);
        desc08 = getResources().getString(R.string.Desc_est_63);
        gif08 = ExerciseImages.exerciseImage63;
        video08 = EncodedKeys.encUpperA0;
        title09 = getResources().getString(R.string.est_03);
        desc09 = getResources().getString(R.string.Desc_est_03);
        gif09 = ExerciseImages.exerciseImage03;
        video09 = EncodedKeys.encLowerS;
        title10 = getResources().getString(R.string.est_04);
        desc10 = getResources().getString(R.string.Desc_est_04);
        gif10 = ExerciseImages.exerciseImage04;
        video10 = EncodedKeys.encLowerT;
        title11 = getResources().getString(R.string.est_05);
        desc11 = getResources().getString(R.string.Desc_est_05);
        gif11 = ExerciseImages.exerciseImage05;
        video11 = EncodedKeys.encLowerU;
        title12 = getResources().getString(R.string.est_75);
        desc12 = getResources().getString(R.string.Desc_est_75);
        gif12 = ExerciseImages.exerciseImage75;
        video12 = EncodedKeys.encUpperM0;
        title13 = getResources().getString(R.string.est_76);
        desc13 = getResources().getString(R.string.Desc_est_76);
        gif13 = ExerciseImages.exerciseImage76;
        video13 = EncodedKeys.encUpperN0;
        title14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = ExerciseImages.exerciseImage14;
        video14 = EncodedKeys.encUpperD;
        title15 = getResources().getString(R.string.est_02);
        desc15 = getResources().getString(R.string.Desc_est_02);
        gif15 = ExerciseImages.exerciseImage02;
        video15 = EncodedKeys.encLowerR;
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
        // Glide loads each gif string into its GifImageView; Glide.with(this) ties the requests to
        // this activity's lifecycle.
        GifImageView gif01View = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif01View);
        GifImageView gif02View = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02View);
        GifImageView gif03View = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03View);
        GifImageView gif04View = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04View);
        GifImageView gif05View = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05View);
        GifImageView gif06View = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06View);
        GifImageView gif07View = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07View);
        GifImageView gif08View = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif08View);
        GifImageView gif09View = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif09View);
        GifImageView gif10View = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif10View);
        GifImageView gif11View = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif11View);
        GifImageView gif12View = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif12View);
        GifImageView gif13View = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif13View);
        GifImageView gif14View = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif14View);
        GifImageView gif15View = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15View);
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

        // Each row opens the detail screen for the exercise in the same slot.
        LinearLayout ejer01Layout = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout ejer02Layout = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout ejer03Layout = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout ejer04Layout = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout ejer05Layout = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout ejer06Layout = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout ejer07Layout = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout ejer08Layout = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout ejer09Layout = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout ejer10Layout = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout ejer11Layout = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout ejer12Layout = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout ejer13Layout = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout ejer14Layout = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout ejer15Layout = (LinearLayout) findViewById(R.id.layoutEjer15);
        // Sets both flags so a running countdown stops on its next tick, then opens DetailActCls
        // with the "titulo", "desc", "gif" and "video" extras. Because paused is set, onPause
        // schedules no resume, so after returning the countdown stays stopped until continue is
        // tapped. The fourteen handlers below follow the same pattern for their own slot.
        ejer01Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                // The application context here only names the target component; the launch itself
                // goes through this activity's startActivity.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        ejer02Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer03Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer04Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer05Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer06Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer07Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer08Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer09Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer10Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer11Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer12Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer13Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer14Layout.setOnClickListener(new View.OnClickListener() {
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
        ejer15Layout.setOnClickListener(new View.OnClickListener() {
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

        progressBar = findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar's drawing direction.
        progressBar.setRotation(180.0F);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // Shown until the first visible tick clears it.
        statusText.setText(R.string.start);
        voice = new SpeechHelper();
        // The voice must be initialized before startTimer or the pause button speak through it.
        voice.init(this);
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reuses the back behavior: stop the countdown, finish, go to MainActivity.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu changes no flags, so a running countdown keeps going behind it.
                new MenuDialog(WEnt04.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets only paused, so onPause schedules no resume; leaving stays false.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned before the continue and pause buttons are wired, the only handlers here that
        // read preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first means the countdown stays stopped while the summary is open and
                // after it closes.
                paused = true;
                new InfoDialog(WEnt04.this);
            }
        });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also the first start; tapping during a run cancels and restarts from the saved
                // time and repeats the start announcement.
                startTimer();
            }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause announcement is spoken even when no countdown is running.
                if (preferences.getBoolean("voz", true)) {
                    String speakWords = getResources().getString(R.string.sn_pause);
                    voice.speak(speakWords);
                }
                // Only the flag is set; the timer cancels itself within 100 ms and the display
                // freezes at its last value.
                paused = true;
            }
        });

        // Hands the launch intent to onNewIntent, which this class does not override, so the
        // inherited handling applies.
        onNewIntent(getIntent());
    }
}
