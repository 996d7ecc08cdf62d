/*
 * Shows day 20 of plan 4 as a list of fifteen exercises and runs a short lead-in countdown before
 * the workout screen opens. onCreate fills public static fields with the day's labels and exercise
 * data, then builds each row from them. Tapping continuar runs startCountdown, which counts down
 * from remainingMillis. When it ends, it beeps and speaks according to the saved preferences, then
 * replaces the task's screens with ActFrags. The paused and leaving flags, set by the pause, info,
 * settings, row and back actions, make the timer cancel itself on its next tick, while onPause and
 * onResume carry a running countdown across the screen being hidden.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Plan4Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia20 extends AppCompatActivity {

    /**
     * Builds and shows a bottom-anchored info dialog as soon as it is constructed, so callers just
     * write new InfoDialog(ctx) and keep no reference. It reads the outer class's static fields,
     * so it shows whatever onCreate last stored there. The int fields go through setText(int) as
     * string resource ids, and the String fields are shown as they are.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own background is drawn
            // behind the dialog content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Sets full width and content height on the window after setContentView, placing the
            // dialog as a strip across the screen that the BOTTOM gravity below pins to the lower
            // edge.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(titleRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSecs);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSecs);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachRes);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the info button already set paused, so
                    // the countdown stays stopped until continuar is tapped again.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    private ProgressBar progressBar;
    private TextView timerText, statusText;
    private SharedPreferences prefs;

    /**
     * String resource ids, plus one drawable id in imageRes, for the day header. They are public
     * static, so any class can read them without an intent, and each onCreate of this activity
     * overwrites them.
     */
    public static int dayNameRes, titleRes, descRes, coachRes, planRes, imageRes;

    /**
     * Per-day values as plain Strings, with fifteen numbered slots each holding a title, a
     * description, a gif source and a video value. Slot n feeds row n in the layout and the extras
     * sent to DetailActCls. exerciseSecs and restSecs are display text, not numbers the timer
     * uses.
     */
    public static String dayNumber, exerciseTitle1, exerciseDesc1, exerciseGif1, restSecs, exerciseTitle2, exerciseDesc2, exerciseGif2, exerciseSecs, exerciseVideo1, exerciseVideo2, exerciseTitle3, exerciseDesc3, exerciseGif3, exerciseVideo3, exerciseTitle4, exerciseDesc4, exerciseGif4, exerciseVideo4, exerciseTitle5, exerciseDesc5, exerciseGif5, exerciseVideo5, exerciseTitle6, exerciseDesc6, exerciseGif6, exerciseVideo6, exerciseTitle7, exerciseDesc7, exerciseGif7, exerciseVideo7, exerciseTitle8, exerciseDesc8, exerciseGif8, exerciseVideo8, exerciseTitle9, exerciseDesc9, exerciseGif9, exerciseVideo9, exerciseTitle10, exerciseDesc10, exerciseGif10, exerciseVideo10, exerciseTitle11, exerciseDesc11, exerciseGif11, exerciseVideo11, exerciseTitle12, exerciseDesc12, exerciseGif12, exerciseVideo12, exerciseTitle13, exerciseDesc13, exerciseGif13, exerciseVideo13, exerciseTitle14, exerciseDesc14, exerciseGif14, exerciseVideo14, exerciseTitle15, exerciseDesc15, exerciseGif15, exerciseVideo15;

    private SpeechHelper voice = null;
    /**
     * paused is set by the pause, info and settings actions, and leaving is set by back and the
     * exercise rows. Either one makes the next tick cancel the timer and makes onFinish do
     * nothing. startCountdown clears both.
     */
    private boolean paused = false, leaving = false;
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was actually running and had not been stopped by the
     * user, so returning from a screen opened by a row or by settings does not restart it.
     */
    private boolean resumeCountdown = false;
    /**
     * Lead-in length in milliseconds, updated on every live tick. It therefore holds the time left
     * when a countdown is cancelled, and the next startCountdown continues from there instead of
     * restarting at 10 s.
     */
    private long remainingMillis = 10000;


    /**
     * Always starts a fresh timer from remainingMillis. Calling it while one is already running
     * cancels the old one first, so two timers never update the same views. It is used both for
     * the first start and for continuing after a pause.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        if (timer != null) {
            timer.cancel();
        }
        // The timer is built with remainingMillis as its length and 100 as its step, the same 100
        // used to turn milliseconds into progress units below.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !leaving) {
                        // Integer division truncates, so 9950 ms shows "9" and 999 ms shows "0".
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Clears the initial start label set in onCreate once the first live tick
                        // arrives.
                        statusText.setText("");
                        // One progress unit per 100 ms. With the default 10000 ms the bar starts
                        // at 100, and at 7350 ms left it reads 73.
                        int progressValue = (int) (millisUntilFinished / 100);
                        progressBar.setProgress(progressValue);
                        remainingMillis = millisUntilFinished;
                    } else {
                    // A pause is noticed here rather than at the moment of the tap, so the timer
                    // may run up to one more step before it stops. remainingMillis keeps the value
                    // from the last live tick.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Guards against a finish that arrives after the user paused or left, which would
                // otherwise open the workout screen behind their back.
                if (paused || leaving) {
                    return;
                }
                // Preferences are read at each use rather than cached, so changes made in the
                // settings screen are seen the next time the countdown finishes. Both keys default
                // to true when never written.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise, slot 1, since that is the one the workout
                    // starts with.
                    String exerciseTitleSpeak = exerciseTitle1;
                    voice.speak(exerciseTitleSpeak);
                }
                // Resets the bar before leaving so it does not freeze on its last tick value.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia20.this, ActFrags.class);
                startActivity(intent);
                // Turns off the transition animation so the switch to ActFrags appears
                // immediately.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so going back from ActFrags does not return to this list.
                finishAffinity();
            }
        };
        timer.start();
        // The start phrase is spoken every time startCountdown runs, including resumes from
        // onResume and from continuar, not only the first start.
        if (prefs.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            voice.speak(start);
        }
    }

    /**
     * Setting leaving first makes a running timer cancel itself on its next tick and keeps
     * onFinish from opening ActFrags after this screen is gone. It does not call super and goes to
     * Plan4Est instead of the previous screen. The close button routes here too.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        startActivity(new Intent(this, Plan4Est.class));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on from the time left in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling here stops ticks while the activity is not visible. remainingMillis already
        // holds the last tick's value for the restart.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so a later pause and resume cycle recomputes it
        // from scratch instead of reusing a stale true.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait for this activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Header data is stored in the static fields before any view is filled, because both the
        // views below and InfoDialog read from these fields.
        dayNumber = "20";
        dayNameRes = R.string.dia20;
        titleRes = R.string.espacio;
        coachRes = R.string.est_reliefPain;

        descRes = R.string.Desc_estiramientoa;
        planRes = R.string.est_plans_04;
        imageRes = R.drawable.est_plans_04;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imageRes);
        TextView titleTextView = findViewById(R.id.titulo);
        titleTextView.setText(titleRes);
        TextView descTextView = findViewById(R.id.desc);
        descTextView.setText(descRes);
        TextView textoDia = findViewById(R.id.textDia);
        textoDia.setText(dayNumber);

        // One exercise length is shared by all fifteen rows, and the rest value is shown only in
        // the info dialog.
        exerciseSecs = "20";
        restSecs = "15";

        // Slots are filled in display order, while the resource and image numbers skip around (19,
        // 20, 21, 26, ...). The slot number, not the resource number, decides the row and which
        // title onFinish speaks.
        exerciseTitle1 = getResources().getString(R.string.est_19);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_19);
        exerciseGif1 = ExerciseImages.exerciseImage19;
        // The video value is only stored here and passed on unchanged as the "video" extra when
        // the row is tapped.
        exerciseVideo1 = EncodedKeys.encUpperI;

        exerciseTitle2 = getResources().getString(R.string.est_20);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_20);
        exerciseGif2 = ExerciseImages.exerciseImage20;
        exerciseVideo2 = EncodedKeys.encUpperJ;

        exerciseTitle3 = getResources().getString(R.string.est_21);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_21);
        exerciseGif3 = ExerciseImages.exerciseImage21;
        exerciseVideo3 = EncodedKeys.encUpperK;

        exerciseTitle4 = getResources().getString(R.string.est_26);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_26);
        exerciseGif4 = ExerciseImages.exerciseImage26;
        exerciseVideo4 = EncodedKeys.encUpperP;

        exerciseTitle5 = getResources().getString(R.string.est_27);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_27);
        exerciseGif5 = ExerciseImages.exerciseImage27;
        exerciseVideo5 = EncodedKeys.encUpperQ;

        exerciseTitle6 = getResources().getString(R.string.est_30);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_30);
        exerciseGif6 = ExerciseImages.exerciseImage30;
        exerciseVideo6 = EncodedKeys.encUpperT;

        exerciseTitle7 = getResources().getString(R.string.est_32);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_32);
        exerciseGif7 = ExerciseImages.exerciseImage32;
        exerciseVideo7 = EncodedKeys.encUpperV;

        exerciseTitle8 = getResources().getString(R.string.est_40);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_40);
        exerciseGif8 = ExerciseImages.exerciseImage40;
        exerciseVideo8 = EncodedKeys.encLowerD0;

        exerciseTitle9 = getResources().getString(R.string.est_45);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_45);
        exerciseGif9 = ExerciseImages.exerciseImage45;
        exerciseVideo9 = EncodedKeys.encLowerI0;

        exerciseTitle10 = getResources().getString(R.string.est_46);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_46);
        exerciseGif10 = ExerciseImages.exerciseImage46;
        exerciseVideo10 = EncodedKeys.encLowerJ0;

        exerciseTitle11 = getResources().getString(R.string.est_70);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_70);
        exerciseGif11 = ExerciseImages.exerciseImage70;
        exerciseVideo11 = EncodedKeys.encUpperH0;

        exerciseTitle12 = getResources().getString(R.string.est_71);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_71);
        exerciseGif12 = ExerciseImages.exerciseImage71;
        exerciseVideo12 = EncodedKeys.encUpperI0;

        exerciseTitle13 = getResources().getString(R.string.est_72);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_72);
        exerciseGif13 = ExerciseImages.exerciseImage72;
        exerciseVideo13 = EncodedKeys.encUpperJ0;

        exerciseTitle14 = getResources().getString(R.string.est_73);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_73);
        exerciseGif14 = ExerciseImages.exerciseImage73;
        exerciseVideo14 = EncodedKeys.encUpperK0;

        exerciseTitle15 = getResources().getString(R.string.est_74);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_74);
        exerciseGif15 = ExerciseImages.exerciseImage74;
        exerciseVideo15 = EncodedKeys.encUpperL0;

        // Row n's title view gets slot n's title; a change to slot order has to match the layout's
        // text01 to text15 ids.
        TextView ejer01Text = findViewById(R.id.text01);
        ejer01Text.setText(exerciseTitle1);
        TextView EjerciText2 = findViewById(R.id.text02);
        EjerciText2.setText(exerciseTitle2);
        TextView EjerciText3 = findViewById(R.id.text03);
        EjerciText3.setText(exerciseTitle3);
        TextView EjerciText4 = findViewById(R.id.text04);
        EjerciText4.setText(exerciseTitle4);
        TextView EjerciText5 = findViewById(R.id.text05);
        EjerciText5.setText(exerciseTitle5);
        TextView EjerciText6 = findViewById(R.id.text06);
        EjerciText6.setText(exerciseTitle6);
        TextView EjerciText7 = findViewById(R.id.text07);
        EjerciText7.setText(exerciseTitle7);
        TextView EjerciText8 = findViewById(R.id.text08);
        EjerciText8.setText(exerciseTitle8);
        TextView EjerciText9 = findViewById(R.id.text09);
        EjerciText9.setText(exerciseTitle9);
        TextView EjerciText10 = findViewById(R.id.text10);
        EjerciText10.setText(exerciseTitle10);
        TextView EjerciText11 = findViewById(R.id.text11);
        EjerciText11.setText(exerciseTitle11);
        TextView EjerciText12 = findViewById(R.id.text12);
        EjerciText12.setText(exerciseTitle12);
        TextView EjerciText13 = findViewById(R.id.text13);
        EjerciText13.setText(exerciseTitle13);
        TextView EjerciText14 = findViewById(R.id.text14);
        EjerciText14.setText(exerciseTitle14);
        TextView EjerciText15 = findViewById(R.id.text15);
        EjerciText15.setText(exerciseTitle15);

        // Glide loads each gif source asynchronously into its row. The load is tied to this
        // activity through with(this), so it does not outlive the screen.
        GifImageView ejercicio1 = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(ejercicio1);
        GifImageView ejercicio2 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(ejercicio2);
        GifImageView ejercicio3 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(ejercicio3);
        GifImageView ejercicio4 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(ejercicio4);
        GifImageView ejercicio5 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(ejercicio5);
        GifImageView ejercicio6 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(ejercicio6);
        GifImageView ejercicio7 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(ejercicio7);
        GifImageView ejercicio8 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(ejercicio8);
        GifImageView ejercicio9 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(ejercicio9);
        GifImageView ejercicio10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(ejercicio10);
        GifImageView ejercicio11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(ejercicio11);
        GifImageView ejercicio12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(ejercicio12);
        GifImageView ejercicio13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(ejercicio13);
        GifImageView ejercicio14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(ejercicio14);
        GifImageView ejercicio15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(ejercicio15);

        // Every row's seconds label shows the same shared exerciseSecs text.
        TextView exerciseSecsView1 = findViewById(R.id.secs01);
        exerciseSecsView1.setText(exerciseSecs);
        TextView exerciseSecsView2 = findViewById(R.id.secs02);
        exerciseSecsView2.setText(exerciseSecs);
        TextView exerciseSecsView3 = findViewById(R.id.secs03);
        exerciseSecsView3.setText(exerciseSecs);
        TextView exerciseSecsView4 = findViewById(R.id.secs04);
        exerciseSecsView4.setText(exerciseSecs);
        TextView exerciseSecsView5 = findViewById(R.id.secs05);
        exerciseSecsView5.setText(exerciseSecs);
        TextView exerciseSecsView6 = findViewById(R.id.secs06);
        exerciseSecsView6.setText(exerciseSecs);
        TextView exerciseSecsView7 = findViewById(R.id.secs07);
        exerciseSecsView7.setText(exerciseSecs);
        TextView exerciseSecsView8 = findViewById(R.id.secs08);
        exerciseSecsView8.setText(exerciseSecs);
        TextView exerciseSecsView9 = findViewById(R.id.secs09);
        exerciseSecsView9.setText(exerciseSecs);
        TextView exerciseSecsView10 = findViewById(R.id.secs10);
        exerciseSecsView10.setText(exerciseSecs);
        TextView exerciseSecsView11 = findViewById(R.id.secs11);
        exerciseSecsView11.setText(exerciseSecs);
        TextView exerciseSecsView12 = findViewById(R.id.secs12);
        exerciseSecsView12.setText(exerciseSecs);
        TextView exerciseSecsView13 = findViewById(R.id.secs13);
        exerciseSecsView13.setText(exerciseSecs);
        TextView exerciseSecsView14 = findViewById(R.id.secs14);
        exerciseSecsView14.setText(exerciseSecs);
        TextView exerciseSecsView15 = findViewById(R.id.secs15);
        exerciseSecsView15.setText(exerciseSecs);

        // Each LinearLayout is a whole exercise row used as a tap target; the listeners below map
        // row n to slot n.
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

        // Each row tap sets both flags before opening the detail screen. The timer then cancels on
        // its next tick, and onPause leaves resumeCountdown false, so the countdown stays stopped
        // after returning until continuar is tapped. The detail screen receives the row's slot
        // values under the keys titulo, desc, gif and video.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGif2);
                intent.putExtra("video", exerciseVideo2);
                startActivity(intent);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGif3);
                intent.putExtra("video", exerciseVideo3);
                startActivity(intent);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGif4);
                intent.putExtra("video", exerciseVideo4);
                startActivity(intent);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video", exerciseVideo5);
                startActivity(intent);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGif6);
                intent.putExtra("video", exerciseVideo6);
                startActivity(intent);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGif7);
                intent.putExtra("video", exerciseVideo7);
                startActivity(intent);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGif8);
                intent.putExtra("video", exerciseVideo8);
                startActivity(intent);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGif9);
                intent.putExtra("video", exerciseVideo9);
                startActivity(intent);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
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
                paused = true;
                leaving = true;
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
                paused = true;
                leaving = true;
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
                paused = true;
                leaving = true;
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
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });
        // The last row follows the same pattern and passes slot 15, the final entry in the day's
        // list.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });

        // The bar is rotated half a turn, so its fill is drawn from the opposite end as the
        // progress value falls toward 0.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // Initial status text, shown until the first live tick clears it.
        statusText.setText(R.string.start);

        // The speech helper is created and initialised here, before any path that calls speak can
        // run, since every speak call is triggered by a tap or by a countdown that a tap started.
        voice = new SpeechHelper();
        voice.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu does not touch paused or leaving, so a running countdown keeps going
                // behind it.
                new MenuDialog(Dia20.this);
            }
        });

        ImageView dialogConfig = findViewById(R.id.buttonEditar);
        dialogConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set here, not leaving, but that is enough for the timer to cancel
                // on its next tick and for onPause to skip the automatic resume.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are attached, but before any of them or a countdown can
        // run, because taps are only delivered after onCreate returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView dialogInfo = findViewById(R.id.buttonInfo);
        dialogInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here stops the countdown while the info dialog is open; closing the
                // dialog does not restart it.
                paused = true;
                new InfoDialog(Dia20.this);
            }
        });
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from the stored time left. If a countdown is already running, it is
                // replaced by a new one from the same point, and the start phrase is spoken again.
                startCountdown();
            }
        });
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken before the flag is set. The timer then notices the
                // flag on its next tick and cancels, keeping the time left for continuar.
                if (prefs.getBoolean("voz", true)) {
                    String stopExercise = getResources().getString(R.string.sn_pause);
                    voice.speak(stopExercise);
                }
                paused = true;
            }
        });
        // This class does not override onNewIntent, so the launching intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());
    }

}
