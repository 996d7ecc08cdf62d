/*
 * Shows day 3 of the third stretching plan as a list of fifteen exercises, each with a title, an
 * animated image and a seconds label, and runs a ten-second lead-in countdown before the workout.
 * onCreate fills the public static exercise fields, builds the list from them and wires every
 * button. startCountdown drives a TickCountdownTimer whose ticks update the timer text and
 * progress bar; on finish it plays a beep and speaks the first title, as the preferences allow,
 * then opens ActFrags. The suspended and finishing flags are shared by the timer callbacks, the
 * lifecycle methods and the click listeners. They decide whether a running countdown stops and
 * whether onResume restarts it.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias;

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

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Activity for the day-3 screen; it always runs in portrait and uses the activity_clase_est_planes
 * layout.
 */
public class Dia03 extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Inner (non-static) class, so it reads the outer activity's static day fields. It builds and
     * shows the info sheet as soon as it is constructed, so callers just write new
     * InfoDialog(context) and keep no reference.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            // Declared final because the OK button's anonymous listener captures it to dismiss the
            // same dialog.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own background and shape
            // show instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Called after setContentView, so the full-width, wrap-content size applies to the
            // inflated layout and is not overridden by the default dialog sizing.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the full width and the animation style, this docks the sheet at the
            // bottom edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planesTitleRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachTextRes);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shows immediately; setCancelable(true) above means back or an outside touch also
            // closes it, not only the OK button.
            dialog.show();
        }
    }

    /**
     * Image sources for exercises 1 to 15, filled from ExerciseImages in onCreate and loaded into
     * the GifImageViews by Glide. They are public static, so code outside this class can read them
     * without an instance, and they keep the last values written until another onCreate overwrites
     * them.
     */
    public static String exerciseGif2;
    public static String exerciseGif3;
    public static String exerciseGif4;
    public static String exerciseGif5;
    public static String exerciseGif6;
    public static String exerciseGif7;
    public static String exerciseGif8;
    public static String exerciseGif9;
    public static String exerciseGif10;
    public static String exerciseGif11;
    public static String exerciseGif12;
    public static String exerciseGif13;
    public static String exerciseGif14;
    public static String exerciseGif15;

    /**
     * Video values for exercises 1 to 15, taken from EncodedKeys in onCreate and passed unchanged
     * as the "video" extra when an exercise row is tapped.
     */
    public static String exerciseVideo1;
    public static String exerciseVideo2;
    public static String exerciseVideo3;
    public static String exerciseVideo4;
    public static String exerciseVideo5;
    public static String exerciseVideo6;
    public static String exerciseVideo7;
    public static String exerciseVideo8;
    public static String exerciseVideo9;
    public static String exerciseVideo10;
    public static String exerciseVideo11;
    public static String exerciseVideo12;
    public static String exerciseVideo13;
    public static String exerciseVideo14;
    public static String exerciseVideo15;

    /**
     * Localized exercise titles for rows 1 to 15, read from string resources in onCreate.
     * exerciseTitle1 is also spoken when the countdown finishes.
     */
    public static String exerciseTitle1;
    public static String exerciseTitle2;
    public static String exerciseTitle3;
    public static String exerciseTitle4;
    public static String exerciseTitle5;
    public static String exerciseTitle6;
    public static String exerciseTitle7;
    public static String exerciseTitle8;
    public static String exerciseTitle9;
    /**
     * Stored as text ("30") because it is only shown in TextViews: in every secsNN label and in
     * the info dialog.
     */
    public static String exerciseSeconds;
    public static String exerciseTitle10;
    /**
     * Rest time as text ("15"); it is shown only in the info dialog.
     */
    public static String restSeconds;
    public static String exerciseTitle11;
    /**
     * Day label as text ("3"), shown in the header and in the info dialog's textDia view.
     */
    public static String dayNumber;
    public static String exerciseTitle12;
    /**
     * Drawable resource id for the header image, set in onCreate.
     */
    public static int imageRes;
    public static String exerciseTitle13;
    /**
     * This and the following int fields hold string resource ids. The TextView.setText(int)
     * overload resolves them to text, which is why they are ints rather than Strings.
     */
    public static int routineRes;
    public static String exerciseTitle14;
    public static int descriptionRes;
    public static String exerciseTitle15;
    public static int coachTextRes;
    public static String exerciseDesc1;
    /**
     * Set to R.string.dia3 in onCreate alongside the other day values.
     */
    public static int dayTitleRes;
    public static String exerciseDesc2;
    public static int planesTitleRes;
    public static String exerciseDesc3;
    public static String exerciseDesc4;
    public static String exerciseDesc5;
    public static String exerciseDesc6;
    public static String exerciseDesc7;
    public static String exerciseDesc8;
    public static String exerciseDesc9;
    public static String exerciseDesc10;
    public static String exerciseDesc11;
    public static String exerciseDesc12;
    public static String exerciseDesc13;
    public static String exerciseDesc14;
    public static String exerciseDesc15;
    public static String exerciseGif1;

    /**
     * The three countdown views are bound near the end of onCreate. They must exist before any
     * timer callback runs, which holds because a countdown only starts from a click or from
     * onResume.
     */
    private TextView timerText;
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Default shared preferences. The "pito" and "voz" booleans gate the beep and the speech, and
     * both default to true when absent.
     */
    private SharedPreferences preferences;
    /**
     * Created and initialised in onCreate; speech calls go through it at countdown start, at
     * finish and on pause.
     */
    private SpeechHelper speaker = null;

    // Either flag stops the running countdown on its next tick
    private boolean suspended = false;
    /**
     * The single live countdown. startCountdown cancels any previous instance before replacing it,
     * so two timers never update the same views.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by onPause, when a countdown was actually running, and consumed by onResume so the
     * restart happens once.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user leaves via back or opens an exercise detail. Unlike suspended, it also
     * blocks the automatic restart in onResume.
     */
    private boolean finishing = false;
    /**
     * Milliseconds left in the lead-in, starting at 10 * 1000 = 10000. Every tick overwrites it,
     * so any restart continues from where the last tick left off instead of from ten seconds.
     */
    private long remainingMillis = 10*1000;

    /**
     * Starts or resumes the lead-in from remainingMillis. Clearing both flags first is what lets
     * the "continuar" button and onResume restart after a pause; without it, the first tick of the
     * new timer would cancel itself.
     */
    private void startCountdown() {
        suspended = false;
        finishing = false;

        // Cancelling first prevents an older timer from ticking alongside the new one and writing
        // stale values into remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
        // A fresh timer is needed on every start because it begins at the current remainingMillis;
        // the second argument is 100.
        timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick, so a pause, an info dialog or a detail
                // click stops the timer at its next tick without holding a reference to it.
                if(suspended || finishing) {
                    cancel();
                    return;
                }

                // Integer division floors the value. For example, 7350 ms left shows "7", and 999
                // ms shows "0".
                timerText.setText(String.valueOf(millisUntilFinished/1000));
                statusText.setText("");
                // One progress unit per 100 ms, so the full 10000 ms maps to 100 and 7350 ms maps
                // to 73.
                int progress = (int)(millisUntilFinished/100);
                progressBar.setProgress(progress);

                // Saved after the views are updated; this is the value onPause, the pause button
                // and the continuar button later resume from.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Checked again because a flag may be set after the last tick. A countdown stopped
                // by a flag therefore never plays the alert or opens the next screen.
                if (suspended || finishing) {
                    return;
                }
                // The beep plays unless "pito" is stored as false.
                if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getApplicationContext());
                if (preferences.getBoolean("voz", true)) {
                    // Announces the first exercise, the one the next screen starts with.
                    String msg = exerciseTitle1;
                    speaker.speak(msg);
                }
                // Empties the bar because the last tick may have left a small value, such as 1 for
                // 100 to 199 ms.
                progressBar.setProgress(0);
                // Moves on to the exercise sequence in ActFrags with no transition animation.
                Intent mainIntent = new Intent(Dia03.this, ActFrags.class);
                startActivity(mainIntent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so back from ActFrags does not return to this list.
                finishAffinity();

            }
        };
        // The timer starts before the spoken cue. Each call, including a resume, announces
        // R.string.start2 again when "voz" is enabled.
        timer.start();

        if (preferences.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.start2);
            speaker.speak(msg);
        }
    }

    /**
     * Leaving this screen returns to Plan3Est.
     */
    @Override
    public void onBackPressed() {
        // Setting finishing before finish() makes onPause skip the restart and keeps a pending
        // tick or finish from opening ActFrags.
        finishing = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !suspended && !finishing;
        // The timer is cancelled even when it was already stopped by a flag, which is harmless and
        // keeps the hidden screen from counting down.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only when onPause recorded a running countdown. A countdown paused by the user
        // or left via a detail click stays stopped after returning.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fixes portrait before setContentView, so the layout is inflated for that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        // These day values are static, so InfoDialog reads the values written here each time it is
        // opened.
        dayNumber = "3";
        dayTitleRes = R.string.dia3;
        routineRes = R.string.espacio;
        coachTextRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planesTitleRes = R.string.est_plans_03;
        imageRes = R.drawable.est_plans_03;

        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(routineRes);
        ((TextView) findViewById(R.id.desc)).setText(descriptionRes);
        ((TextView) findViewById(R.id.textDia)).setText(dayNumber);

        // Every exercise on this day uses the same 30-second and 15-second values, which is why a
        // single pair of strings serves all fifteen rows.
        exerciseSeconds = "30";
        restSeconds = "15";

        // Exercise 1 data
        exerciseTitle1 = getResources().getString(R.string.est_70);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_70);
        exerciseGif1 = ExerciseImages.exerciseImage70;
        // The video value is copied as is from EncodedKeys; this screen never reads or converts it
        // and only forwards it in the intent.
        exerciseVideo1 = EncodedKeys.encUpperH0;
        // Exercise 2 data
        exerciseTitle2 = getResources().getString(R.string.est_71);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_71);
        exerciseGif2 = ExerciseImages.exerciseImage71;
        exerciseVideo2 = EncodedKeys.encUpperI0;
        // Exercise 3 data
        exerciseTitle3 = getResources().getString(R.string.est_72);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_72);
        exerciseGif3 = ExerciseImages.exerciseImage72;
        exerciseVideo3 = EncodedKeys.encUpperJ0;
        // Exercise 4 data
        exerciseTitle4 = getResources().getString(R.string.est_73);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_73);
        exerciseGif4 = ExerciseImages.exerciseImage73;
        exerciseVideo4 = EncodedKeys.encUpperK0;
        // Exercise 5 data
        exerciseTitle5 = getResources().getString(R.string.est_74);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_74);
        exerciseGif5 = ExerciseImages.exerciseImage74;
        exerciseVideo5 =  EncodedKeys.encUpperL0;
        // Exercise 6 data
        exerciseTitle6 = getResources().getString(R.string.est_75);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_75);
        exerciseGif6 = ExerciseImages.exerciseImage75;
        exerciseVideo6 = EncodedKeys.encUpperM0;
        // Exercise 7 data
        exerciseTitle7 = getResources().getString(R.string.est_76);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_76);
        exerciseGif7 = ExerciseImages.exerciseImage76;
        exerciseVideo7 = EncodedKeys.encUpperN0;
        // Exercise 8 data
        exerciseTitle8 = getResources().getString(R.string.est_77);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_77);
        exerciseGif8 = ExerciseImages.exerciseImage77;
        exerciseVideo8 = EncodedKeys.encUpperO0;
        // Exercise 9 data
        exerciseTitle9 = getResources().getString(R.string.est_78);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_78);
        exerciseGif9 = ExerciseImages.exerciseImage78;
        exerciseVideo9 = EncodedKeys.encUpperP0;
        // Exercise 10 data
        exerciseTitle10 = getResources().getString(R.string.est_06);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_06);
        exerciseGif10 = ExerciseImages.exerciseImage06;
        exerciseVideo10 = EncodedKeys.encLowerV;
        // Exercise 11 data
        exerciseTitle11 = getResources().getString(R.string.est_07);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_07);
        exerciseGif11 = ExerciseImages.exerciseImage07;
        exerciseVideo11 = EncodedKeys.encLowerW;
        // Exercise 12 data
        exerciseTitle12 = getResources().getString(R.string.est_26);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_26);
        exerciseGif12 = ExerciseImages.exerciseImage26;
        exerciseVideo12 = EncodedKeys.encUpperP;
        // Exercise 13 data
        exerciseTitle13 = getResources().getString(R.string.est_27);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_27);
        exerciseGif13 = ExerciseImages.exerciseImage27;
        exerciseVideo13 = EncodedKeys.encUpperQ;
        // Exercise 14 data
        exerciseTitle14 = getResources().getString(R.string.est_14);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_14);
        exerciseGif14 = ExerciseImages.exerciseImage14;
        exerciseVideo14 = EncodedKeys.encUpperD;
        // Exercise 15 data
        exerciseTitle15 = getResources().getString(R.string.est_61);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_61);
        exerciseGif15 = ExerciseImages.exerciseImage61;
        exerciseVideo15 = EncodedKeys.encLowerY0;

        ((TextView) findViewById(R.id.text01)).setText(exerciseTitle1);
        ((TextView) findViewById(R.id.text02)).setText(exerciseTitle2);
        ((TextView) findViewById(R.id.text03)).setText(exerciseTitle3);
        ((TextView) findViewById(R.id.text04)).setText(exerciseTitle4);
        ((TextView) findViewById(R.id.text05)).setText(exerciseTitle5);
        ((TextView) findViewById(R.id.text06)).setText(exerciseTitle6);
        ((TextView) findViewById(R.id.text07)).setText(exerciseTitle7);
        ((TextView) findViewById(R.id.text08)).setText(exerciseTitle8);
        ((TextView) findViewById(R.id.text09)).setText(exerciseTitle9);
        ((TextView) findViewById(R.id.text10)).setText(exerciseTitle10);
        ((TextView) findViewById(R.id.text11)).setText(exerciseTitle11);
        ((TextView) findViewById(R.id.text12)).setText(exerciseTitle12);
        ((TextView) findViewById(R.id.text13)).setText(exerciseTitle13);
        ((TextView) findViewById(R.id.text14)).setText(exerciseTitle14);
        ((TextView) findViewById(R.id.text15)).setText(exerciseTitle15);

        // Glide loads each image source into its view asynchronously and ties the request to this
        // activity's lifecycle, so loading stops when the activity is destroyed.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(gifImageView01);

        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gifImageView02);
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gifImageView03);
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gifImageView04);
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gifImageView05);
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gifImageView06);
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gifImageView07);
        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gifImageView08);
        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gifImageView09);
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gifImageView10);
        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gifImageView11);
        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gifImageView12);
        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gifImageView13);
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gifImageView14);
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gifImageView15);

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

        // Each LinearLayout is one tappable exercise row; row N opens the detail screen for
        // exercise N.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // The fifteen row listeners are identical apart from the index of the fields they send.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the countdown on its next tick and also keeps onResume
                // from restarting it when the user comes back from the detail screen.
                suspended = true;
                finishing = true;
                // DetailActCls receives the exercise through the "titulo", "desc", "gif" and
                // "video" extras. Those keys must match what that screen reads.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGif2);
                intent.putExtra("video", exerciseVideo2);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGif3);
                intent.putExtra("video", exerciseVideo3);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGif4);
                intent.putExtra("video", exerciseVideo4);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video", exerciseVideo5);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGif6);
                intent.putExtra("video", exerciseVideo6);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGif7);
                intent.putExtra("video", exerciseVideo7);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGif8);
                intent.putExtra("video", exerciseVideo8);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGif9);
                intent.putExtra("video", exerciseVideo9);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suspended = true;
                finishing = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });

        // The progress bar gets its value only from countdown ticks, at one unit per 100 ms.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its decreasing fill shrinks toward the
        // opposite end.
        progressBar.setRotation(180.0F);
        timerText = (TextView) findViewById(R.id.timer);
        statusText = (TextView) findViewById(R.id.timer2);
        // The start prompt shows until the first tick replaces it with an empty string.
        statusText.setText(R.string.start);
        // Initialised before any listener can start a countdown, since startCountdown and the
        // pause button both call speak.
        speaker = new SpeechHelper();
        speaker.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through onBackPressed, so it also sets finishing and returns
                // to Plan3Est.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu leaves the countdown running; only the other buttons set a
                // flag.
                new MenuDialog(Dia03.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only suspended is set, so the countdown stops. If it was still running when the
                // settings screen opened, onPause sees the flag and onResume does not restart it.
                suspended = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are registered but before onCreate returns, so it is set
        // before any click or timer callback can read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the info sheet stops the countdown; "continuar" is needed to resume it
                // afterwards.
                suspended = true;
                new InfoDialog(Dia03.this);
            }
        });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes from the stored remainingMillis, or starts the full 10000 ms on the
                // first press. Pressing it while a timer runs replaces that timer without
                // resetting the time.
                startCountdown();
            }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause cue is spoken before the flag is set, and it is spoken even when no
                // countdown is running.
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    speaker.speak(msg);
                }
                // The flag stops the timer on its next tick. remainingMillis keeps the last tick
                // value for the next "continuar" press.
                suspended = true;
            }
        });

        // Passes the launching intent to onNewIntent once onCreate has finished; this class does
        // not override that method, so the inherited handling applies.
        onNewIntent(getIntent());
    }
}
