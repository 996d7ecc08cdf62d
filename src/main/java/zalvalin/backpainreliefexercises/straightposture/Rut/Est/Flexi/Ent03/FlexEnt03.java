/*
 * Builds a screen for a fixed list of fifteen stretching exercises and runs a cancellable lead-in
 * countdown that hands off to ActivityFrags. onCreate fills the public static title, description,
 * GIF and video slots from string resources, ExerciseImages and EncodedKeys, shows them in fifteen
 * rows and wires each row to a detail screen. The continue button calls startCountdown, which
 * ticks every 100 ms. The two flags interrupted and finished are the shared brake: pause, info,
 * settings, row and back taps set them, and the next tick or onFinish sees them and stops. onPause
 * and onResume carry a running countdown across the screen being hidden, restarting it from the
 * stored remaining time.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03;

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
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.w.ActivityFrags;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.FlexiAct;

import com.felipecsl.gifimageview.library.GifImageView;

public class FlexEnt03 extends AppCompatActivity {

    /**
     * Fifteen exercise slots: slot n feeds row text n, GIF view n and row layout n, and the detail
     * screen opened from row n. They are static, so each onCreate overwrites them and other
     * classes can read them without an instance.
     */
    public static String title1, desc1;
    public static String title2, desc2;
    public static String title3, desc3;
    public static String title4, desc4;
    public static String title5, desc5;
    public static String title6, desc6;
    public static String title7, desc7;
    public static String title8, desc8;
    public static String title9, desc9;
    public static String title10, desc10;
    public static String title11, desc11;
    public static String title12, desc12;
    public static String title13, desc13;
    public static String title14, desc14;
    public static String title15, desc15;

    /**
     * Each gifUrl is loaded into its row's GifImageView through Glide and is also sent as the
     * "gif" extra to the detail screen.
     */
    public static String gifUrl1;
    public static String gifUrl2;
    public static String gifUrl3;
    public static String gifUrl4;
    public static String gifUrl5;
    public static String gifUrl6;
    public static String gifUrl7;
    public static String gifUrl8;
    public static String gifUrl9;
    public static String gifUrl10;
    public static String gifUrl11;
    public static String gifUrl12;
    public static String gifUrl13;
    public static String gifUrl14;
    public static String gifUrl15;

    /**
     * Only used as the "video" extra when a row is tapped; the values are taken from EncodedKeys
     * as they are and passed on without being read here.
     */
    public static String video1;
    public static String video2;
    public static String video3;
    public static String video4;
    public static String video5;
    public static String video6;
    public static String video7;
    public static String video8;
    public static String video9;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    /**
     * Resource ids for the header image and texts, set in onCreate and read again by InfoDialog,
     * so InfoDialog must not be built before onCreate has run.
     */
    public static int imageResId;
    public static int titleResId;
    public static int descResId;
    public static int coachResId;
    /**
     * Kept as strings because they go straight into TextViews: exerciseSeconds into all fifteen
     * secs rows and the info dialog, restSeconds only into the info dialog.
     */
    public static String exerciseSeconds;
    public static String restSeconds;

    private ProgressBar progressBar;
    private TextView timerView, statusView;
    private SpeechHelper voiceGuide = null;
    /**
     * interrupted marks a user stop (pause, info, settings, row tap); finished marks that the
     * countdown must not resume (row tap, back). Both are checked on every tick and in onFinish,
     * and startCountdown clears both.
     */
    private boolean interrupted = false, finished = false;
    private TickCountdownTimer timer;
    /**
     * Set by onPause only when a countdown was really running, so onResume does not start one the
     * user never began or had stopped.
     */
    private boolean resumeCountdown = false;
    /**
     * Lead-in length in milliseconds, 10000 until the first tick; each tick overwrites it, so a
     * restart after pause goes on from the last value instead of from 10 s.
     */
    private long remainingMillis = 10000;
    /**
     * Assigned late in onCreate but before any click can arrive; startCountdown and the pause
     * button read the "pito" and "voz" switches from it, both defaulting to on when unset.
     */
    private SharedPreferences prefs;

    /**
     * Starts (or resumes) the pre-exercise countdown. Clearing both flags first is required,
     * because every pause, detail or settings tap sets interrupted and a timer started with it
     * still true would cancel on its first tick. Each call cancels the previous timer, so
     * tapping continue twice runs one timer over the same fields.
     */
    private void startCountdown() {
        interrupted = false;
        finished = false;
        if (timer != null) {
            timer.cancel();
        }
        // A 100 ms tick lets a pause or row tap take effect within about a tenth of a second,
        // because the flags are only seen inside onTick.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!interrupted && !finished) {
                    // Integer division drops the fraction, so 9950 ms shows 9 and the last second
                    // before finish shows 0.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    statusView.setText("");
                    // One progress unit per 100 ms: a fresh 10000 ms countdown starts at 100 and
                    // 2550 ms left gives 25.
                    int progressValue = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progressValue);
                    // Saved only on ticks that were shown, so the value left after a stop is the
                    // last time the user saw.
                    remainingMillis = millisUntilFinished;
                } else {
                    // A stop is applied lazily here; the timer is not cancelled by the button
                    // handlers themselves.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Guards the hand-off: if a flag was set after the last tick, onFinish still fires
                // and must not start the next screen.
                if (interrupted || finished) {
                    return;
                }
                // The alert sound plays unless the "pito" preference has been set to false.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the name in slot 1, the first exercise of the list, as the
                    // countdown ends.
                    String toSpeak = title1;
                    voiceGuide.speak(toSpeak);
                }
                progressBar.setProgress(0);
                // Starts ActivityFrags before finishAffinity, so the new screen is launched while
                // this one and the activities below it with the same affinity are being finished;
                // back from ActivityFrags then cannot return here.
                Intent intent = new Intent(FlexEnt03.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0, 0 turns off the transition animation for this switch.
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();

        // Spoken after timer.start on every call, so a resume from onResume or a second continue
        // tap repeats the start prompt.
        if (prefs.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            voiceGuide.speak(start);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !interrupted && !finished;
        // Cancelling here keeps remainingMillis at the last tick, which onResume then uses as the
        // new start value.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so a later onResume without a new onPause does not start a
        // second countdown.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Building an InfoDialog shows it at once; the constructor is the whole use, and callers keep
     * no reference. It reads titleResId, descResId, coachResId and the two seconds strings, so
     * those statics must already be set.
     */
    public class InfoDialog {
        InfoDialog(Context c) {
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable lets back or a tap outside close the dialog as well as the OK button;
            // neither path restarts the countdown, which the info tap has already stopped.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and content height combined with bottom gravity make the dialog sit as a
            // panel along the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView titulo = dialog.findViewById(R.id.textRutina);
            // setText with an int is the resource-id overload, so these ids must be string
            // resources; the seconds fields use the CharSequence overload.
            titulo.setText(titleResId);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(descResId);
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(exerciseSeconds);
            TextView timerest = dialog.findViewById(R.id.textTimeRest);
            timerest.setText(restSeconds);
            TextView entrenador = dialog.findViewById(R.id.textCoach);
            entrenador.setText(coachResId);
            Button aceptar = dialog.findViewById(R.id.buttonOk);
            aceptar.setOnClickListener(new View.OnClickListener() {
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
        // Set before finish so any running countdown cancels on its next tick and its onFinish
        // cannot launch ActivityFrags after the user has left.
        finished = true;
        finish();
        // The superclass handler is not called; leaving is done by finishing this screen and
        // opening FlexiAct directly.
        Intent intent = new Intent(this, FlexiAct.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so rotation does not recreate the activity mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);
        // These four ids describe this routine as a whole and are reused later by InfoDialog.
        imageResId = R.drawable.est_flex_03;
        titleResId = R.string.est_flex_03;
        descResId = R.string.Desc_estiramientoa;
        coachResId = R.string.est_flexibility;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageResId);
        ((TextView) findViewById(R.id.titulo)).setText(titleResId);
        ((TextView) findViewById(R.id.desc)).setText(descResId);

        //50
        exerciseSeconds = "30";
        // The same two durations apply to every exercise in the list; no slot has its own.
        restSeconds = "15";
        // Each block fills one slot from a resource pair, an ExerciseImages entry and an
        // EncodedKeys value; the slot number, not the resource number, decides which row shows it.
        title1 = getResources().getString(R.string.est_50);
        desc1 = getResources().getString(R.string.Desc_est_50);
        gifUrl1 = ExerciseImages.exerciseImage50;
        video1 = EncodedKeys.encLowerN0;
//51
        title2 = getResources().getString(R.string.est_51);
        desc2 = getResources().getString(R.string.Desc_est_51);
        gifUrl2 = ExerciseImages.exerciseImage51;
        video2 = EncodedKeys.encLowerO0;
//03
        title3 = getResources().getString(R.string.est_37);
        desc3 = getResources().getString(R.string.Desc_est_37);
        gifUrl3 = ExerciseImages.exerciseImage37;
        video3 = EncodedKeys.encLowerA0;
//04
        title4 = getResources().getString(R.string.est_38);
        desc4 = getResources().getString(R.string.Desc_est_38);
        gifUrl4 = ExerciseImages.exerciseImage38;
        video4 = EncodedKeys.encLowerB0;
//05
        title5 = getResources().getString(R.string.est_75);
        desc5 = getResources().getString(R.string.Desc_est_75);
        gifUrl5 = ExerciseImages.exerciseImage75;
        video5 = EncodedKeys.encUpperM0;
//06
        title6 = getResources().getString(R.string.est_76);
        desc6 = getResources().getString(R.string.Desc_est_76);
        gifUrl6 = ExerciseImages.exerciseImage76;
        video6 = EncodedKeys.encUpperN0;
//07
        title7 = getResources().getString(R.string.est_06);
        desc7 = getResources().getString(R.string.Desc_est_06);
        gifUrl7 = ExerciseImages.exerciseImage06;
        video7 = EncodedKeys.encLowerV;
//08
        title8 = getResources().getString(R.string.est_07);
        desc8 = getResources().getString(R.string.Desc_est_07);
        gifUrl8 = ExerciseImages.exerciseImage07;
        video8 = EncodedKeys.encLowerW;
//09
        title9 = getResources().getString(R.string.est_35);
        desc9 = getResources().getString(R.string.Desc_est_35);
        gifUrl9 = ExerciseImages.exerciseImage35;
        video9 = EncodedKeys.encUpperY;
//10
        title10 = getResources().getString(R.string.est_36);
        desc10 = getResources().getString(R.string.Desc_est_36);
        gifUrl10 = ExerciseImages.exerciseImage36;
        video10 = EncodedKeys.encUpperZ;
//11
        title11 = getResources().getString(R.string.est_40);
        desc11 = getResources().getString(R.string.Desc_est_40);
        gifUrl11 = ExerciseImages.exerciseImage40;
        video11 = EncodedKeys.encLowerD0;
//12
        title12 = getResources().getString(R.string.est_63);
        desc12 = getResources().getString(R.string.Desc_est_63);
        gifUrl12 = ExerciseImages.exerciseImage63;
        video12 = EncodedKeys.encUpperA0;
//13
        title13 = getResources().getString(R.string.est_39);
        desc13 = getResources().getString(R.string.Desc_est_39);
        gifUrl13 = ExerciseImages.exerciseImage39;
        video13 = EncodedKeys.encLowerC0;
//14
        title14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gifUrl14 = ExerciseImages.exerciseImage14;
        video14 = EncodedKeys.encUpperD;
//15
        title15 = getResources().getString(R.string.est_30);
        desc15 = getResources().getString(R.string.Desc_est_30);
        gifUrl15 = ExerciseImages.exerciseImage30;
        video15 = EncodedKeys.encUpperT;

        ((TextView) findViewById(R.id.text01)).setText(title1);
        ((TextView) findViewById(R.id.text02)).setText(title2);
        ((TextView) findViewById(R.id.text03)).setText(title3);
        ((TextView) findViewById(R.id.text04)).setText(title4);
        ((TextView) findViewById(R.id.text05)).setText(title5);
        ((TextView) findViewById(R.id.text06)).setText(title6);
        ((TextView) findViewById(R.id.text07)).setText(title7);
        ((TextView) findViewById(R.id.text08)).setText(title8);
        ((TextView) findViewById(R.id.text09)).setText(title9);
        ((TextView) findViewById(R.id.text10)).setText(title10);
        ((TextView) findViewById(R.id.text11)).setText(title11);
        ((TextView) findViewById(R.id.text12)).setText(title12);
        ((TextView) findViewById(R.id.text13)).setText(title13);
        ((TextView) findViewById(R.id.text14)).setText(title14);
        ((TextView) findViewById(R.id.text15)).setText(title15);

        // Glide loads each URL asynchronously into its view, tied to this activity's lifecycle
        // through Glide.with(this).
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gifUrl1).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gifUrl2).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gifUrl3).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gifUrl4).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gifUrl5).into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gifUrl6).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gifUrl7).into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gifUrl8).into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gifUrl9).into(gifImageView09);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gifUrl10).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gifUrl11).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gifUrl12).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gifUrl13).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gifUrl14).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gifUrl15).into(gifImageView15);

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

        // Each layout is the tap target for the whole row with the same number.
        final LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row tap sets both flags, so the running countdown cancels on its next tick and
                // onPause then sees finished and leaves resumeCountdown false; on return the
                // countdown stays stopped until continue is tapped.
                interrupted = true;
                finished = true;
                // The detail screen gets the slot's text, GIF URL and video value under the keys
                // "titulo", "desc", "gif" and "video".
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", title1);
                info.putExtra("desc", desc1);
                info.putExtra("gif", gifUrl1);
                info.putExtra("video", video1);
                startActivity(info);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", title2);
                info.putExtra("desc", desc2);
                info.putExtra("gif", gifUrl2);
                info.putExtra("video", video2);
                startActivity(info);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", title3);
                info.putExtra("desc", desc3);
                info.putExtra("gif", gifUrl3);
                info.putExtra("video", video3);
                startActivity(info);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", title4);
                info.putExtra("desc", desc4);
                info.putExtra("gif", gifUrl4);
                info.putExtra("video", video4);
                startActivity(info);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", title5);
                info.putExtra("desc", desc5);
                info.putExtra("gif", gifUrl5);
                info.putExtra("video", video5);
                startActivity(info);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", title6);
                info.putExtra("desc", desc6);
                info.putExtra("gif", gifUrl6);
                info.putExtra("video", video6);
                startActivity(info);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", title7);
                info.putExtra("desc", desc7);
                info.putExtra("gif", gifUrl7);
                info.putExtra("video", video7);
                startActivity(info);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", title8);
                info.putExtra("desc", desc8);
                info.putExtra("gif", gifUrl8);
                info.putExtra("video", video8);
                startActivity(info);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", title9);
                info.putExtra("desc", desc9);
                info.putExtra("gif", gifUrl9);
                info.putExtra("video", video9);
                startActivity(info);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", title10);
                info.putExtra("desc", desc10);
                info.putExtra("gif", gifUrl10);
                info.putExtra("video", video10);
                startActivity(info);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", title11);
                info.putExtra("desc", desc11);
                info.putExtra("gif", gifUrl11);
                info.putExtra("video", video11);
                startActivity(info);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", title12);
                info.putExtra("desc", desc12);
                info.putExtra("gif", gifUrl12);
                info.putExtra("video", video12);
                startActivity(info);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", title13);
                info.putExtra("desc", desc13);
                info.putExtra("gif", gifUrl13);
                info.putExtra("video", video13);
                startActivity(info);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", title14);
                info.putExtra("desc", desc14);
                info.putExtra("gif", gifUrl14);
                info.putExtra("video", video14);
                startActivity(info);
            }
        });
        // The last row follows the same pattern as the fourteen above it, using slot 15.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                finished = true;
                Intent info = new Intent(getApplicationContext(), DetailActCls.class);
                info.putExtra("titulo", title15);
                info.putExtra("desc", desc15);
                info.putExtra("gif", gifUrl15);
                info.putExtra("video", video15);
                startActivity(info);
            }
        });

        // The view fields are assigned only here, after the row listeners are set; startCountdown
        // uses them, so continue must not run before onCreate ends.
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar's direction, so it drains from the other side as
        // progress falls from 100 to 0.
        progressBar.setRotation(180);
        timerView = findViewById(R.id.timer);
        statusView = findViewById(R.id.timer2);
        // This prompt shows until the first tick, which blanks the status line.
        statusView.setText(R.string.start);

        // Initialised once per activity; every speak call in this class relies on it.
        voiceGuide = new SpeechHelper();
        voiceGuide.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through onBackPressed so it gets the same flag, finish and
                // FlexiAct steps.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu touches neither flag, so a running countdown keeps going behind
                // it.
                new MenuDialog(FlexEnt03.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only interrupted is set, so the countdown cancels on its next tick and onPause
                // sees the stop and does not queue a resume; continue is needed after returning.
                interrupted = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // The default shared preferences for this context, the same store the settings screen is
        // expected to write the "pito" and "voz" switches into.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is stopped before the dialog appears and is not restarted when it
                // is dismissed.
                interrupted = true;
                new InfoDialog(FlexEnt03.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue both starts the first countdown and restarts a stopped one from
                // remainingMillis.
                startCountdown();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spoken before the flag is set; the timer itself stops on its next tick, within
                // about 100 ms.
                if (prefs.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    voiceGuide.speak(toSpeak);
                }
                // Only interrupted is set, so continue resumes from the saved remaining time.
                interrupted = true;
            }
        });
        // Passes the launch intent through onNewIntent; this class does not override it, so the
        // call runs the inherited handler.
        onNewIntent(getIntent());
    }
}
