/*
 * Runs one day's screen of a stretching plan. onCreate stores the day's labels and fifteen
 * exercise entries (title, description, image reference and video key) in public static fields,
 * fills the fifteen list rows from them and wires every button. A countdown that starts from
 * remainingMillis drives the timer text and progress bar. When it finishes, it plays a sound or
 * speaks if the preferences allow, then opens ActFrags and closes this task's activities. The
 * flags interrupted and stopped are shared by the timer callbacks, the click handlers and the
 * lifecycle methods: any tap that leaves the screen or pauses sets one of them, and the running
 * timer cancels itself on its next tick.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Plan1Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * The lint suppression covers the many findViewById and getWindow results that are used without
 * null checks, since the layout is expected to contain every id looked up here.
 */
@SuppressWarnings("ConstantConditions")
public class Dia16 extends AppCompatActivity {

    /**
     * The progress bar and the two timer texts are bound in onCreate; only the countdown callbacks
     * write to them after that.
     */
    private ProgressBar progressBar;
    private TextView timerText, timerLabel;
    private SharedPreferences prefs;
    private SpeechHelper voiceSpeaker = null;
    /**
     * interrupted is set by pause, info and edit; stopped is also set by back and by row taps.
     * onTick cancels the timer when either is true, and onFinish returns early.
     */
    private boolean interrupted;
    private TickCountdownTimer timer;
    /**
     * This is set only in onPause and read in onResume, so the countdown restarts after a screen
     * change only if it was really running when the screen was hidden.
     */
    private boolean resumeCountdown = false;
    private boolean stopped;
    /**
     * The lead-in starts at 10000 ms and is overwritten on each tick, so a restart continues from
     * the last value shown rather than from ten seconds.
     */
    private long remainingMillis = 10000;
    /**
     * These are resource ids, not text. They are static, so each value holds whatever the most
     * recent onCreate of this class assigned.
     */
    @StringRes
    public static int dayTitleRes, rutinaLabelRes, descRes, coachRes, planesRes;
    @DrawableRes
    public static int imageRes;
    /**
     * exerciseSecs and restSecs are only passed to setText here. The countdown length comes from
     * remainingMillis, not from these strings. Each numbered group of four fields describes one
     * row, and 01 to 15 match the row views with the same suffix.
     */
    public static String dayNumber, exerciseSecs, restSecs, exerciseTitle01, exerciseDesc01, exerciseGif01, exerciseVideo01, exerciseTitle02, exerciseDesc02, exerciseGif02, exerciseVideo02, exerciseTitle03, exerciseDesc03, exerciseGif03, exerciseVideo03, exerciseTitle04, exerciseDesc04, exerciseGif04, exerciseVideo04, exerciseTitle05, exerciseDesc05, exerciseGif05, exerciseVideo05, exerciseTitle06, exerciseDesc06, exerciseGif06, exerciseVideo06, exerciseTitle07, exerciseDesc07, exerciseGif07, exerciseVideo07, exerciseTitle08, exerciseDesc08, exerciseGif08, exerciseVideo08, exerciseTitle09, exerciseDesc09, exerciseGif09, exerciseVideo09, exerciseTitle10, exerciseDesc10, exerciseGif10, exerciseVideo10, exerciseTitle11, exerciseDesc11, exerciseGif11, exerciseVideo11, exerciseTitle12, exerciseDesc12, exerciseGif12, exerciseVideo12, exerciseTitle13, exerciseDesc13, exerciseGif13, exerciseVideo13, exerciseTitle14, exerciseDesc14, exerciseGif14, exerciseVideo14, exerciseTitle15, exerciseDesc15, exerciseGif15, exerciseVideo15;

    /**
     * Builds and starts a countdown of remainingMillis that ticks every 100 ms. It is called by
     * the start button and by onResume, and it always speaks the start message when voice is on,
     * including on resumes.
     */
    private void startCountdown() {
        // Both flags are cleared here, so this method resumes a countdown that a pause, the info
        // dialog or a row tap had halted. Any timer still running from before is cancelled
        // below.
        interrupted = false;
        stopped = false;
        // Every call builds a new timer and cancels the old one through the handle kept in timer,
        // so pressing start twice without a pause leaves only one timer running against the
        // views.
        if (timer != null) {
            timer.cancel();
        }
        // The second argument is the tick interval in milliseconds. The progress value and the
        // saved remainder are therefore at most about 100 ms out of date when a pause lands.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on the tick because the pause and row handlers only set
                // them and do not cancel the timer. After a pause, the countdown therefore stops
                // within one interval, and remainingMillis keeps the last tick's value.
                if (interrupted || stopped) {
                    cancel();
                } else {
                    // Integer division truncates, so 9950 ms shows "9" and anything below 1000 ms
                    // shows "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clearing the label on the first tick removes the start prompt set in
                    // onCreate.
                    timerLabel.setText("");
                    // Progress is in tenths of a second. For example, 7350 ms gives 73, and a
                    // fresh 10000 ms start gives 100.
                    int status = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(status);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A flag set after the last tick would otherwise still let the screen move on.
                // Returning here keeps a paused or left screen from opening ActFrags.
                if (interrupted || stopped) {
                    return;
                }
                // getBoolean defaults to true, so a missing "pito" or "voz" key means the sound
                // and the voice are on.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // The spoken text is the first exercise's title, read from the static field
                    // set in onCreate.
                    String estTitle = exerciseTitle01;
                    voiceSpeaker.speak(estTitle);
                }
                progressBar.setProgress(0);
                // ActFrags is opened without an animation, and finishAffinity then finishes this
                // activity and those below it in the task that share its affinity. Back from
                // ActFrags does not return here.
                Intent intent = new Intent(Dia16.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();

        // This is spoken after timer.start(), so the voice and the first ticks run together.
        if (prefs.getBoolean("voz", true)) {
            String estMsg = getResources().getString(R.string.start2);
            voiceSpeaker.speak(estMsg);
        }

    }

    /**
     * Builds and shows a bottom sheet style dialog in its constructor, so creating an instance is
     * enough. It reads the static day fields, so it must run after onCreate has assigned them.
     */
    public class InfoDialog {
        InfoDialog(Context _this) {
            final Dialog dialog = new Dialog(_this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog is cancelable and its close button only dismisses it. Neither path
            // restarts the countdown that the info button halted, so start must be pressed again.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, together with bottom gravity, place the panel along
            // the bottom edge over a transparent window background.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textDia = (TextView) dialog.findViewById(R.id.textDia);
            textDia.setText(dayNumber);
            TextView textPlanes = (TextView) dialog.findViewById(R.id.textPlanes);
            // planesRes, rutinaLabelRes, descRes and coachRes are resource ids and go through the
            // int overload of setText. dayNumber, exerciseSecs and restSecs are plain strings.
            textPlanes.setText(planesRes);
            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(rutinaLabelRes);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(descRes);
            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(exerciseSecs);
            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSecs);
            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachRes);
            Button buttonClose = (Button) dialog.findViewById(R.id.buttonOk);
            buttonClose.setOnClickListener(new View.OnClickListener() {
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
        // Setting stopped before finishing makes any pending tick cancel the timer and any finish
        // return early. It also keeps onPause from planning a resume.
        stopped = true;
        finish();
        // Plan1Est is started after finish(), so this screen does not stay under it in the back
        // stack.
        startActivity(new Intent(this, Plan1Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !interrupted && !stopped;
        // The cancel is unconditional, so a countdown still running while the screen is hidden
        // cannot reach onFinish and open ActFrags in the background.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch the flag is false, so the countdown only starts from the start button.
        if (resumeCountdown) {
            // Clearing the flag before restarting means a later pause decides afresh whether to
            // resume.
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is locked to portrait, so rotation does not recreate the activity and reset
        // the countdown state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These are assigned before InfoDialog can be opened from the info button, which reads
        // them.
        dayNumber = "16";
        dayTitleRes = R.string.dia16;
        rutinaLabelRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planesRes = R.string.est_plans_01;
        imageRes = R.drawable.est_plans_01;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageRes);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(rutinaLabelRes);

        TextView desc = findViewById(R.id.desc);
        desc.setText(descRes);

        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        // The same 30 is shown on all fifteen rows below. 15 appears only in the info dialog.
        exerciseSecs = "30";
        restSecs = "15";

        // Titles and descriptions are resolved to strings now, so the detail screen and the speech
        // receive text, not ids.
        exerciseTitle01 = getResources().getString(R.string.est_07);
        exerciseDesc01 = getResources().getString(R.string.Desc_est_07);
        // The image and video values are taken as they stand from ExerciseImages and EncodedKeys
        // and are passed on unchanged in the row intents.
        exerciseGif01 = ExerciseImages.exerciseImage07;
        exerciseVideo01 = EncodedKeys.encLowerW;

        exerciseTitle02 = getResources().getString(R.string.est_28);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_28);
        exerciseGif02 = ExerciseImages.exerciseImage28;
        exerciseVideo02 = EncodedKeys.encUpperR;

        exerciseTitle03 = getResources().getString(R.string.est_29);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_29);
        exerciseGif03 = ExerciseImages.exerciseImage29;
        exerciseVideo03 = EncodedKeys.encUpperS;

        exerciseTitle04 = getResources().getString(R.string.est_33);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_33);
        exerciseGif04 = ExerciseImages.exerciseImage33;
        exerciseVideo04 = EncodedKeys.encUpperW;

        exerciseTitle05 = getResources().getString(R.string.est_34);
        exerciseDesc05 = getResources().getString(R.string.Desc_est_34);
        exerciseGif05 = ExerciseImages.exerciseImage34;
        exerciseVideo05 = EncodedKeys.encUpperX;

        exerciseTitle06 = getResources().getString(R.string.est_35);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_35);
        exerciseGif06 = ExerciseImages.exerciseImage35;
        exerciseVideo06 = EncodedKeys.encUpperY;

        exerciseTitle07 = getResources().getString(R.string.est_36);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_36);
        exerciseGif07 = ExerciseImages.exerciseImage36;
        exerciseVideo07 = EncodedKeys.encUpperZ;

        exerciseTitle08 = getResources().getString(R.string.est_37);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_37);
        exerciseGif08 = ExerciseImages.exerciseImage37;
        exerciseVideo08 = EncodedKeys.encLowerA0;

        exerciseTitle09 = getResources().getString(R.string.est_38);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_38);
        exerciseGif09 = ExerciseImages.exerciseImage38;
        exerciseVideo09 = EncodedKeys.encLowerB0;

        exerciseTitle10 = getResources().getString(R.string.est_43);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_43);
        exerciseGif10 = ExerciseImages.exerciseImage43;
        exerciseVideo10 = EncodedKeys.encLowerG0;

        exerciseTitle11 = getResources().getString(R.string.est_44);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_44);
        exerciseGif11 = ExerciseImages.exerciseImage44;
        exerciseVideo11 = EncodedKeys.encLowerH0;

        exerciseTitle12 = getResources().getString(R.string.est_56);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_56);
        exerciseGif12 = ExerciseImages.exerciseImage56;
        exerciseVideo12 = EncodedKeys.encLowerT0;

        exerciseTitle13 = getResources().getString(R.string.est_57);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_57);
        exerciseGif13 = ExerciseImages.exerciseImage57;
        exerciseVideo13 = EncodedKeys.encLowerU0;

        exerciseTitle14 = getResources().getString(R.string.est_63);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_63);
        exerciseGif14 = ExerciseImages.exerciseImage63;
        exerciseVideo14 = EncodedKeys.encUpperA0;

        // The fifteenth entry uses the same title, description, image and key as the first.
        exerciseTitle15 = getResources().getString(R.string.est_07);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_07);
        exerciseGif15 = ExerciseImages.exerciseImage07;
        exerciseVideo15 = EncodedKeys.encLowerW;

        TextView text01 = findViewById(R.id.text01);
        text01.setText(exerciseTitle01);

        TextView text02 = findViewById(R.id.text02);
        text02.setText(exerciseTitle02);

        TextView text03 = findViewById(R.id.text03);
        text03.setText(exerciseTitle03);

        TextView text04 = findViewById(R.id.text04);
        text04.setText(exerciseTitle04);

        TextView text05 = findViewById(R.id.text05);
        text05.setText(exerciseTitle05);

        TextView text06 = findViewById(R.id.text06);
        text06.setText(exerciseTitle06);

        TextView text07 = findViewById(R.id.text07);
        text07.setText(exerciseTitle07);

        TextView text08 = findViewById(R.id.text08);
        text08.setText(exerciseTitle08);

        TextView text09 = findViewById(R.id.text09);
        text09.setText(exerciseTitle09);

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

        // Glide loads each image reference into its row view asynchronously, so the rows can
        // appear before their images.
        final GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif01).into(gif01);

        final GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif02).into(gif02);

        final GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif03).into(gif03);

        final GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif04).into(gif04);

        final GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif05).into(gif05);

        final GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif06).into(gif06);

        final GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif07).into(gif07);

        final GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif08).into(gif08);

        final GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif09).into(gif09);

        final GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gif10);

        final GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gif11);

        final GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gif12);

        final GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gif13);

        final GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gif14);

        final GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gif15);

        // Each row's duration label shows the shared exerciseSecs string, not a per-exercise
        // value.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(exerciseSecs);

        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(exerciseSecs);

        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(exerciseSecs);

        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(exerciseSecs);

        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(exerciseSecs);

        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(exerciseSecs);

        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(exerciseSecs);

        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(exerciseSecs);

        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(exerciseSecs);

        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(exerciseSecs);

        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(exerciseSecs);

        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(exerciseSecs);

        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(exerciseSecs);

        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(exerciseSecs);

        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(exerciseSecs);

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

        // Each row tap sets both flags, so the countdown halts and is not resumed in onResume. It
        // then opens DetailActCls with the row's four values under the keys "titulo", "desc",
        // "gif" and "video". The other fourteen rows repeat this with their own numbered fields.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle01);
                intent.putExtra("desc", exerciseDesc01);
                intent.putExtra("gif", exerciseGif01);
                intent.putExtra("video", exerciseVideo01);
                startActivity(intent);
            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle02);
                intent.putExtra("desc", exerciseDesc02);
                intent.putExtra("gif", exerciseGif02);
                intent.putExtra("video", exerciseVideo02);
                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle03);
                intent.putExtra("desc", exerciseDesc03);
                intent.putExtra("gif", exerciseGif03);
                intent.putExtra("video", exerciseVideo03);
                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle04);
                intent.putExtra("desc", exerciseDesc04);
                intent.putExtra("gif", exerciseGif04);
                intent.putExtra("video", exerciseVideo04);
                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle05);
                intent.putExtra("desc", exerciseDesc05);
                intent.putExtra("gif", exerciseGif05);
                intent.putExtra("video", exerciseVideo05);
                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle06);
                intent.putExtra("desc", exerciseDesc06);
                intent.putExtra("gif", exerciseGif06);
                intent.putExtra("video", exerciseVideo06);
                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle07);
                intent.putExtra("desc", exerciseDesc07);
                intent.putExtra("gif", exerciseGif07);
                intent.putExtra("video", exerciseVideo07);
                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle08);
                intent.putExtra("desc", exerciseDesc08);
                intent.putExtra("gif", exerciseGif08);
                intent.putExtra("video", exerciseVideo08);
                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle09);
                intent.putExtra("desc", exerciseDesc09);
                intent.putExtra("gif", exerciseGif09);
                intent.putExtra("video", exerciseVideo09);
                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });

        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });

        //region ASIGNACIÓN DE CLASES

        progressBar = findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar fills from the opposite end. As progress drops from 100
        // toward 0, the bar empties from that side.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // This prompt stays until the first tick clears it at the top of onTick.
        timerLabel.setText(R.string.start);

        // The speech helper is created and initialised here, before any button can call speak
        // through startCountdown or the pause handler.
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(this);

        //endregion

        //region CLOSE

        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close icon goes through onBackPressed, so it sets stopped and returns to Plan1Est
        // exactly like the system back key.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //endregion

        //region OPEN MENU

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // The menu dialog leaves both flags untouched, so a running countdown keeps going while it
        // is open.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(Dia16.this);
            }
        });

        //endregion

        //region OPEN EDIT

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        // Only interrupted is set before the settings screen opens. That is enough to stop the
        // timer on its next tick and to keep onPause from planning a resume.
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        //endregion

        //region SETTINGS

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        //endregion

        //region SHOW INFO

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // Opening the info panel halts the countdown through interrupted, and dismissing the panel
        // leaves it halted.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                new InfoDialog(Dia16.this);
            }
        });

        //endregion

        //region START

        ImageView buttonContinuar = findViewById(R.id.continuar);
        // Each press restarts the countdown from remainingMillis: 10000 ms the first time, or the
        // remainder saved at the last tick after a pause. startCountdown clears both flags first.
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCountdown();
            }
        });

        //endregion

        //region PAUSE

        ImageView buttonPause = findViewById(R.id.pausa);
        // The pause message is spoken first, then interrupted is set. The timer itself is
        // cancelled by its own next tick, not here, and remainingMillis keeps that tick's value
        // for the next start.
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(pause);
                }
                interrupted = true;
            }
        });

        //endregion

        onNewIntent(getIntent());

    }
}
