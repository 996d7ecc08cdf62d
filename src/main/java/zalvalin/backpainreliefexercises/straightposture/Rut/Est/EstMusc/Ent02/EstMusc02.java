/*
 * Runs one stretching-routine screen: it fills fifteen exercise rows with titles, animations and
 * durations, and lets the user open any row in a detail screen. A Continue tap starts a short
 * countdown that resumes from wherever it last stopped. The countdown's callbacks and the tap
 * handlers share the paused and exiting flags and the remaining time in totalMillis. Any tap that
 * sets a flag makes the running timer cancel itself on its next tick. When the countdown runs out,
 * the screen may beep and speak, then hands over to ActivityFrags and closes every activity
 * beneath it in the task.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02;

import android.annotation.SuppressLint;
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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.w.ActivityFrags;
import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class EstMusc02 extends AppCompatActivity {

    /**
     * The large view shows whole seconds left. The small view shows the start label from onCreate
     * until the first tick blanks it.
     */
    private TextView timerText, timerTextSmall;
    /**
     * Progress is counted in tenths of a second, so a full 10000 ms countdown starts the bar at
     * 100.
     */
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private SpeechHelper voiceGuide = null;
    /**
     * Set by the pause, info, edit and row taps. Only startTimer clears it, so any of those taps
     * leaves the countdown stopped until Continue is tapped again.
     */
    private boolean paused = false;
    /**
     * Holds only the latest countdown, because startTimer cancels the previous one before
     * replacing it.
     */
    private TickCountdownTimer timer;
    /**
     * Records in onPause whether a countdown was still live, so onResume restarts only a countdown
     * that the user had not stopped.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when leaving through back or a row tap. Timer callbacks then do nothing, so a late tick
     * or finish cannot open ActivityFrags after the user has left.
     */
    private boolean exiting = false;
    /**
     * Milliseconds left in the countdown, starting at 10 s. Every live tick overwrites it and
     * startTimer restarts from it. It is never set back to 10000, so after a pause at 4300 ms the
     * next Continue runs 4.3 s.
     */
    private long totalMillis = 10000;


    /**
     * Static, so these hold the resource ids from the latest onCreate of this class. DialogInfo
     * reads them to fill the info sheet.
     */
    public static int imageRes;
    public static int titleRes;
    public static int descRes;
    public static int coachRes;

    /**
     * Suffix n is the animation for row n. Each is loaded into gif n and sent as the "gif" extra
     * when row n is tapped.
     */
    public static String gifUrl01, gifUrl02, gifUrl03, gifUrl04,
            gifUrl05, gifUrl06, gifUrl07, gifUrl08, gifUrl09, gifUrl10, gifUrl11,
                         gifUrl12, gifUrl13, gifUrl14, gifUrl15;

    /**
     * Suffix n is passed unchanged as the "video" extra for row n.
     */
    public static String videoUrl01, videoUrl02, videoUrl03, videoUrl04,
            videoUrl05, videoUrl06, videoUrl07, videoUrl08, videoUrl09, videoUrl10,
            videoUrl11, videoUrl12, videoUrl13, videoUrl14, videoUrl15;

    /**
     * Kept as strings because they go straight into TextViews. The exercise value is shown on
     * every row and in the info sheet, while the rest value appears only in the info sheet.
     */
    public static String exerciseSeconds, restSeconds;

    /**
     * Suffix n is the description sent as the "desc" extra for row n.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    /**
     * Suffix n is the label of row n and its "titulo" extra. title01 is also spoken when the
     * countdown finishes.
     */
    public static String title01, title02, title03, title04, title05, title06, title07, title08, title09,
            title10, title11, title12, title13, title14, title15;

    /**
     * Starts or resumes the countdown. It clears both flags, so it also undoes an earlier pause or
     * row tap. It reads prefs, voiceGuide and the timer views, which onCreate must set before any
     * tap or onResume can call this.
     */
    private void startTimer() {
        paused = false; exiting = false;

        // Resumes the countdown from the time left when it was last stopped
        long initialMillis = totalMillis;

        // Without this cancel, a second Continue tap would leave two countdowns writing to the
        // same views and to totalMillis.
        if (timer != null) {
            timer.cancel();
        }
        // The second argument, 100, matches the tenth-of-a-second unit that onTick uses for
        // progress.
        timer = new TickCountdownTimer(initialMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick because the tap handlers only set them;
                // stopping the timer is left to the timer itself.
                if (!paused && !exiting) {
                    // Integer division drops the fraction, so 9950 ms shows "9" and the last 999
                    // ms show "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    timerTextSmall.setText("");
                    // For example, 7340 ms left gives progress 73.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving here is what lets a later startTimer resume at the last tick instead
                    // of at 10 s.
                    totalMillis = millisUntilFinished;
                } else {
                    // Cancelling on the first tick after a flag is set ends the countdown; the
                    // value saved by the previous tick is kept for a resume.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Guards the case where the countdown ran out after the user paused or left, so no
                // sound, speech or navigation happens then.
                if (paused || exiting) {
                    return;
                }
                // The "pito" preference turns the beep on or off and counts as on when it was
                // never saved.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }

                // The "voz" preference likewise defaults to on and controls all speech on this
                // screen.
                if (prefs.getBoolean("voz", true)) {
                    String ex_voz = title01;
                    voiceGuide.speak(ex_voz);
                }

                // Empties the bar, because the last tick may have left a small non-zero value.
                progressBar.setProgress(0);

                // Moves on to ActivityFrags with no transition animation.
                Intent intent = new Intent(EstMusc02.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this screen together with the activities below it in the
                // task, so back from ActivityFrags will not land here.
                finishAffinity();
            }
        };
        timer.start();
        // Spoken after start() is called, so the announcement and the countdown begin together.
        if (prefs.getBoolean("voz", true)) {
            String ex_voz = getResources().getString(R.string.start2);
            voiceGuide.speak(ex_voz);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !exiting;
        // Cancelling stops ticks while hidden. totalMillis keeps the last tick's value for
        // onResume.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only if onPause saw a live countdown. Clearing the flag first makes sure one
        // pause gives at most one restart.
        if (resumeCountdown) {
            resumeCountdown = false;
            startTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish so a pending tick or finish callback does nothing.
        exiting = true;
        finish();
        // Opens MainActivity itself instead of relying on the back stack, which finishAffinity in
        // other screens may have cleared.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // These four ids feed both this screen and DialogInfo, so they are set before any tap can
        // open the dialog.
        imageRes = R.drawable.est_musc_02;
        titleRes = R.string.est_musc_02;
        descRes = R.string.Desc_estiramientoa;
        coachRes = R.string.est_plans_01_coach;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imageRes);

        TextView textViewTitulo = findViewById(R.id.titulo);
        textViewTitulo.setText(titleRes);

        TextView textViewDesc = findViewById(R.id.desc);
        textViewDesc.setText(descRes);

        // Every row shows the same exercise time.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Each block fills one row's title, description, animation and video key. The suffix ties
        // the block to the matching text, gif, secs and layout views below.
        title01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gifUrl01 = ExerciseImages.exerciseImage06;
        videoUrl01 = EncodedKeys.encLowerV;

        title02 = getResources().getString(R.string.est_07);
        desc02 = getResources().getString(R.string.Desc_est_07);
        gifUrl02 = ExerciseImages.exerciseImage07;
        videoUrl02 = EncodedKeys.encLowerW;

        title03 = getResources().getString(R.string.est_10);
        desc03 = getResources().getString(R.string.Desc_est_10);
        gifUrl03 = ExerciseImages.exerciseImage10;
        videoUrl03 = EncodedKeys.encLowerZ;

        title04 = getResources().getString(R.string.est_11);
        desc04 = getResources().getString(R.string.Desc_est_11);
        gifUrl04 = ExerciseImages.exerciseImage11;
        videoUrl04 = EncodedKeys.encUpperA;

        title05 = getResources().getString(R.string.est_14);
        desc05 = getResources().getString(R.string.Desc_est_14);
        gifUrl05 = ExerciseImages.exerciseImage14;
        videoUrl05 = EncodedKeys.encUpperD;

        title06 = getResources().getString(R.string.est_26);
        desc06 = getResources().getString(R.string.Desc_est_26);
        gifUrl06 = ExerciseImages.exerciseImage26;
        videoUrl06 = EncodedKeys.encUpperP;

        title07 = getResources().getString(R.string.est_27);
        desc07 = getResources().getString(R.string.Desc_est_27);
        gifUrl07 = ExerciseImages.exerciseImage27;
        videoUrl07 = EncodedKeys.encUpperQ;

        title08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gifUrl08 = ExerciseImages.exerciseImage30;
        videoUrl08 = EncodedKeys.encUpperT;

        title09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gifUrl09 = ExerciseImages.exerciseImage32;
        videoUrl09 = EncodedKeys.encUpperV;

        title10 = getResources().getString(R.string.est_35);
        desc10 = getResources().getString(R.string.Desc_est_35);
        gifUrl10 = ExerciseImages.exerciseImage35;
        videoUrl10 = EncodedKeys.encUpperY;

        title11 = getResources().getString(R.string.est_36);
        desc11 = getResources().getString(R.string.Desc_est_36);
        gifUrl11 = ExerciseImages.exerciseImage36;
        videoUrl11 = EncodedKeys.encUpperZ;

        title12 = getResources().getString(R.string.est_37);
        desc12 = getResources().getString(R.string.Desc_est_37);
        gifUrl12 = ExerciseImages.exerciseImage37;
        videoUrl12 = EncodedKeys.encLowerA0;

        title13 = getResources().getString(R.string.est_38);
        desc13 = getResources().getString(R.string.Desc_est_38);
        gifUrl13 = ExerciseImages.exerciseImage38;
        videoUrl13 = EncodedKeys.encLowerB0;

         title14 = getResources().getString(R.string.est_39);
         desc14 = getResources().getString(R.string.Desc_est_39);
         gifUrl14 = ExerciseImages.exerciseImage39;
         videoUrl14 = EncodedKeys.encLowerC0;

        title15 = getResources().getString(R.string.est_40);
        desc15 = getResources().getString(R.string.Desc_est_40);
        gifUrl15 = ExerciseImages.exerciseImage40;
        videoUrl15 = EncodedKeys.encLowerD0;

        // The layout must hold views text01 through text15. A missing id makes findViewById return
        // null, and the setText call then throws.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(title01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(title02);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(title03);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(title04);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(title05);

        TextView text06 = findViewById(R.id.text06);
        text06.setText(title06);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(title07);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(title08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(title09);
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

        // Glide loads each animation into its view in the background, bound to this activity's
        // lifecycle.
        GifImageView gifimagen01 = findViewById(R.id.gif01);
        Glide.with(this).load(gifUrl01).into(gifimagen01);

        GifImageView gifimagen02 = findViewById(R.id.gif02);
        Glide.with(this).load(gifUrl02).into(gifimagen02);
        GifImageView gifimagen03 = findViewById(R.id.gif03);
        Glide.with(this).load(gifUrl03).into(gifimagen03);
        GifImageView gifimagen04 = findViewById(R.id.gif04);
        Glide.with(this).load(gifUrl04).into(gifimagen04);
        GifImageView gifimagen05 = findViewById(R.id.gif05);
        Glide.with(this).load(gifUrl05).into(gifimagen05);

        GifImageView gifimagen06 = findViewById(R.id.gif06);
        Glide.with(this).load(gifUrl06).into(gifimagen06);
        GifImageView gifimagen07 = findViewById(R.id.gif07);
        Glide.with(this).load(gifUrl07).into(gifimagen07);
        GifImageView gifimagen08 = findViewById(R.id.gif08);
        Glide.with(this).load(gifUrl08).into(gifimagen08);
        GifImageView gifimagen09 = findViewById(R.id.gif09);
        Glide.with(this).load(gifUrl09).into(gifimagen09);
        GifImageView gifimagen10 = findViewById(R.id.gif10);
        Glide.with(this).load(gifUrl10).into(gifimagen10);

        GifImageView gifimagen11 = findViewById(R.id.gif11);
        Glide.with(this).load(gifUrl11).into(gifimagen11);
        GifImageView gifimagen12 = findViewById(R.id.gif12);
        Glide.with(this).load(gifUrl12).into(gifimagen12);

        GifImageView gifimagen13 = findViewById(R.id.gif13);
        Glide.with(this).load(gifUrl13).into(gifimagen13);

        GifImageView gifimagen14 = findViewById(R.id.gif14);
        Glide.with(this).load(gifUrl14).into(gifimagen14);

        GifImageView gifimagen15 = findViewById(R.id.gif15);
        Glide.with(this).load(gifUrl15).into(gifimagen15);

        // All fifteen duration labels show exerciseSeconds, "30".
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

        // Each row layout is the tap target that opens that exercise's details.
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

        // Sets both flags, so the countdown stops on its next tick and onPause will not schedule a
        // restart. Back on this screen, the user must tap Continue to carry on from the saved
        // time.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; exiting = true;
                // DetailActCls receives the row's texts and keys as "titulo", "desc", "gif" and
                // "video" extras. Rows 2 to 15 below repeat this with their own suffix.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gifUrl01);
                intent.putExtra("video", videoUrl01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gifUrl02);
                intent.putExtra("video", videoUrl02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gifUrl03);
                intent.putExtra("video", videoUrl03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gifUrl04);
                intent.putExtra("video", videoUrl04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gifUrl05);
                intent.putExtra("video", videoUrl05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gifUrl06);
                intent.putExtra("video", videoUrl06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gifUrl07);
                intent.putExtra("video", videoUrl07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gifUrl08);
                intent.putExtra("video", videoUrl08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gifUrl09);
                intent.putExtra("video", videoUrl09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gifUrl10);
                intent.putExtra("video", videoUrl10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gifUrl11);
                intent.putExtra("video", videoUrl11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gifUrl12);
                intent.putExtra("video", videoUrl12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gifUrl13);
                intent.putExtra("video", videoUrl13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gifUrl14);
                intent.putExtra("video", videoUrl14);
                startActivity(intent);
            }
        });

        // Last row; it follows the same pattern with suffix 15.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; exiting = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gifUrl15);
                intent.putExtra("video", videoUrl15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Turning the bar 180 degrees flips it, so its fill sits at the opposite end from the
        // default.
        progressBar.setRotation(180f);
        timerText = findViewById(R.id.timer);
        timerTextSmall = findViewById(R.id.timer2);
        // Shown until the first tick replaces it with an empty string.
        timerTextSmall.setText(R.string.start);
        voiceGuide = new SpeechHelper();
        // The speech helper is initialised here, before Continue, pause or a finished countdown
        // can ask it to speak.
        voiceGuide.init(this);

        ImageView closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon takes the same path as the system back button, including setting
                // the exiting flag.
                onBackPressed();
            }
        });

        ImageView menuButton = findViewById(R.id.buttonMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is built with this activity as its context.
                new MenuDialog(EstMusc02.this);
            }
        });

        ImageView editarButton = findViewById(R.id.buttonEditar);
        editarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets only paused, not exiting, so after returning from settings the countdown
                // stays stopped until Continue is tapped.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are attached but still inside onCreate, so it exists before
        // any tap handler or onResume uses it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing while the info sheet is open keeps the countdown still. Dismissing the
                // sheet does not undo this.
                paused = true;
                new DialogInfo(EstMusc02.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new timer object. One left from earlier is cancelled first.
                startTimer();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Announces the pause before stopping, when speech is enabled.
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    voiceGuide.speak(pausa);
                }

                // The timer is not cancelled directly. Its next tick sees the flag and cancels,
                // keeping totalMillis at that tick's value.
                paused = true;
            }
        });

        // This class does not override onNewIntent, so the launching intent goes to the inherited
        // handler.
        onNewIntent(getIntent());
    }

    /**
     * Inner class, so it reads the outer activity's static resource ids and durations. Creating an
     * instance builds and shows the sheet at once; the object itself is not kept.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Drops the title bar and makes the window transparent, so only the layout's own
            // background shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width but only as tall as its content. With bottom gravity, it shows as a sheet
            // along the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView dialogTitle = dialog.findViewById(R.id.textRutina);
            // Filled from the same ids and strings that onCreate set, so the sheet always
            // describes this routine.
            dialogTitle.setText(titleRes);

            TextView dialogText = dialog.findViewById(R.id.textDesc);
            dialogText.setText(descRes);

            TextView timerText = dialog.findViewById(R.id.textTimeEx);
            // This local timerText is a view in the dialog, not the activity's countdown field of
            // the same name.
            timerText.setText(exerciseSeconds);

            TextView restText = dialog.findViewById(R.id.textTimeRest);
            restText.setText(restSeconds);

            TextView coachText = dialog.findViewById(R.id.textCoach);
            coachText.setText(coachRes);

            Button okButton = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the sheet and leaves paused set.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shown last, after every view has been filled.
            dialog.show();
        }
    }
    }
