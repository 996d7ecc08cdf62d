/*
 * Shows day 22 of a stretching plan. onCreate fills public static fields with the day's labels and
 * with a title, description, preview and video value for each of fifteen exercises, then binds
 * them into the list rows. Tapping a row opens DetailActCls with that exercise's four values as
 * extras. Only the play button starts a lead-in countdown, which updates a seconds label and a
 * progress bar; when it finishes it may beep and speak, then starts ActFrags and calls
 * finishAffinity. The interrupted and leaving flags are the shared stop signals: handlers set
 * them, each tick checks them, and onPause reads them to decide whether onResume restarts the
 * countdown.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias;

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

public class Dia22 extends AppCompatActivity {
    /**
     * Day label as text. Each onCreate overwrites it, and both the main screen and InfoDialog show
     * it.
     */
    public static String dayNumber;
    /**
     * Stays null until onCreate calls init, so nothing may speak before onCreate has run that far.
     */
    private SpeechHelper voiceSpeaker = null;
    /**
     * Soft stop flag. Pause, info, settings and every exercise row set it, and startCountdown
     * clears it. While it is true, the next onTick cancels the timer and onFinish does nothing.
     */
    private boolean interrupted = false;
    /**
     * Holds the one live countdown, so a new start or onPause can cancel the old one before
     * anything else runs.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was running and nothing had stopped it. onResume reads
     * it once and clears it.
     */
    private boolean resumeCountdown = false;
    /**
     * Hard stop flag, set by back navigation and by exercise rows. It stops ticks the same way
     * interrupted does, and it also keeps onPause from scheduling an automatic resume.
     */
    private boolean leaving = false;


    private TextView statusText;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Time left in the lead-in, in milliseconds. Each tick saves its value here, so a restart goes
     * on from where the countdown stopped. For example, a pause at 6400 leaves 6400, and the next
     * start runs 6.4 s.
     */
    private long remainingMillis = 10000;

    /**
     * Starts or restarts the lead-in from remainingMillis. It clears both stop flags first;
     * otherwise the first tick would see a stale flag and cancel the new timer at once.
     */
    private void startCountdown() {
        interrupted = false;
        leaving = false;
        long timeToRun = remainingMillis;

        // Cancels any earlier timer, so a second press on play never leaves two countdowns ticking
        // on the same views.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms. Each tick either cancels, when a stop flag is set, or refreshes the
        // views and saves the time left.
        timer = new TickCountdownTimer(timeToRun, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked inside the tick, so pause and the other stop buttons take
                // effect on the next tick and not at once.
                if (interrupted || leaving) {
                    cancel();
                } else {
                    // Integer division drops the fraction, so 9950 ms shows as 9 and 999 ms shows
                    // as 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    // The bar counts in 100 ms units: 10000 ms gives 100, and 7350 ms gives 73.
                    int progressValue = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressValue);
                    // Saving the time left here is what lets onResume and the play button go on
                    // from this point and not start again from the full length.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A countdown stopped by a flag must not go on to the next screen, so onFinish
                // returns early in that case.
                if (interrupted || leaving) {
                    return;
                }
                // The beep is on unless the "pito" preference has been set to false.
                if (preferences.getBoolean("pito", true))
                    AlertSound.playAlert(getApplicationContext());
                // With the "voz" preference on, which is the default, it speaks the first
                // exercise's title as the routine begins.
                if (preferences.getBoolean("voz", true)) {
                    String frase = exerciseTitle1;
                    voiceSpeaker.speak(frase);
                }
                // Empties the bar before leaving, so the view is already cleared if it is seen
                // again.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia22.this, ActFrags.class);
                startActivity(intent);
                // Passing 0 for both animations swaps screens with no transition.
                Dia22.this.overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the ones below it in the task that
                // share its affinity. Back from ActFrags will therefore not return here.
                finishAffinity();
            }
        };
        // The timer starts before the spoken cue, so speech does not delay the countdown.
        timer.start();


        // Every call speaks the start phrase when "voz" is on. This includes a resume from
        // onResume and each press on play.
        if (preferences.getBoolean("voz", true)) {
            String frase = getResources().getString(R.string.start2);
            voiceSpeaker.speak(frase);
        }
    }

    /**
     * Assigned near the end of onCreate. startCountdown and the pause handler read it, and both
     * run only from clicks or onResume, which come after onCreate.
     */
    private SharedPreferences preferences;

    /**
     * The int fields hold resource IDs. The TextView setText(int) overload resolves them to
     * strings, and setImageResource resolves the drawable.
     */
    public static int dayTitleResId;
    public static int routineTitleResId;
    public static int coachResId;
    public static int descResId;
    public static int planesResId;
    public static int imageResId;
    /**
     * Kept as text because the values go straight into TextViews: "30" for each exercise row and
     * "15" in the info dialog.
     */
    public static String exerciseSeconds;
    public static String restSeconds;

    //EJERCICIOS
    public static String exerciseTitle1,
            exerciseTitle2,
            exerciseTitle3,
            exerciseTitle4,
            exerciseTitle5,
            exerciseTitle6,
            exerciseTitle7,
            exerciseTitle8,
            exerciseTitle9,
            exerciseTitle10,
            exerciseTitle11,
            exerciseTitle12,
            exerciseTitle13,
            exerciseTitle14,
            exerciseTitle15;
    /**
     * Index n in each of the title, description, preview and video groups belongs to row n. The
     * four values of a row travel together into DetailActCls.
     */
    public static String exerciseDesc1,
            exerciseDesc2,
            exerciseDesc3,
            exerciseDesc4,
            exerciseDesc5,
            exerciseDesc6,
            exerciseDesc7,
            exerciseDesc8,
            exerciseDesc9,
            exerciseDesc10,
            exerciseDesc11,
            exerciseDesc12,
            exerciseDesc13,
            exerciseDesc14,
            exerciseDesc15;

    public static String exerciseGifUrl1,
            exerciseGifUrl2,
            exerciseGifUrl3,
            exerciseGifUrl4,
            exerciseGifUrl5,
            exerciseGifUrl6,
            exerciseGifUrl7,
            exerciseGifUrl8,
            exerciseGifUrl9,
            exerciseGifUrl10,
            exerciseGifUrl11,
            exerciseGifUrl12,
            exerciseGifUrl13,
            exerciseGifUrl14,
            exerciseGifUrl15;

    public static String exerciseVideoUrl1,
            exerciseVideoUrl2,
            exerciseVideoUrl3,
            exerciseVideoUrl4,
            exerciseVideoUrl5,
            exerciseVideoUrl6,
            exerciseVideoUrl7,
            exerciseVideoUrl8,
            exerciseVideoUrl9,
            exerciseVideoUrl10,
            exerciseVideoUrl11,
            exerciseVideoUrl12,
            exerciseVideoUrl13,
            exerciseVideoUrl14,
            exerciseVideoUrl15;

    /**
     * Going back here does not rely on the back stack. It marks the screen as leaving, finishes it
     * and opens Plan1Est explicitly.
     */
    @Override
    public void onBackPressed() {
        // Setting leaving stops any running countdown at its next tick and keeps onPause from
        // arming a resume.
        leaving = true;
        finish();
        // finish does not end this method, so the next screen still starts after it.
        startActivity(new Intent(Dia22.this, Plan1Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !interrupted && !leaving;
        // The timer is cancelled even when a flag already stopped it, so no tick can run while the
        // screen is hidden.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a countdown that onPause found running starts again, and the flag is cleared so a
        // second onResume cannot start it twice.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Builds the whole screen. It first sets the static day fields, then loads the exercise
     * values, then fills the rows, wires the row and toolbar clicks and sets up the timer views
     * and speech. It does not start the countdown.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These static fields are rewritten on every creation, so they always reflect the last day
        // screen that was created.
        dayNumber = "22";
        dayTitleResId = R.string.dia22;
        routineTitleResId = R.string.espacio;
        coachResId = R.string.est_reliefPain;
        descResId = R.string.Desc_estiramientoa;
        planesResId = R.string.est_plans_01;
        imageResId = R.drawable.est_plans_01;
        exerciseSeconds = "30";
        restSeconds = "15";

        ImageView imageRutina = findViewById(R.id.image);
        imageRutina.setImageResource(imageResId);

        TextView rutina = findViewById(R.id.titulo);
        // routineTitleResId is an int, so this setText looks up a string resource and does not
        // show the number.
        rutina.setText(routineTitleResId);

        TextView desc = findViewById(R.id.desc);
        desc.setText(descResId);

        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        //EJERCICIOS_START
        exerciseTitle1 = getResources().getString(R.string.est_12);
        // Row numbers do not match resource numbers. Row 1 uses est_12 and row 7 uses est_65, so
        // reordering rows means moving all four lines of a group together.
        exerciseDesc1 = getResources().getString(R.string.Desc_est_12);
        exerciseGifUrl1 = ExerciseImages.exerciseImage12;
        // The video value is handed unchanged to DetailActCls in the "video" extra.
        exerciseVideoUrl1 = EncodedKeys.encUpperB;

        exerciseTitle2 = getResources().getString(R.string.est_13);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_13);
        exerciseGifUrl2 = ExerciseImages.exerciseImage13;
        exerciseVideoUrl2 = EncodedKeys.encUpperC;

        exerciseTitle3 = getResources().getString(R.string.est_15);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_15);
        exerciseGifUrl3 = ExerciseImages.exerciseImage15;
        exerciseVideoUrl3 = EncodedKeys.encUpperE;

        exerciseTitle4 = getResources().getString(R.string.est_16);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_16);
        exerciseGifUrl4 = ExerciseImages.exerciseImage16;
        exerciseVideoUrl4 = EncodedKeys.encUpperF;

        exerciseTitle5 = getResources().getString(R.string.est_17);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_17);
        exerciseGifUrl5 = ExerciseImages.exerciseImage17;
        exerciseVideoUrl5 = EncodedKeys.encUpperG;

        exerciseTitle6 = getResources().getString(R.string.est_18);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_18);
        exerciseGifUrl6 = ExerciseImages.exerciseImage18;
        exerciseVideoUrl6 = EncodedKeys.encUpperH;

        exerciseTitle7 = getResources().getString(R.string.est_65);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_65);
        exerciseGifUrl7 = ExerciseImages.exerciseImage65;
        exerciseVideoUrl7 = EncodedKeys.encUpperC0;

        exerciseTitle8 = getResources().getString(R.string.est_66);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_66);
        exerciseGifUrl8 = ExerciseImages.exerciseImage66;
        exerciseVideoUrl8 = EncodedKeys.encUpperD0;

        exerciseTitle9 = getResources().getString(R.string.est_22);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_22);
        exerciseGifUrl9 = ExerciseImages.exerciseImage22;
        exerciseVideoUrl9 = EncodedKeys.encUpperL;

        exerciseTitle10 = getResources().getString(R.string.est_30);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_30);
        exerciseGifUrl10 = ExerciseImages.exerciseImage30;
        exerciseVideoUrl10 = EncodedKeys.encUpperT;

        exerciseTitle11 = getResources().getString(R.string.est_52);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_52);
        exerciseGifUrl11 = ExerciseImages.exerciseImage52;
        exerciseVideoUrl11 = EncodedKeys.encLowerP0;

        exerciseTitle12 = getResources().getString(R.string.est_02);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_02);
        exerciseGifUrl12 = ExerciseImages.exerciseImage02;
        exerciseVideoUrl12 = EncodedKeys.encLowerR;

        exerciseTitle13 = getResources().getString(R.string.est_47);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_47);
        exerciseGifUrl13 = ExerciseImages.exerciseImage47;
        exerciseVideoUrl13 = EncodedKeys.encLowerK0;

        exerciseTitle14 = getResources().getString(R.string.est_41);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_41);
        exerciseGifUrl14 = ExerciseImages.exerciseImage41;
        exerciseVideoUrl14 = EncodedKeys.encLowerE0;

        exerciseTitle15 = getResources().getString(R.string.est_42);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_42);
        exerciseGifUrl15 = ExerciseImages.exerciseImage42;
        exerciseVideoUrl15 = EncodedKeys.encLowerF0;
        //END

        TextView textView1 = findViewById(R.id.text01);
        // Each title goes into the row TextView with the same number, text01 to text15.
        textView1.setText(exerciseTitle1);

        TextView textView2 = findViewById(R.id.text02);
        textView2.setText(exerciseTitle2);

        TextView textView3 = findViewById(R.id.text03);
        textView3.setText(exerciseTitle3);

        TextView textView4 = findViewById(R.id.text04);
        textView4.setText(exerciseTitle4);

        TextView textView5 = findViewById(R.id.text05);
        textView5.setText(exerciseTitle5);

        TextView textView6 = findViewById(R.id.text06);
        textView6.setText(exerciseTitle6);

        TextView textView7 = findViewById(R.id.text07);
        textView7.setText(exerciseTitle7);

        TextView textView8 = findViewById(R.id.text08);
        textView8.setText(exerciseTitle8);

        TextView textView9 = findViewById(R.id.text09);
        textView9.setText(exerciseTitle9);

        TextView textView10 = findViewById(R.id.text10);
        textView10.setText(exerciseTitle10);

        TextView textView11 = findViewById(R.id.text11);
        textView11.setText(exerciseTitle11);

        TextView textView12 = findViewById(R.id.text12);
        textView12.setText(exerciseTitle12);

        TextView textView13 = findViewById(R.id.text13);
        textView13.setText(exerciseTitle13);

        TextView textView14 = findViewById(R.id.text14);
        textView14.setText(exerciseTitle14);

        TextView textView15 = findViewById(R.id.text15);
        textView15.setText(exerciseTitle15);


        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads each preview asynchronously into its view and is tied to this activity's
        // lifecycle.
        Glide.with(this).load(exerciseGifUrl1).into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGifUrl2).into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGifUrl3).into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGifUrl4).into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGifUrl5).into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGifUrl6).into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGifUrl7).into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGifUrl8).into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGifUrl9).into(gifImageView09);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGifUrl10).into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGifUrl11).into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGifUrl12).into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGifUrl13).into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGifUrl14).into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGifUrl15).into(gifImageView15);

        TextView time1 = findViewById(R.id.secs01);
        // Every row shows the same duration, exerciseSeconds, which is "30" here.
        time1.setText(exerciseSeconds);

        TextView time2 = findViewById(R.id.secs02);
        time2.setText(exerciseSeconds);

        TextView time3 = findViewById(R.id.secs03);
        time3.setText(exerciseSeconds);

        TextView time4 = findViewById(R.id.secs04);
        time4.setText(exerciseSeconds);

        TextView time5 = findViewById(R.id.secs05);
        time5.setText(exerciseSeconds);

        TextView time6 = findViewById(R.id.secs06);
        time6.setText(exerciseSeconds);

        TextView time7 = findViewById(R.id.secs07);
        time7.setText(exerciseSeconds);

        TextView time8 = findViewById(R.id.secs08);
        time8.setText(exerciseSeconds);

        TextView time9 = findViewById(R.id.secs09);
        time9.setText(exerciseSeconds);

        TextView time10 = findViewById(R.id.secs10);
        time10.setText(exerciseSeconds);

        TextView time11 = findViewById(R.id.secs11);
        time11.setText(exerciseSeconds);

        TextView time12 = findViewById(R.id.secs12);
        time12.setText(exerciseSeconds);

        TextView time13 = findViewById(R.id.secs13);
        time13.setText(exerciseSeconds);

        TextView time14 = findViewById(R.id.secs14);
        time14.setText(exerciseSeconds);

        TextView time15 = findViewById(R.id.secs15);
        time15.setText(exerciseSeconds);

        // The row containers are the click targets that open an exercise's detail screen.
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

        // Each row handler sets both flags. The countdown then stops on its next tick, and onPause
        // does not arm an automatic resume, so after returning the user must press play.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                // DetailActCls receives the row's values under the keys "titulo", "desc", "gif"
                // and "video".
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGifUrl1);
                intent.putExtra("video", exerciseVideoUrl1);
                startActivity(intent);


            }
        });

        // Same as row 1, with the row 2 values.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGifUrl2);
                intent.putExtra("video", exerciseVideoUrl2);
                startActivity(intent);

            }
        });

        // Same pattern, with the row 3 values.
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGifUrl3);
                intent.putExtra("video", exerciseVideoUrl3);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGifUrl4);
                intent.putExtra("video", exerciseVideoUrl4);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGifUrl5);
                intent.putExtra("video", exerciseVideoUrl5);
                startActivity(intent);
            }
        });

        // Rows 4 to 15 repeat the same handler, each with its own numbered values.
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGifUrl6);
                intent.putExtra("video", exerciseVideoUrl6);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGifUrl7);
                intent.putExtra("video", exerciseVideoUrl7);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGifUrl8);
                intent.putExtra("video", exerciseVideoUrl8);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGifUrl9);
                intent.putExtra("video", exerciseVideoUrl9);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGifUrl10);
                intent.putExtra("video", exerciseVideoUrl10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGifUrl11);
                intent.putExtra("video", exerciseVideoUrl11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGifUrl12);
                intent.putExtra("video", exerciseVideoUrl12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGifUrl13);
                intent.putExtra("video", exerciseVideoUrl13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGifUrl14);
                intent.putExtra("video", exerciseVideoUrl14);
                startActivity(intent);
            }
        });

        // Last row, with the row 15 values.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGifUrl15);
                intent.putExtra("video", exerciseVideoUrl15);
                startActivity(intent);
            }
        });
        //CRONOMETRO
        progressBar = findViewById(R.id.progressBar);
        // Llama a la función para rotar el ProgressBar 180 grados desde el principio
        progressBar.setRotation(180);

        // Inicializamos el TextView que muestra el tiempo y el que muestra start/descanso
        timerText = findViewById(R.id.timer);
        // statusText shows the start label until the first tick clears it.
        statusText = findViewById(R.id.timer2);

        //TTS
        statusText.setText(R.string.start);
        // Initialize text-to-speech

        voiceSpeaker = new SpeechHelper();
        // The speech helper is set up with this activity as context before any click can call
        // speak.
        voiceSpeaker.init(this);




        //EVENTOS CLICK
        ImageView closeButton = findViewById(R.id.buttonClose);

        // Configurar un evento de clic para el ImageView del botón de cerrar
        closeButton.setOnClickListener(new View.OnClickListener() {
            // The close icon goes through onBackPressed, so it gets the same flag and navigation
            // handling.
            @Override
            public void onClick(View v) {
                // Llama al método onBackPressed()
                onBackPressed();
            }
        });
        // The menu icon builds a MenuDialog with this activity. It sets neither stop flag, so a
        // running countdown keeps ticking behind it.
        ImageView startButton = findViewById(R.id.buttonMenu);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new MenuDialog(Dia22.this);

            }
        });

        //Botón CONFIGURAR
        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only interrupted is set, not leaving. onPause therefore finds the countdown
                // stopped and does not restart it after the settings screen closes.
                interrupted = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        //SETTINGS
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        //INFO
        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the info dialog stops the countdown on its next tick. Closing the dialog
                // does not restart it, so play must be pressed again.
                interrupted = true;
                new InfoDialog(Dia22.this);
            }
        });

        //REPRODUCIR
        ImageView reanudarButton = findViewById(R.id.continuar);
        reanudarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Play restarts from the saved remainingMillis. A press while the countdown is
                // already running replaces the timer with a new one from the last saved tick.
                startCountdown();


            }
        });

        ImageView pausarButton = findViewById(R.id.pausa);
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken only when "voz" is on, but the pause itself always
                // happens.
                if (preferences.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(frase);
                }

                // Only the flag is set here. The timer cancels itself on its next tick, and
                // remainingMillis keeps the last time left for a later resume.
                interrupted = true;
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override it, so the
        // inherited handling applies.
        onNewIntent(getIntent());
    }

    // DIÁLOGO INFO
    public class InfoDialog {
        /**
         * Builds and shows a bottom sheet style dialog with the day's plan, routine, description,
         * exercise and rest times and coach, all read from the static fields set in onCreate.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature has to be removed before setContentView, or the call has no
            // effect.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background and shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width with height fitted to the content. Together with the bottom gravity, this
            // anchors the dialog to the lower edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Entry and exit animations come from the DialogAnimation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(dayNumber);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            // planesResId is a string resource ID, so the int overload of setText is used.
            textPlanes.setText(planesResId);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(routineTitleResId);

            TextView textView3 = dialog.findViewById(R.id.textDesc);
            textView3.setText(descResId);

            TextView textTime = dialog.findViewById(R.id.textTimeEx);
            // Both times are text fields, so they are shown as stored: "30" and "15".
            textTime.setText(exerciseSeconds);

            TextView textRest = dialog.findViewById(R.id.textTimeRest);
            textRest.setText(restSeconds);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            // coachResId is resolved as a string resource.
            textCoach.setText(coachResId);


            // The OK button only dismisses the dialog and leaves the countdown flags as they are.
            Button botonOk = dialog.findViewById(R.id.buttonOk);
            botonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            // Mostrar el diálogo en la pantalla
            dialog.show();
        }
    }
}
