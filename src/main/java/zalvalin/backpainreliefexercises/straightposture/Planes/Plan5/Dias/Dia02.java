/*
 * Shows day 2 of a 15-exercise stretching plan and runs a short countdown that leads into the
 * workout screen. onCreate writes the day's data into public static fields, fills the list rows
 * from them and wires every button. Each row opens a detail screen for its exercise. The countdown
 * starts from remainingMillis, and its tick handler keeps that value up to date, so a stopped
 * countdown picks up where it left off when start is pressed again. Two flags, interrupted and
 * finished, are shared by the click handlers, the timer callbacks and the lifecycle methods, and
 * they decide whether the timer keeps running and whether it comes back after onResume.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias;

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

import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class Dia02 extends AppCompatActivity {

    /**
     * Default shared preferences, assigned near the end of onCreate. Every read of it happens in a
     * click handler or in a countdown started from one, so it is always set by the time it is
     * used.
     */
    private SharedPreferences prefs;
    /**
     * Created and initialised in onCreate before any handler can call speak on it.
     */
    private SpeechHelper speechPlayer = null;
    private TextView timerText, timerLabel;
    private ProgressBar progressBar;
    /**
     * Either flag makes the next tick cancel the timer and makes onFinish return early. Only
     * startCountdown clears them.
     */
    private boolean interrupted = false, finished = false;
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a live countdown was running. onResume reads it and then clears it,
     * so the countdown is restarted at most once per pause.
     */
    private boolean resumeCountdown = false;
    /**
     * Starts at 10 seconds and is lowered on each tick, so a new timer begins with whatever time
     * was left rather than the full 10 seconds.
     */
    private long remainingMillis = 10000;

    /**
     * Public static fields, so the values written in onCreate can be read through the class from
     * anywhere. Slot NN of the title, desc, gif and video fields describes the NN-th row of the
     * list.
     */
    public static String exerciseSecs, restSecs, dayNumber, title01, title02, title03, title04, title05, title06, title07, title08, title09, title10, title11, title12, title13, title14,
            title15, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13,
            desc14, desc15, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15,
            video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * Resource ids, so they go through the int overload of setText, while dayNumber and the
     * seconds strings go through the String overload.
     */
    public static int gifResId, spaceLabelResId, descriptionResId, coachResId, dayTitleResId, planesTitleResId;

    /**
     * Builds and shows the info sheet as soon as it is constructed, so callers only write new
     * InfoDialog(...) and keep no reference to it. It reads the static day fields, which onCreate
     * has filled before any button can be pressed.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, sized to its content, slid in with DialogAnimation and pinned to the
            // bottom, so it appears as a bottom sheet.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView day = dialog.findViewById(R.id.textDia);
            day.setText(dayNumber);
            TextView planes = dialog.findViewById(R.id.textPlanes);
            planes.setText(planesTitleResId);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(spaceLabelResId);
            TextView description = dialog.findViewById(R.id.textDesc);
            description.setText(descriptionResId);
            TextView textoEjer = dialog.findViewById(R.id.textTimeEx);
            // The exercise and rest durations appear as plain strings here. The rest time is shown
            // only in this dialog, not in the list rows.
            textoEjer.setText(exerciseSecs);
            TextView textoReposo = dialog.findViewById(R.id.textTimeRest);
            textoReposo.setText(restSecs);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachResId);

            Button btnOk = dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not clear interrupted, so a countdown stopped by the info
                    // button stays stopped until start is pressed.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Called from the start button and from onResume. It resets both flags and then replaces any
     * existing timer with one that counts down from remainingMillis.
     */
    private void startCountdown() {
        // Clearing the flags is what lets a countdown stopped by pause, a row tap, edit or info
        // run again.
        interrupted = false;
        finished = false;
        // Ticks every 100 ms; the progress bar counts in tenths of a second
        if (timer != null) {
            timer.cancel();
        }
        // For example, if pause stopped the timer with 6550 ms left, this timer runs for 6550 ms,
        // not for the first 10000.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick because the pause and navigation handlers
                // only set them. The timer itself stops here, on the first tick after a flag is
                // set.
                if (!interrupted && !finished) {
                    // Integer division truncates, so 6550 ms shows as 6 and the display reaches 0
                    // during the last second.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start prompt that onCreate put in the label.
                    timerLabel.setText("");
                    // With the starting 10000 ms, progress runs from 100 down toward 0. For
                    // example, 6550 ms gives 65.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Only ticks that pass the flag check are saved, so a resume begins from the
                    // last value the screen showed.
                    remainingMillis = millisUntilFinished;
                } else {
                    // A tick that arrives after a flag is set stops the timer and leaves
                    // remainingMillis unchanged.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Keeps a countdown that was stopped or left from playing sounds or opening the
                // next screen.
                if (interrupted || finished) {
                    return;
                }
                // The alert sound and the speech are each gated by their own preference key, and
                // both default to on when the key is missing.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise in the list, the one in slot 01.
                    String speechText = title01;
                    speechPlayer.speak(speechText);
                }
                progressBar.setProgress(0);
                // Opens the exercise screen without a transition animation. finishAffinity then
                // closes this activity and the activities below it in the task that share its
                // affinity.
                Intent intent = new Intent(Dia02.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();
        // Spoken on every start, including the restart that onResume triggers after a pause.
        if (prefs.getBoolean("voz", true)) {
            String speechText = getResources().getString(R.string.start2);
            speechPlayer.speak(speechText);
        }
    }
    @Override
    public void onBackPressed() {
        // Setting finished makes any pending tick cancel the timer and any pending onFinish return
        // early, so the exercise screen is not opened after the user has left.
        finished = true;
        finish();
        // Going back always returns to the plan's overview screen instead of whatever activity was
        // below this one.
        Intent intent = new Intent(Dia02.this, Plan5Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !interrupted && !finished;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later resume without a fresh pause does not
        // start the countdown again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle extras) {
        super.onCreate(extras);
        // Portrait is requested in code, independent of the manifest.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // These statics are written before any view or dialog reads them, because InfoDialog and
        // the header views below all use them.
        dayNumber = "2";
        dayTitleResId = R.string.dia2;
        spaceLabelResId = R.string.espacio;
        coachResId = R.string.est_reliefPain;
        descriptionResId = R.string.Desc_estiramientob;
        planesTitleResId = R.string.est_plans_05;
        gifResId = R.drawable.est_plans_05;

        // The plan's header image is a plain drawable resource. The per-exercise images further
        // down are loaded with Glide instead.
        ImageView preview = findViewById(R.id.image);
        preview.setImageResource(gifResId);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(spaceLabelResId);
        TextView desc = findViewById(R.id.desc);
        desc.setText(descriptionResId);
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(dayNumber);

        // Kept as strings because they are only shown as text. Every row shows the same 20-second
        // exercise time.
        exerciseSecs = "20";
        restSecs = "15";
        // Slots are numbered by their position in the list, not by the resource numbers, so slot
        // 03 is est_22 and slot 15 is est_06. video values come from EncodedKeys and are passed on
        // untouched.
        title01 = getResources().getString(R.string.est_08);
        desc01 = getResources().getString(R.string.Desc_est_08);
        gif01 = ExerciseImages.exerciseImage08;
        video01 = EncodedKeys.encLowerX;
        title02 = getResources().getString(R.string.est_09);
        desc02 = getResources().getString(R.string.Desc_est_09);
        gif02 = ExerciseImages.exerciseImage09;
        video02 = EncodedKeys.encLowerY;
        title03 = getResources().getString(R.string.est_22);
        desc03 = getResources().getString(R.string.Desc_est_22);
        gif03 = ExerciseImages.exerciseImage22;
        video03 = EncodedKeys.encUpperL;
        title04 = getResources().getString(R.string.est_26);
        desc04 = getResources().getString(R.string.Desc_est_26);
        gif04 = ExerciseImages.exerciseImage26;
        video04 = EncodedKeys.encUpperP;
        title05 = getResources().getString(R.string.est_27);
        desc05 = getResources().getString(R.string.Desc_est_27);
        gif05 = ExerciseImages.exerciseImage27;
        video05 = EncodedKeys.encUpperQ;
        title06 = getResources().getString(R.string.est_28);
        desc06 = getResources().getString(R.string.Desc_est_28);
        gif06 = ExerciseImages.exerciseImage28;
        video06 = EncodedKeys.encUpperR;
        title07 = getResources().getString(R.string.est_29);
        desc07 = getResources().getString(R.string.Desc_est_29);
        gif07 = ExerciseImages.exerciseImage29;
        video07 = EncodedKeys.encUpperS;
        title08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = ExerciseImages.exerciseImage30;
        video08 = EncodedKeys.encUpperT;
        title09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = ExerciseImages.exerciseImage32;
        video09 = EncodedKeys.encUpperV;
        title10 = getResources().getString(R.string.est_52);
        desc10 = getResources().getString(R.string.Desc_est_52);
        gif10 = ExerciseImages.exerciseImage52;
        video10 = EncodedKeys.encLowerP0;
        title11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = ExerciseImages.exerciseImage63;
        video11 = EncodedKeys.encUpperA0;
        title12 = getResources().getString(R.string.est_70);
        desc12 = getResources().getString(R.string.Desc_est_70);
        gif12 = ExerciseImages.exerciseImage70;
        video12 = EncodedKeys.encUpperH0;
        title13 = getResources().getString(R.string.est_71);
        desc13 = getResources().getString(R.string.Desc_est_71);
        gif13 = ExerciseImages.exerciseImage71;
        video13 = EncodedKeys.encUpperI0;
        title14 = getResources().getString(R.string.est_72);
        desc14 = getResources().getString(R.string.Desc_est_72);
        gif14 = ExerciseImages.exerciseImage72;
        video14 = EncodedKeys.encUpperJ0;
        title15 = getResources().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 = ExerciseImages.exerciseImage06;
        video15 = EncodedKeys.encLowerV;

        // Row N's title view shows titleNN. Changing an exercise means changing both its slot
        // above and, if it moves, the matching row here.
        TextView t01 = findViewById(R.id.text01);
        t01.setText(title01);
        TextView t02 = findViewById(R.id.text02);
        t02.setText(title02);
        TextView t03 = findViewById(R.id.text03);
        t03.setText(title03);
        TextView t04 = findViewById(R.id.text04);
        t04.setText(title04);
        TextView t05 = findViewById(R.id.text05);
        t05.setText(title05);
        TextView t06 = findViewById(R.id.text06);
        t06.setText(title06);
        TextView t07 = findViewById(R.id.text07);
        t07.setText(title07);
        TextView t08 = findViewById(R.id.text08);
        t08.setText(title08);
        TextView t09 = findViewById(R.id.text09);
        t09.setText(title09);
        TextView t10 = findViewById(R.id.text10);
        t10.setText(title10);
        TextView t11 = findViewById(R.id.text11);
        t11.setText(title11);
        TextView t12 = findViewById(R.id.text12);
        t12.setText(title12);
        TextView t13 = findViewById(R.id.text13);
        t13.setText(title13);
        TextView t14 = findViewById(R.id.text14);
        t14.setText(title14);
        TextView t15 = findViewById(R.id.text15);
        t15.setText(title15);

        // Glide loads each gif value into the matching row's image view and ties the request to
        // this activity's lifecycle.
        GifImageView imageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(imageView01);
        GifImageView imageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(imageView02);
        GifImageView imageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(imageView03);
        GifImageView imageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(imageView04);
        GifImageView imageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(imageView05);
        GifImageView imageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(imageView06);
        GifImageView imageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(imageView07);
        GifImageView imageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(imageView08);
        GifImageView imageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(imageView09);
        GifImageView imageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(imageView10);
        GifImageView imageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(imageView11);
        GifImageView imageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(imageView12);
        GifImageView imageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(imageView13);
        GifImageView imageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(imageView14);
        GifImageView imageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imageView15);

        // Each row's seconds label shows the shared exerciseSecs value.
        TextView tS01 = findViewById(R.id.secs01);
        tS01.setText(exerciseSecs);
        TextView tS02 = findViewById(R.id.secs02);
        tS02.setText(exerciseSecs);
        TextView tS03 = findViewById(R.id.secs03);
        tS03.setText(exerciseSecs);
        TextView tS04 = findViewById(R.id.secs04);
        tS04.setText(exerciseSecs);
        TextView tS05 = findViewById(R.id.secs05);
        tS05.setText(exerciseSecs);
        TextView tS06 = findViewById(R.id.secs06);
        tS06.setText(exerciseSecs);
        TextView tS07 = findViewById(R.id.secs07);
        tS07.setText(exerciseSecs);
        TextView tS08 = findViewById(R.id.secs08);
        tS08.setText(exerciseSecs);
        TextView tS09 = findViewById(R.id.secs09);
        tS09.setText(exerciseSecs);
        TextView tS10 = findViewById(R.id.secs10);
        tS10.setText(exerciseSecs);
        TextView tS11 = findViewById(R.id.secs11);
        tS11.setText(exerciseSecs);
        TextView tS12 = findViewById(R.id.secs12);
        tS12.setText(exerciseSecs);
        TextView tS13 = findViewById(R.id.secs13);
        tS13.setText(exerciseSecs);
        TextView tS14 = findViewById(R.id.secs14);
        tS14.setText(exerciseSecs);
        TextView tS15 = findViewById(R.id.secs15);
        tS15.setText(exerciseSecs);


        // The whole row layout is the tap target for its exercise.
        LinearLayout l01 = findViewById(R.id.layoutEjer01);
        LinearLayout l02 = findViewById(R.id.layoutEjer02);
        LinearLayout l03 = findViewById(R.id.layoutEjer03);
        LinearLayout l04 = findViewById(R.id.layoutEjer04);
        LinearLayout l05 = findViewById(R.id.layoutEjer05);
        LinearLayout l06 = findViewById(R.id.layoutEjer06);
        LinearLayout l07 = findViewById(R.id.layoutEjer07);
        LinearLayout l08 = findViewById(R.id.layoutEjer08);
        LinearLayout l09 = findViewById(R.id.layoutEjer09);
        LinearLayout l10 = findViewById(R.id.layoutEjer10);
        LinearLayout l11 = findViewById(R.id.layoutEjer11);
        LinearLayout l12 = findViewById(R.id.layoutEjer12);
        LinearLayout l13 = findViewById(R.id.layoutEjer13);
        LinearLayout l14 = findViewById(R.id.layoutEjer14);
        LinearLayout l15 = findViewById(R.id.layoutEjer15);

        // Setting both flags stops the countdown on its next tick and keeps onPause from
        // scheduling a restart. After coming back, start resumes from remainingMillis. The detail
        // screen gets this slot's values under the keys titulo, desc, gif and video.
        l01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        l02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        l03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        l04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        l05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        l06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        l07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        l08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        l09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        l10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        l11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        l12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        l13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        l14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Each row handler follows the same pattern as slot 01, and only the slot number of the
        // fields it passes changes.
        l15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                finished = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Rotating the bar by 180 degrees makes it shrink from the opposite end as progress falls
        // toward 0.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears it.
        timerLabel.setText(R.string.start);
        // init must run before speak is called from the timer or the pause button.
        speechPlayer= new SpeechHelper();
        speechPlayer.init(this);

        ImageView close = findViewById(R.id.buttonClose);
        // The close button takes the same path as the system back press, including setting
        // finished and opening the overview.
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the menu dialog without touching the countdown flags.
                new MenuDialog(Dia02.this);
            }
        });
        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only interrupted is set, so the countdown stops on its next tick. Because
                // onPause then sees interrupted, coming back from settings does not restart it.
                interrupted = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Showing the info sheet stops the countdown, and start has to be pressed again to
                // continue from the time left.
                interrupted = true;
                new InfoDialog(Dia02.this);
            }
        });

        ImageView btnStart = findViewById(R.id.continuar);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the countdown, or resumes it from remainingMillis after a stop, since
                // startCountdown clears both flags.
                startCountdown();
            }
        });
        ImageView btnPause = findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause announcement follows the same voice preference and default as the
                // other speech.
                if(prefs.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.sn_pause);
                    speechPlayer.speak(speechText);
                }
                // Only the flag is set here. The timer stops itself on its next tick, and
                // remainingMillis keeps the last shown time for the next start.
                interrupted = true;
            }
        });

        Intent intentHandler = getIntent();
        // Passes the intent that launched this screen to onNewIntent, so that handling runs for
        // the first launch as well.
        onNewIntent(intentHandler);
    }
}
