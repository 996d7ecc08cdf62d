/*
 * Shows day 17 of plan 4 on a portrait screen that lists fifteen exercise rows, each with a title,
 * an animated image and a seconds value, and runs a lead-in countdown that starts at ten seconds
 * and then opens ActFrags. onCreate fills public static fields with the day's texts and resource
 * ids, binds them to views and wires the buttons. Tapping a row opens DetailActCls with that row's
 * values. The countdown lives in startCountdown and shares paused, cancelled and remainingMillis
 * with the click handlers and the lifecycle methods, which stop it by raising a flag or cancelling
 * the timer. InfoDialog shows the day's settings in a dialog pinned to the bottom of the screen.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Activity for one day of the plan. Its public static fields are set in onCreate and belong to the
 * class, not the instance, so other classes can read them without a reference to this activity,
 * and they keep their values after it finishes.
 */
@SuppressWarnings({"ConstantConditions","deprecation","StaticFieldLeak","FieldCanBeLocal"})
public class Dia17 extends AppCompatActivity {

    // timerText shows whole seconds left. timerLabel shows the start prompt until the first active
    // tick clears it.
    private TextView timerText, timerLabel;
    // Filled from the milliseconds left, one unit per 100 ms, so a full ten second lead-in sets it
    // to 100.
    private ProgressBar progressBar;
    // Created and initialised in onCreate. It speaks the pause notice, the start prompt and the
    // first exercise title, but only when the "voz" preference is on.
    private SpeechHelper speaker = null;
    // The default shared preferences. They are read for "voz" (spoken prompts) and "pito" (alert
    // sound), and both default to true when unset.
    private SharedPreferences preferences;
    // Day texts plus title, description, video value and gif source for slots 01 to 15, all
    // written in onCreate and used by the row click handlers, onFinish and InfoDialog.
    public static String dayText, restSeconds, exerciseSeconds, exerciseTitle01, exerciseDesc01, videoUrl01, exerciseTitle02, exerciseDesc02, videoUrl02, exerciseTitle03, exerciseDesc03, videoUrl03,
            exerciseTitle04, exerciseDesc04, videoUrl04, exerciseTitle05, exerciseDesc05, videoUrl05, exerciseTitle06, exerciseDesc06, videoUrl06, exerciseTitle07, exerciseDesc07, videoUrl07,
            exerciseTitle08, exerciseDesc08, videoUrl08, exerciseTitle09, exerciseDesc09, videoUrl09, exerciseTitle10, exerciseDesc10, videoUrl10, exerciseTitle11, exerciseDesc11, videoUrl11,
            exerciseTitle12, exerciseDesc12, videoUrl12, exerciseTitle13, exerciseDesc13, videoUrl13, exerciseTitle14, exerciseDesc14, videoUrl14, exerciseTitle15, exerciseDesc15, videoUrl15,
            gifUrl01, gifUrl02, gifUrl03, gifUrl04, gifUrl05, gifUrl06, gifUrl07, gifUrl08, gifUrl09, gifUrl10, gifUrl11, gifUrl12, gifUrl13, gifUrl14, gifUrl15;

    // String and drawable resource ids for the header and the info dialog, assigned in onCreate
    // before any view or dialog reads them.
    public static int dayRes, planRes, imageRes, coachRes, descRes, titleRes;
    // paused and cancelled both make the next tick cancel the timer and make onFinish return
    // early. Row taps and the close path set cancelled. The pause, edit and info buttons set
    // paused only.
    private boolean paused = false, cancelled = false;
    // The single live countdown. startCountdown cancels the old one before it replaces the
    // reference, so two timers never write to the views at the same time.
    private TickCountdownTimer timer;
    // Set in onPause only when a lead-in was still active, and cleared in onResume before the
    // countdown restarts, so one pause leads to at most one restart.
    private boolean resumeCountdown = false;
    // Milliseconds left in the lead-in. It starts at 10000, is updated on every active tick, and
    // seeds the next startCountdown call, which is how pausing keeps the time left.
    private long remainingMillis = 10000;

    // Doesn't call super. It raises cancelled so any tick still pending stops the timer and
    // onFinish skips the hand-off, then it closes this screen and opens Plan4Est. The close button
    // also routes here.
    @Override
    public void onBackPressed() {
        cancelled = true;
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !cancelled;
        if (timer != null) {
            // The cancel must happen here even when no resume is planned, because a pending
            // onFinish would otherwise start ActFrags while this screen is hidden.
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            // The flag is cleared before restarting so a later onResume without a new onPause
            // doesn't start a second countdown.
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is locked to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // dayText is shown both in the header and in InfoDialog's day field.
        dayText = "17";
        dayRes = R.string.dia17;

        // These ids are stored in static fields so InfoDialog can show the same title,
        // description, plan and coach texts as the header.
        titleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;
        descRes = R.string.Desc_estiramientoa;
        planRes = R.string.est_plans_04;
        imageRes = R.drawable.est_plans_04;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(titleRes);
        ((TextView) findViewById(R.id.desc)).setText(descRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayText);

        // Display strings only. The lead-in uses remainingMillis and never reads these.
        // exerciseSeconds fills every row's seconds view and the dialog, and restSeconds only the
        // dialog.
        exerciseSeconds = "20";
        restSeconds = "15";

        // Each slot takes its title and description from string resources, its gif source from
        // ExerciseImages and its video value from EncodedKeys. Slots 10 to 15 reuse the same six
        // entries as slots 01 to 06, so the list is nine exercises followed by the first six
        // again.
        exerciseTitle01 = getResources().getString(R.string.est_27);
        exerciseDesc01 = getResources().getString(R.string.Desc_est_27);
        gifUrl01 = ExerciseImages.exerciseImage27;
        videoUrl01 = EncodedKeys.encUpperQ;

        exerciseTitle02 = getResources().getString(R.string.est_26);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_26);
        gifUrl02 = ExerciseImages.exerciseImage26;
        videoUrl02 = EncodedKeys.encUpperP;

        exerciseTitle03 = getResources().getString(R.string.est_20);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_20);
        gifUrl03 = ExerciseImages.exerciseImage20;
        videoUrl03 = EncodedKeys.encUpperJ;

        exerciseTitle04 = getResources().getString(R.string.est_19);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_19);
        gifUrl04 = ExerciseImages.exerciseImage19;
        videoUrl04 = EncodedKeys.encUpperI;

        exerciseTitle05 = getResources().getString(R.string.est_11);
        exerciseDesc05 = getResources().getString(R.string.Desc_est_11);
        gifUrl05 = ExerciseImages.exerciseImage11;
        videoUrl05 = EncodedKeys.encUpperA;

        exerciseTitle06 = getResources().getString(R.string.est_10);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_10);
        gifUrl06 = ExerciseImages.exerciseImage10;
        videoUrl06 = EncodedKeys.encLowerZ;

        exerciseTitle07 = getResources().getString(R.string.est_46);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_46);
        gifUrl07 = ExerciseImages.exerciseImage46;
        videoUrl07 = EncodedKeys.encLowerJ0;

        exerciseTitle08 = getResources().getString(R.string.est_45);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_45);
        gifUrl08 = ExerciseImages.exerciseImage45;
        videoUrl08 = EncodedKeys.encLowerI0;

        exerciseTitle09 = getResources().getString(R.string.est_30);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_30);
        gifUrl09 = ExerciseImages.exerciseImage30;
        videoUrl09 = EncodedKeys.encUpperT;

        exerciseTitle10 = getResources().getString(R.string.est_27);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_27);
        gifUrl10 = ExerciseImages.exerciseImage27;
        videoUrl10 = EncodedKeys.encUpperQ;

        exerciseTitle11 = getResources().getString(R.string.est_26);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_26);
        gifUrl11 = ExerciseImages.exerciseImage26;
        videoUrl11 = EncodedKeys.encUpperP;

        exerciseTitle12 = getResources().getString(R.string.est_20);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_20);
        gifUrl12 = ExerciseImages.exerciseImage20;
        videoUrl12 = EncodedKeys.encUpperJ;

        exerciseTitle13 = getResources().getString(R.string.est_19);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_19);
        gifUrl13 = ExerciseImages.exerciseImage19;
        videoUrl13 = EncodedKeys.encUpperI;

        exerciseTitle14 = getResources().getString(R.string.est_11);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_11);
        gifUrl14 = ExerciseImages.exerciseImage11;
        videoUrl14 = EncodedKeys.encUpperA;

        exerciseTitle15 = getResources().getString(R.string.est_10);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_10);
        gifUrl15 = ExerciseImages.exerciseImage10;
        videoUrl15 = EncodedKeys.encLowerZ;

        ((TextView) findViewById(R.id.text01)).setText(exerciseTitle01);
        ((TextView) findViewById(R.id.text02)).setText(exerciseTitle02);
        ((TextView) findViewById(R.id.text03)).setText(exerciseTitle03);
        ((TextView) findViewById(R.id.text04)).setText(exerciseTitle04);
        ((TextView) findViewById(R.id.text05)).setText(exerciseTitle05);
        ((TextView) findViewById(R.id.text06)).setText(exerciseTitle06);
        ((TextView) findViewById(R.id.text07)).setText(exerciseTitle07);
        ((TextView) findViewById(R.id.text08)).setText(exerciseTitle08);
        ((TextView) findViewById(R.id.text09)).setText(exerciseTitle09);
        ((TextView) findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView) findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView) findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView) findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView) findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView) findViewById(R.id.text15)).setText(exerciseTitle15);

        // Glide loads each image without blocking and tied to this activity's lifecycle, so the
        // rows show before the images arrive.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gifUrl01).into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gifUrl02).into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gifUrl03).into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gifUrl04).into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gifUrl05).into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gifUrl06).into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gifUrl07).into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gifUrl08).into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gifUrl09).into(gifImageView09);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gifUrl10).into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gifUrl11).into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gifUrl12).into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gifUrl13).into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gifUrl14).into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gifUrl15).into(gifImageView15);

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

        // Every row is a tappable layout. Its handler sends that slot's four values to the detail
        // screen.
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

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes a running lead-in stop on its next tick and keeps
                // onPause from planning a resume. Back on this screen, the count only goes on
                // through the continue button, from the time saved in remainingMillis.
                paused = true;
                cancelled = true;
                // The extra keys "titulo", "desc", "gif" and "video" are the names the detail
                // screen has to read. They must match exactly.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle01);
                intent.putExtra("desc", exerciseDesc01);
                intent.putExtra("gif", gifUrl01);
                intent.putExtra("video", videoUrl01);
                startActivity(intent);
            }
        });

        // Rows 02 to 15 follow the pattern of row 01 and differ only in which slot's title,
        // description, gif and video they pass.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle02);
                intent.putExtra("desc", exerciseDesc02);
                intent.putExtra("gif", gifUrl02);
                intent.putExtra("video", videoUrl02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle03);
                intent.putExtra("desc", exerciseDesc03);
                intent.putExtra("gif", gifUrl03);
                intent.putExtra("video", videoUrl03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle04);
                intent.putExtra("desc", exerciseDesc04);
                intent.putExtra("gif", gifUrl04);
                intent.putExtra("video", videoUrl04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle05);
                intent.putExtra("desc", exerciseDesc05);
                intent.putExtra("gif", gifUrl05);
                intent.putExtra("video", videoUrl05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle06);
                intent.putExtra("desc", exerciseDesc06);
                intent.putExtra("gif", gifUrl06);
                intent.putExtra("video", videoUrl06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle07);
                intent.putExtra("desc", exerciseDesc07);
                intent.putExtra("gif", gifUrl07);
                intent.putExtra("video", videoUrl07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle08);
                intent.putExtra("desc", exerciseDesc08);
                intent.putExtra("gif", gifUrl08);
                intent.putExtra("video", videoUrl08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle09);
                intent.putExtra("desc", exerciseDesc09);
                intent.putExtra("gif", gifUrl09);
                intent.putExtra("video", videoUrl09);
                startActivity(intent);
            }
        });

        // Row 10 passes the same values as row 01, since slot 10 was filled with the same entry.
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", gifUrl10);
                intent.putExtra("video", videoUrl10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", gifUrl11);
                intent.putExtra("video", videoUrl11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", gifUrl12);
                intent.putExtra("video", videoUrl12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", gifUrl13);
                intent.putExtra("video", videoUrl13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", gifUrl14);
                intent.putExtra("video", videoUrl14);
                startActivity(intent);
            }
        });

        // Last row. It passes slot 15, which holds the same entry as slot 06.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                cancelled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", gifUrl15);
                intent.putExtra("video", videoUrl15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar mirrored, so the filled part sits at the opposite
        // end and shrinks toward it as the lead-in counts down.
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);

        // The prompt stays until the first active tick replaces it with an empty string.
        timerLabel.setText(R.string.start);

        speaker = new SpeechHelper();
        // The speaker is ready before any click handler or the countdown can call speak.
        speaker.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the close button also cancels the lead-in and
                // returns to Plan4Est.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu changes neither flag, so a running lead-in keeps counting while
                // it is shown.
                new MenuDialog(Dia17.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, so the lead-in stops on its next tick and onPause won't plan
                // a resume while the settings screen is open. It resumes through the continue
                // button.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned before the handlers and startCountdown read it. Those only run after onCreate
        // returns, so they never see a null reference.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A dialog doesn't hide the activity, so onPause may not run. Setting paused stops
                // the timer on its next tick instead, and the count stays stopped after the dialog
                // closes until continue is pressed.
                paused = true;
                new InfoDialog(Dia17.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing continue again while counting restarts from the last saved
                // remainingMillis and speaks the start prompt again.
                startCountdown();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause notice is spoken before the flag is set. The timer stops within one
                // 100 ms tick, and remainingMillis keeps the value from the last active tick.
                if (preferences.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    speaker.speak(s);
                }
                paused = true;
            }
        });

        // The launch intent is handed to onNewIntent. This class doesn't override it, so the
        // inherited handler receives it.
        onNewIntent(getIntent());
    }

    // Starts or resumes the lead-in from remainingMillis. It is called by the continue button and
    // by onResume, and clears both flags first so the new timer's ticks aren't cancelled at once.
    private void startCountdown() {
        paused = false;
        cancelled = false;
        // Copied before the timer is built, so the new timer starts from the time saved by the
        // last active tick, for example 6400 ms after a pause.
        long initialMillis = remainingMillis;

        // Ticks every 100 ms. A still running timer is cancelled first. Pausing works by setting
        // paused or cancelled and letting the next tick call cancel() on itself.
        if (timer != null) {
            timer.cancel();
        }
        // The anonymous subclass reads the activity's fields directly, so flags set by handlers
        // are seen on the very next tick.
        timer = new TickCountdownTimer(initialMillis, 100) {
            @Override
            public void onTick(long ms) {
                if (!paused && !cancelled) {
                    // The code treats ms as milliseconds left. Integer division drops the
                    // fraction, so 7350 ms shows "7", and anything under 1000 ms shows "0".
                    timerText.setText(String.valueOf(ms / 1000));
                    timerLabel.setText("");
                    // 7350 ms gives 73, and 10000 ms gives 100.
                    int progress = (int) (ms / 100);
                    progressBar.setProgress(progress);
                    // Saved only on active ticks, which is what the next startCountdown call
                    // resumes from.
                    remainingMillis = ms;
                } else {
                    // A tick that sees either flag stops its own timer, so pausing never needs a
                    // reference to the timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A timer can finish after the user paused or left, and this guard keeps that late
                // finish from opening the next screen.
                if (paused || cancelled) {
                    return;
                }
                // The alert and the spoken title each depend on their own preference, and both
                // default to on.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // The first exercise title is announced as the hand-off to ActFrags begins.
                    String s = exerciseTitle01;
                    speaker.speak(s);
                }
                // The bar is reset before the next screen opens.
                progressBar.setProgress(0);
                Intent siguiente = new Intent(Dia17.this, ActFrags.class);
                startActivity(siguiente);
                // Passing 0 for both animations makes the switch to ActFrags immediate.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so back from ActFrags doesn't return to this list.
                finishAffinity();
            }
        };
        timer.start();

        // Spoken after the timer starts, on every call, so a resume from onResume is announced as
        // well.
        if (preferences.getBoolean("voz", true)) {
            String firstStart = getResources().getString(R.string.start2);
            speaker.speak(firstStart);
        }
    }

    // Inner class whose constructor builds and shows the day's info dialog right away. Callers
    // create it and don't keep the reference.
    @SuppressWarnings("unused")
    public class InfoDialog {

        InfoDialog(Context context) {
            // The dialog has no title bar and can be dismissed with back or by tapping outside it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // The width is set after setContentView, and fills the screen while the height follows
            // the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The enter and exit animation comes from the DialogAnimation style and is set on the
            // window attributes before show.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Gravity BOTTOM anchors the dialog to the bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayText);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(titleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            // OK only dismisses the dialog. It doesn't clear paused, so the lead-in stays stopped
            // after the dialog closes.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown at the end of the constructor, after every field is set and the OK handler is
            // wired.
            dialog.show();
        }
    }
}
