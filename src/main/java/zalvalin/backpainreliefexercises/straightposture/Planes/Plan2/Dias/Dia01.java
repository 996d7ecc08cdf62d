/*
 * Shows day one of a stretching plan and runs a ten-second start countdown before handing off to
 * ActFrags. onCreate writes the plan card and fifteen exercise entries into public static fields,
 * copies them into the layout's list rows, and wires the buttons. Rows, info, edit and pause set
 * the paused or stopped flags, and the running timer reads them on its next tick and cancels
 * itself. remainingMillis carries the time left from one timer object to the next, so start,
 * pause, onPause and onResume all resume from the last tick. When the countdown ends, the activity
 * may beep and speak the first exercise title, opens ActFrags and closes its own task stack.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias;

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

import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import app.keys.ExerciseImages;
import app.keys.EncodedKeys;
import app.keys.MenuDialog;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia01 extends AppCompatActivity {
    // **************************************************************
    // ✅ Cards Info Globales
    // **************************************************************
    public static int planImageRes;
    /**
     * Plan card data, reassigned on every onCreate. Int fields hold resource IDs and are passed to
     * setText(int); String fields are passed as text. Because they are public static, the values
     * stay after this activity is gone.
     */
    public static String dayNumber;
    public static int planTitleRes;
    public static int routineTitleRes;
    public static int descriptionRes;
    public static String exerciseTime;
    public static String restTime;
    public static int coachTextRes, dayTitleRes;

    /**
     * Fifteen groups of title, description, gif and video key. Group n feeds row n (text0n, gif0n,
     * secs0n, layoutEjer0n) and the extras that row sends to DetailActCls.
     */
    public static String exerciseTitle1;
    public static String exerciseDesc1;
    public static String exerciseGif1;
    public static String exerciseVideo1;

    public static String exerciseTitle2;
    public static String exerciseDesc2;
    public static String exerciseGif2;
    public static String exerciseVideo2;

    public static String exerciseTitle3;
    public static String exerciseDesc3;
    public static String exerciseGif3;
    public static String exerciseVideo3;

    public static String exerciseTitle4;
    public static String exerciseDesc4;
    public static String exerciseGif4;
    public static String exerciseVideo4;

    public static String exerciseTitle5;
    public static String exerciseDesc5;
    public static String exerciseGif5;
    public static String exerciseVideo5;

    public static String exerciseTitle6;
    public static String exerciseDesc6;
    public static String exerciseGif6;
    public static String exerciseVideo6;

    public static String exerciseTitle7;
    public static String exerciseDesc7;
    public static String exerciseGif7;
    public static String exerciseVideo7;

    public static String exerciseTitle8;
    public static String exerciseDesc8;
    public static String exerciseGif8;
    public static String exerciseVideo8;

    public static String exerciseTitle9;
    public static String exerciseDesc9;
    public static String exerciseGif9;
    public static String exerciseVideo9;

    public static String exerciseTitle10;
    public static String exerciseDesc10;
    public static String exerciseGif10;
    public static String exerciseVideo10;

    public static String exerciseTitle11;
    public static String exerciseDesc11;
    public static String exerciseGif11;
    public static String exerciseVideo11;

    public static String exerciseTitle12;
    public static String exerciseDesc12;
    public static String exerciseGif12;
    public static String exerciseVideo12;

    public static String exerciseTitle13;
    public static String exerciseDesc13;
    public static String exerciseGif13;
    public static String exerciseVideo13;

    public static String exerciseTitle14;
    public static String exerciseDesc14;
    public static String exerciseGif14;
    public static String exerciseVideo14;

    public static String exerciseTitle15;
    public static String exerciseDesc15;
    public static String exerciseGif15;
    public static String exerciseVideo15;
    // **************************************************************

    private SpeechHelper voiceSpeaker = null;
    /**
     * paused marks a halt the user can resume; stopped marks leaving or opening an exercise. The
     * timer callbacks test both flags, and only startCountdown clears them.
     */
    private boolean paused = false, stopped = false;
    private TickCountdownTimer countdown;
    /**
     * Set in onPause only when a live, unpaused timer was cancelled for the screen going away, and
     * read once in onResume.
     */
    private boolean resumeCountdown = false;
    /**
     * Milliseconds still to count, starting at ten seconds. Each tick overwrites it, so a restart
     * after a pause continues from the last tick rather than from ten seconds.
     */
    private long remainingMillis = 10000;
    private ProgressBar progressBar;
    private TextView statusText;
    private TextView timerText;
    /**
     * Holds the default shared preferences, assigned in onCreate. The "pito" and "voz" keys turn
     * the beep and the speech on or off, and both default to true.
     */
    private SharedPreferences preferences;

    /**
     * Both flags are cleared first so that the new timer's callbacks do not cancel it at once. A
     * pause or exercise click that happened earlier would otherwise still be in effect.
     */
    private void startCountdown() {
        paused = false;
        stopped = false;
        // A new timer object is created on every call. An older one still running is cancelled
        // just before the new one starts, so pressing start twice leaves only one timer running.
        TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
            @Override
            public void onTick(long millis) {
                // The pause button, the info button, exercise rows and back only set flags. The
                // timer notices on its next tick, at most about 100 ms later, and cancels itself
                // while remainingMillis keeps the last value.
                if (paused || stopped) {
                    this.cancel();
                } else {
                    // Integer division truncates, so 9950 ms shows as "9" and 999 ms shows as "0".
                    String sec = String.valueOf(millis / 1000);
                    timerText.setText(sec);

                    String texto_empty = "";
                    // Replaces the start prompt that onCreate put in the status line, once
                    // counting is under way.
                    statusText.setText(texto_empty);

                    // One progress unit per 100 ms. For example, 10000 ms gives 100 and 4350 ms
                    // gives 43. The bar is rotated 180 degrees in onCreate, so it drains in the
                    // flipped direction.
                    int progress = (int) (millis / 100);
                    progressBar.setProgress(progress);
                    // Saving the tick value here is what lets onResume or the start button pick up
                    // where the count left off.
                    remainingMillis = millis;
                }
            }

            @Override
            public void onFinish() {
                // A finish that arrives after a pause or exit must not navigate away, so it is
                // dropped here.
                if (paused || stopped) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // Announces the first exercise of the day, taken from the static fields filled
                    // in onCreate.
                    String text = exerciseTitle1;
                    voiceSpeaker.speak(text);
                }
                // Empties the bar before the screen changes.
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia01.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task, so going
                // back from ActFrags does not return to this countdown.
                finishAffinity();
            }
        };
        // The earlier timer is cancelled only after the new one is built. Pressing start twice, or
        // onResume after a start, leaves exactly one timer in countdown.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        // The start phrase is spoken after the timer starts, whether this is a first start or a
        // resume.
        if (preferences.getBoolean("voz", true)) {
            String textStart = getResources().getString(R.string.start2);
            voiceSpeaker.speak(textStart);
        }
    }

    //******************************************************************************************
    public class InfoDialog {

        /**
         * The constructor builds and shows the dialog itself, so creating an instance is all a
         * caller does. The card fields it reads are the statics set in onCreate, and the info
         * button is only wired after that.
         */
        InfoDialog(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside closes the dialog, as well as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, anchored to the bottom with the custom slide
            // animation set next.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // One variable is reused for each field. dayNumber, exerciseTime and restTime are
            // Strings, while the other setText calls take resource IDs and resolve them to text.
            TextView et1;
            // Assign values to each field
            et1 = dialog.findViewById(R.id.textDia);
            et1.setText(dayNumber);
            et1 = dialog.findViewById(R.id.textPlanes);
            et1.setText(planTitleRes);
            et1 = dialog.findViewById(R.id.textRutina);
            et1.setText(routineTitleRes);
            et1 = dialog.findViewById(R.id.textDesc);
            et1.setText(descriptionRes);
            et1 = dialog.findViewById(R.id.textTimeEx);
            et1.setText(exerciseTime);
            et1 = dialog.findViewById(R.id.textTimeRest);
            et1.setText(restTime);
            et1 = dialog.findViewById(R.id.textCoach);
            et1.setText(coachTextRes);

            // OK only dismisses the dialog. It does not resume a countdown that the info button
            // paused, so the user has to press start again.
            Button btn1 = dialog.findViewById(R.id.buttonOk);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    //******************************************************************************************


    //******************************************************************************************
    @Override
    public void onBackPressed() {
        // Setting stopped makes any running timer cancel on its next tick and skip its finish. It
        // also makes onPause record that nothing should resume.
        stopped = true;
        finish();
        // The activity finishes first and then opens the plan overview explicitly, instead of
        // relying on the default back behaviour.
        Intent intent = new Intent(this, Plan2Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Cancelling here means the countdown never runs or navigates while another screen covers
        // this one.
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = countdown != null && !paused && !stopped;
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the restart so the restart happens only once per pause and
        // resume.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }
    //******************************************************************************************


    //******************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);


        // The info dialog reads these statics later, so they must be set before the info button
        // can be used.
        dayNumber = "1";
        dayTitleRes = R.string.dia1;
        routineTitleRes = R.string.espacio;
        coachTextRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planTitleRes = R.string.est_plans_02;
        planImageRes = R.drawable.est_plans_02;
        // The card image and texts shown on the page come from the same statics that the dialog
        // shows.
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(planImageRes);
        TextView tv = findViewById(R.id.titulo);
        tv.setText(routineTitleRes);
        tv = findViewById(R.id.desc);
        tv.setText(descriptionRes);
        tv = findViewById(R.id.textDia);
        tv.setText(dayNumber);

        // Both durations are kept as text. exerciseTime fills every row's seconds label and the
        // dialog, and restTime appears only in the dialog.
        exerciseTime = "30";
        restTime = "15";

        // Exercise 1
        exerciseTitle1 = getResources().getString(R.string.est_06);
        exerciseDesc1 = getResources().getString(R.string.Desc_est_06);
        exerciseGif1 = ExerciseImages.exerciseImage06;
        // Each video field receives an EncodedKeys constant as is, and the row click passes it on
        // unchanged as the "video" extra.
        exerciseVideo1 = EncodedKeys.encLowerV;

        // Exercise 2
        exerciseTitle2 = getResources().getString(R.string.est_30);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_30);
        exerciseGif2 = ExerciseImages.exerciseImage30;
        exerciseVideo2 = EncodedKeys.encUpperT;

        // Exercise 3
        exerciseTitle3 = getResources().getString(R.string.est_39);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_39);
        exerciseGif3 = ExerciseImages.exerciseImage39;
        exerciseVideo3 = EncodedKeys.encLowerC0;

        // Exercise 4
        exerciseTitle4 = getResources().getString(R.string.est_40);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_40);
        exerciseGif4 = ExerciseImages.exerciseImage40;
        exerciseVideo4 = EncodedKeys.encLowerD0;

        // Exercise 5
        exerciseTitle5 = getResources().getString(R.string.est_41);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_41);
        exerciseGif5 = ExerciseImages.exerciseImage41;
        exerciseVideo5 = EncodedKeys.encLowerE0;

        // Exercise 6
        exerciseTitle6 = getResources().getString(R.string.est_42);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_42);
        exerciseGif6 = ExerciseImages.exerciseImage42;
        exerciseVideo6 = EncodedKeys.encLowerF0;

        // Exercise 7
        exerciseTitle7 = getResources().getString(R.string.est_14);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_14);
        exerciseGif7 = ExerciseImages.exerciseImage14;
        exerciseVideo7 = EncodedKeys.encUpperD;

        // Exercise 8
        exerciseTitle8 = getResources().getString(R.string.est_65);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_65);
        exerciseGif8 = ExerciseImages.exerciseImage65;
        exerciseVideo8 = EncodedKeys.encUpperC0;

        // Exercise 9
        exerciseTitle9 = getResources().getString(R.string.est_66);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_66);
        exerciseGif9 = ExerciseImages.exerciseImage66;
        exerciseVideo9 = EncodedKeys.encUpperD0;

        // Exercise 10
        exerciseTitle10 = getResources().getString(R.string.est_06);
        // Exercises 10 to 15 reuse exactly the resources and keys of exercises 1 to 6, in the same
        // order, so the day's sequence runs through that set twice.
        exerciseDesc10 = getResources().getString(R.string.Desc_est_06);
        exerciseGif10 = ExerciseImages.exerciseImage06;
        exerciseVideo10 = EncodedKeys.encLowerV;

        // Exercise 11
        exerciseTitle11 = getResources().getString(R.string.est_30);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_30);
        exerciseGif11 = ExerciseImages.exerciseImage30;
        exerciseVideo11 = EncodedKeys.encUpperT;

        // Exercise 12
        exerciseTitle12 = getResources().getString(R.string.est_39);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_39);
        exerciseGif12 = ExerciseImages.exerciseImage39;
        exerciseVideo12 = EncodedKeys.encLowerC0;

        // Exercise 13
        exerciseTitle13 = getResources().getString(R.string.est_40);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_40);
        exerciseGif13 = ExerciseImages.exerciseImage40;
        exerciseVideo13 = EncodedKeys.encLowerD0;

        // Exercise 14
        exerciseTitle14 = getResources().getString(R.string.est_41);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_41);
        exerciseGif14 = ExerciseImages.exerciseImage41;
        exerciseVideo14 = EncodedKeys.encLowerE0;

        // Exercise 15
        exerciseTitle15 = getResources().getString(R.string.est_42);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_42);
        exerciseGif15 = ExerciseImages.exerciseImage42;
        exerciseVideo15 = EncodedKeys.encLowerF0;

        // ✅ Apply data to UI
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

        // Glide loads each gif string into its row's GifImageView. Glide.with(this) ties the loads
        // to this activity's lifecycle.
        Glide.with(this).load(exerciseGif1).into((GifImageView) findViewById(R.id.gif01));
        Glide.with(this).load(exerciseGif2).into((GifImageView) findViewById(R.id.gif02));
        Glide.with(this).load(exerciseGif3).into((GifImageView) findViewById(R.id.gif03));
        Glide.with(this).load(exerciseGif4).into((GifImageView) findViewById(R.id.gif04));
        Glide.with(this).load(exerciseGif5).into((GifImageView) findViewById(R.id.gif05));
        Glide.with(this).load(exerciseGif6).into((GifImageView) findViewById(R.id.gif06));
        Glide.with(this).load(exerciseGif7).into((GifImageView) findViewById(R.id.gif07));
        Glide.with(this).load(exerciseGif8).into((GifImageView) findViewById(R.id.gif08));
        Glide.with(this).load(exerciseGif9).into((GifImageView) findViewById(R.id.gif09));
        Glide.with(this).load(exerciseGif10).into((GifImageView) findViewById(R.id.gif10));
        Glide.with(this).load(exerciseGif11).into((GifImageView) findViewById(R.id.gif11));
        Glide.with(this).load(exerciseGif12).into((GifImageView) findViewById(R.id.gif12));
        Glide.with(this).load(exerciseGif13).into((GifImageView) findViewById(R.id.gif13));
        Glide.with(this).load(exerciseGif14).into((GifImageView) findViewById(R.id.gif14));
        Glide.with(this).load(exerciseGif15).into((GifImageView) findViewById(R.id.gif15));

        ((TextView) findViewById(R.id.secs01)).setText(exerciseTime);
        ((TextView) findViewById(R.id.secs02)).setText(exerciseTime);
        ((TextView) findViewById(R.id.secs03)).setText(exerciseTime);
        ((TextView) findViewById(R.id.secs04)).setText(exerciseTime);
        ((TextView) findViewById(R.id.secs05)).setText(exerciseTime);
        ((TextView) findViewById(R.id.secs06)).setText(exerciseTime);
        ((TextView) findViewById(R.id.secs07)).setText(exerciseTime);
        ((TextView) findViewById(R.id.secs08)).setText(exerciseTime);
        ((TextView) findViewById(R.id.secs09)).setText(exerciseTime);
        ((TextView) findViewById(R.id.secs10)).setText(exerciseTime);
        ((TextView) findViewById(R.id.secs11)).setText(exerciseTime);
        ((TextView) findViewById(R.id.secs12)).setText(exerciseTime);
        ((TextView) findViewById(R.id.secs13)).setText(exerciseTime);
        ((TextView) findViewById(R.id.secs14)).setText(exerciseTime);
        ((TextView) findViewById(R.id.secs15)).setText(exerciseTime);

        // ✅ Exercise list clicks
        final LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
        // Rows are looked up by ID and must exist in activity_clase_est_planes. A missing ID
        // returns null and the listener call below would then throw.
        final LinearLayout ejer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout ejer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout ejer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout ejer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout ejer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout ejer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout ejer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout ejer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout ejer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout ejer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout ejer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout ejer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout ejer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout ejer15 = findViewById(R.id.layoutEjer15);

        // Setting both flags halts any running countdown and keeps onPause from scheduling a
        // resume. After returning from the detail screen, the user must press start again.
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The four values for row 1 travel as extras under "titulo", "desc", "gif" and
                // "video". The fourteen listeners that follow repeat this pattern with their own
                // index.
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });

        // Same halt-then-open pattern as row 1, with exercise 2's values.
        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle2);
                intent.putExtra("desc", exerciseDesc2);
                intent.putExtra("gif", exerciseGif2);
                intent.putExtra("video", exerciseVideo2);
                startActivity(intent);
            }
        });

        // Same as row 1, for exercise 3.
        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle3);
                intent.putExtra("desc", exerciseDesc3);
                intent.putExtra("gif", exerciseGif3);
                intent.putExtra("video", exerciseVideo3);
                startActivity(intent);
            }
        });

        // Same as row 1, for exercise 4.
        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle4);
                intent.putExtra("desc", exerciseDesc4);
                intent.putExtra("gif", exerciseGif4);
                intent.putExtra("video", exerciseVideo4);
                startActivity(intent);
            }
        });

        // Same as row 1, for exercise 5.
        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle5);
                intent.putExtra("desc", exerciseDesc5);
                intent.putExtra("gif", exerciseGif5);
                intent.putExtra("video", exerciseVideo5);
                startActivity(intent);
            }
        });

        // Same as row 1, for exercise 6.
        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle6);
                intent.putExtra("desc", exerciseDesc6);
                intent.putExtra("gif", exerciseGif6);
                intent.putExtra("video", exerciseVideo6);
                startActivity(intent);
            }
        });

        // Same as row 1, for exercise 7.
        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle7);
                intent.putExtra("desc", exerciseDesc7);
                intent.putExtra("gif", exerciseGif7);
                intent.putExtra("video", exerciseVideo7);
                startActivity(intent);
            }
        });

        // Same as row 1, for exercise 8.
        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle8);
                intent.putExtra("desc", exerciseDesc8);
                intent.putExtra("gif", exerciseGif8);
                intent.putExtra("video", exerciseVideo8);
                startActivity(intent);
            }
        });

        // Same as row 1, for exercise 9.
        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle9);
                intent.putExtra("desc", exerciseDesc9);
                intent.putExtra("gif", exerciseGif9);
                intent.putExtra("video", exerciseVideo9);
                startActivity(intent);
            }
        });

        // Same as row 1, for exercise 10, which repeats exercise 1.
        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);
            }
        });

        // Same as row 1, for exercise 11.
        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);
            }
        });

        // Same as row 1, for exercise 12.
        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);
            }
        });

        // Same as row 1, for exercise 13.
        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);
            }
        });

        // Same as row 1, for exercise 14.
        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });

        // Same as row 1, for exercise 15, which repeats exercise 6.
        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                stopped = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });


        // The timer callbacks use these views, and they are only reachable after start is pressed,
        // which can only happen once onCreate has finished.
        progressBar = findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so the falling progress value drains it from the
        // opposite side.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        // The start prompt stays in the status line until the first tick replaces it.
        statusText.setText(R.string.start);

        // Initialize SpeechHelper
        voiceSpeaker = new SpeechHelper();
        // The speaker is set up here, before any button can trigger speech.
        voiceSpeaker.init(this);

        ImageView btn01 = findViewById(R.id.buttonClose);
        btn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon shares the back path, so it also stops the timer and opens
                // Plan2Est.
                onBackPressed();
            }
        });

        ImageView btnMenu = findViewById(R.id.buttonMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with InfoDialog, creating the MenuDialog is the whole call. It does not touch
                // the countdown flags.
                new MenuDialog(Dia01.this);
            }
        });

        ImageView btnEdit = findViewById(R.id.buttonEditar);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paused is set, so the timer cancels itself and onPause schedules no resume.
                // Settings changed there apply on the next start, because the "pito" and "voz"
                // preferences are read again at each use.
                paused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // This must be assigned before start, pause or a timer finish can read it, and all of
        // those happen only after onCreate returns.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView btnInfo = findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info sheet halts the countdown and keeps the time left in
                // remainingMillis.
                paused = true;
                new InfoDialog(Dia01.this);
            }
        });

        ImageView btnStart = findViewById(R.id.continuar);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Serves both as the first start and as resume after pause, info, edit or an
                // exercise row, because startCountdown counts down from remainingMillis.
                startCountdown();
            }
        });

        ImageView btnPause = findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken before the flag is set. The timer stops at its next
                // tick, so up to about 100 ms more may be counted.
                if (preferences.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(textPausa);
                }
                paused = true;
            }
        });

        onNewIntent(getIntent());

    }


}
