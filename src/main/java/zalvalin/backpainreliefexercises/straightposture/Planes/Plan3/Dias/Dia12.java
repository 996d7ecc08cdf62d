/*
 * Shows day 12 of the third plan as fifteen exercise rows and runs a ten-second lead-in countdown
 * before the workout screen opens. onCreate writes the day's labels and the fifteen title,
 * description, image and video slots into public static fields. It then copies them into the rows
 * and wires each row to a detail screen. The countdown shares the paused, leaving and
 * resumeCountdown flags and remainingMillis with every button and lifecycle callback. A timer is
 * replaced only by startCountdown and stops through cancel or a flag seen on its next tick. When
 * it ends with no flag set, it may beep and speak, then opens ActFrags and calls finishAffinity.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

public class Dia12 extends AppCompatActivity {

    /**
     * Large countdown digits, refreshed on every tick with the whole seconds left.
     */
    private TextView timerText;
    /**
     * Holds the start prompt until the first tick blanks it.
     */
    private TextView timerSubtitle;
    private ProgressBar progressBar;
    /**
     * Read only inside click listeners and timer callbacks, which run after onCreate has assigned
     * it.
     */
    private SharedPreferences prefs;
    /**
     * Built and initialised in onCreate before any listener that calls speak can fire.
     */
    private SpeechHelper voiceSpeaker = null;

    /**
     * Set by the pause, info and edit buttons and by every exercise row, and cleared only in
     * startCountdown; while true, the next tick cancels the timer and onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * The most recently started countdown; startCountdown cancels the old one before replacing it,
     * so at most one instance keeps ticking.
     */
    private TickCountdownTimer timer;
    /**
     * Written in onPause and consumed in onResume, so a countdown that was running when the screen
     * was hidden starts again when it comes back.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user goes back or opens an exercise detail; like paused, it stops ticks and
     * blocks onFinish, and it keeps onPause from scheduling a resume.
     */
    private boolean leaving = false;

    /**
     * Lead-in length in milliseconds. Each tick overwrites it with the time left, so play after a
     * pause goes on from the last value rather than from ten seconds.
     */
    private long remainingMillis = 10000;
    /**
     * These fields are static, so they keep the values of the last onCreate after this activity
     * finishes and can be read by other classes; each onCreate overwrites them.
     */
    public static String dayNumber;

    public static String exerciseTitle1;
    public static String exerciseDesc1;
    public static String exerciseGif1;
    public static String exerciseVideo1;
    /**
     * Shown as text in every row and in the info dialog; the countdown does not read it.
     */
    public static String exerciseSeconds;
    /**
     * Holds a string resource id, not text; the same applies to the other int fields ending in
     * Res.
     */
    public static int spaceLabelRes;
    public static String exerciseGif2;
    public static String exerciseVideo2;
    public static String exerciseTitle2;
    public static String exerciseDesc2;
    public static String exerciseGif3;
    public static String exerciseVideo3;
    public static String exerciseTitle3;
    public static String exerciseDesc3;
    public static int dayDescRes;
    public static String exerciseGif4;
    public static String exerciseVideo4;
    public static String exerciseTitle4;
    public static String exerciseDesc4;
    /**
     * Appears only in the info dialog.
     */
    public static String restSeconds;
    public static String exerciseDesc5;
    public static int dayTitleRes;
    public static int coachNameRes;
    public static int dayImageRes;
    public static String exerciseGif5;
    public static String exerciseVideo5;
    public static String exerciseTitle5;
    public static int plansLabelRes;
    public static String exerciseGif6;
    public static String exerciseVideo6;
    public static String exerciseTitle6;
    public static String exerciseDesc6;
    public static String exerciseGif7;
    public static String exerciseVideo7;
    public static String exerciseTitle7;
    public static String exerciseDesc7;
    public static String exerciseGif8;
    public static String exerciseVideo8;
    public static String exerciseTitle8;
    public static String exerciseDesc8;
    public static String exerciseGif9;
    public static String exerciseVideo9;
    public static String exerciseTitle9;
    public static String exerciseDesc9;
    public static String exerciseGif10;
    public static String exerciseVideo10;
    public static String exerciseTitle10;
    public static String exerciseDesc10;
    public static String exerciseGif11;
    public static String exerciseVideo11;
    public static String exerciseTitle11;
    public static String exerciseDesc11;
    public static String exerciseGif12;
    public static String exerciseVideo12;
    public static String exerciseTitle12;
    public static String exerciseDesc12;
    public static String exerciseGif13;
    public static String exerciseVideo13;
    public static String exerciseTitle13;
    public static String exerciseDesc13;
    public static String exerciseGif14;
    public static String exerciseVideo14;
    public static String exerciseTitle14;
    public static String exerciseDesc14;
    public static String exerciseGif15;
    public static String exerciseVideo15;
    public static String exerciseTitle15;
    public static String exerciseDesc15;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

// Fijar la orientación a vertical
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        setContentView(R.layout.activity_clase_est_planes);

        // The day number is kept as a string because it goes straight into setText and the info
        // dialog.
        dayNumber = "12";
        dayTitleRes = R.string.dia12;
        spaceLabelRes = R.string.espacio;
        coachNameRes = R.string.est_reliefPain;
        dayDescRes = R.string.Desc_estiramientoa;
        plansLabelRes = R.string.est_plans_03;
        // Unlike the label fields above, this one is a drawable id and is used as the header
        // image.
        dayImageRes = R.drawable.est_plans_03;


        ImageView image = findViewById(R.id.image);
        image.setImageResource(dayImageRes);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(spaceLabelRes);
        TextView desc = findViewById(R.id.desc);
        desc.setText(dayDescRes);
        TextView diatext = findViewById(R.id.textDia);
        diatext.setText(dayNumber);


        // Both durations are display strings only; the running timer takes its length from
        // remainingMillis.
        exerciseSeconds = "30";
        restSeconds = "15";

        // The fifteen slots cycle through four exercises in the order z02, z03, z04, z40. Slots 1,
        // 5, 9 and 13 are z02, slots 2, 6, 10 and 14 are z03, slots 3, 7, 11 and 15 are z04, and
        // slots 4, 8 and 12 are z40. Each exercise's image and video key always travel together
        // with its title and description.
        exerciseTitle1 = getResources().getString(R.string.z02);
        exerciseDesc1 = getResources().getString(R.string.Desc_z02);
        exerciseGif1 = ExerciseImages.exerciseImageZ02;
        exerciseVideo1 = EncodedKeys.encLowerA;

        exerciseTitle2 = getResources().getString(R.string.z03);
        exerciseDesc2 = getResources().getString(R.string.Desc_z03);
        exerciseGif2 = ExerciseImages.exerciseImageZ03;
        exerciseVideo2 = EncodedKeys.encLowerB;

        exerciseTitle3 = getResources().getString(R.string.z04);
        exerciseDesc3 = getResources().getString(R.string.Desc_z04);
        exerciseGif3 = ExerciseImages.exerciseImageZ04;
        exerciseVideo3 = EncodedKeys.encLowerC;

        exerciseTitle4 = getResources().getString(R.string.z40);
        exerciseDesc4 = getResources().getString(R.string.Desc_z40);
        exerciseGif4 = ExerciseImages.exerciseImageZ40;
        exerciseVideo4 = EncodedKeys.encLowerL;

        // Second round of the cycle, identical to slots 1 to 4.
        exerciseTitle5 = getResources().getString(R.string.z02);
        exerciseDesc5 = getResources().getString(R.string.Desc_z02);
        exerciseGif5 = ExerciseImages.exerciseImageZ02;
        exerciseVideo5 = EncodedKeys.encLowerA;

        exerciseTitle6 = getResources().getString(R.string.z03);
        exerciseDesc6 = getResources().getString(R.string.Desc_z03);
        exerciseGif6 = ExerciseImages.exerciseImageZ03;
        exerciseVideo6 = EncodedKeys.encLowerB;

        exerciseTitle7 = getResources().getString(R.string.z04);
        exerciseDesc7 = getResources().getString(R.string.Desc_z04);
        exerciseGif7 = ExerciseImages.exerciseImageZ04;
        exerciseVideo7 = EncodedKeys.encLowerC;

        exerciseTitle8 = getResources().getString(R.string.z40);
        exerciseDesc8 = getResources().getString(R.string.Desc_z40);
        exerciseGif8 = ExerciseImages.exerciseImageZ40;
        exerciseVideo8 = EncodedKeys.encLowerL;

        exerciseTitle9 = getResources().getString(R.string.z02);
        exerciseDesc9 = getResources().getString(R.string.Desc_z02);
        exerciseGif9 = ExerciseImages.exerciseImageZ02;
        exerciseVideo9 = EncodedKeys.encLowerA;

        exerciseTitle10 = getResources().getString(R.string.z03);
        exerciseDesc10 = getResources().getString(R.string.Desc_z03);
        exerciseGif10 = ExerciseImages.exerciseImageZ03;
        exerciseVideo10 = EncodedKeys.encLowerB;

        exerciseTitle11 = getResources().getString(R.string.z04);
        exerciseDesc11 = getResources().getString(R.string.Desc_z04);
        exerciseGif11 = ExerciseImages.exerciseImageZ04;
        exerciseVideo11 = EncodedKeys.encLowerC;

        exerciseTitle12 = getResources().getString(R.string.z40);
        exerciseDesc12 = getResources().getString(R.string.Desc_z40);
        exerciseGif12 = ExerciseImages.exerciseImageZ40;
        exerciseVideo12 = EncodedKeys.encLowerL;

        // Fourth round. Since 15 = 3 × 4 + 3, it stops after z04, and z40 appears only three
        // times.
        exerciseTitle13 = getResources().getString(R.string.z02);
        exerciseDesc13 = getResources().getString(R.string.Desc_z02);
        exerciseGif13 = ExerciseImages.exerciseImageZ02;
        exerciseVideo13 = EncodedKeys.encLowerA;

        exerciseTitle14 = getResources().getString(R.string.z03);
        exerciseDesc14 = getResources().getString(R.string.Desc_z03);
        exerciseGif14 = ExerciseImages.exerciseImageZ03;
        exerciseVideo14 = EncodedKeys.encLowerB;

        exerciseTitle15 = getResources().getString(R.string.z04);
        exerciseDesc15 = getResources().getString(R.string.Desc_z04);
        exerciseGif15 = ExerciseImages.exerciseImageZ04;
        exerciseVideo15 = EncodedKeys.encLowerC;




        // Views text01 to text15 receive titles 1 to 15 in order, whatever the local variable
        // names say.
        TextView exercise4 = findViewById(R.id.text01); exercise4.setText(exerciseTitle1);
        TextView exercise5 = findViewById(R.id.text02); exercise5.setText(exerciseTitle2);
        TextView exercise6 = findViewById(R.id.text03); exercise6.setText(exerciseTitle3);
        TextView exercise7 = findViewById(R.id.text04); exercise7.setText(exerciseTitle4);
        TextView exercise8 = findViewById(R.id.text05); exercise8.setText(exerciseTitle5);
        TextView exercise9 = findViewById(R.id.text06); exercise9.setText(exerciseTitle6);
        TextView exercise11 = findViewById(R.id.text07); exercise11.setText(exerciseTitle7);
        TextView exercise12 = findViewById(R.id.text08); exercise12.setText(exerciseTitle8);
        TextView exercise13 = findViewById(R.id.text09); exercise13.setText(exerciseTitle9);
        TextView exercise14 = findViewById(R.id.text10); exercise14.setText(exerciseTitle10);
        TextView exercise15 = findViewById(R.id.text11); exercise15.setText(exerciseTitle11);
        TextView exercise16 = findViewById(R.id.text12); exercise16.setText(exerciseTitle12);
        TextView exercise17 = findViewById(R.id.text13); exercise17.setText(exerciseTitle13);
        TextView exercise18 = findViewById(R.id.text14); exercise18.setText(exerciseTitle14);
        TextView exercise19 = findViewById(R.id.text15); exercise19.setText(exerciseTitle15);




        // Glide loads each image string into its row's view and ties the request to this
        // activity's lifecycle.
        GifImageView Gif = findViewById(R.id.gif01);
        Glide.with(this).load(exerciseGif1).into(Gif);
        GifImageView Gif2 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(Gif2);
        GifImageView Gif3 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(Gif3);
        GifImageView Gif4 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(Gif4);
        GifImageView Gif5 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(Gif5);
        GifImageView Gif6 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(Gif6);
        GifImageView Gif7 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(Gif7);
        GifImageView Gif8 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(Gif8);
        GifImageView Gif9 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(Gif9);
        GifImageView Gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(Gif10);
        GifImageView Gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(Gif11);
        GifImageView Gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(Gif12);
        GifImageView Gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(Gif13);
        GifImageView Gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(Gif14);
        GifImageView Gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(Gif15);



        // Every row shows the same 30-second duration.
        TextView tiempo1 = findViewById(R.id.secs01); tiempo1.setText(exerciseSeconds);
        TextView tiempo2 = findViewById(R.id.secs02); tiempo2.setText(exerciseSeconds);
        TextView tiempo3 = findViewById(R.id.secs03); tiempo3.setText(exerciseSeconds);
        TextView tiempo4 = findViewById(R.id.secs04); tiempo4.setText(exerciseSeconds);
        TextView tiempo5 = findViewById(R.id.secs05); tiempo5.setText(exerciseSeconds);
        TextView tiempo6 = findViewById(R.id.secs06); tiempo6.setText(exerciseSeconds);
        TextView tiempo7 = findViewById(R.id.secs07); tiempo7.setText(exerciseSeconds);
        TextView tiempo8 = findViewById(R.id.secs08); tiempo8.setText(exerciseSeconds);
        TextView tiempo9 = findViewById(R.id.secs09); tiempo9.setText(exerciseSeconds);
        TextView tiempo10 = findViewById(R.id.secs10); tiempo10.setText(exerciseSeconds);
        TextView tiempo11 = findViewById(R.id.secs11); tiempo11.setText(exerciseSeconds);
        TextView tiempo12 = findViewById(R.id.secs12); tiempo12.setText(exerciseSeconds);
        TextView tiempo13 = findViewById(R.id.secs13); tiempo13.setText(exerciseSeconds);
        TextView tiempo14 = findViewById(R.id.secs14); tiempo14.setText(exerciseSeconds);
        TextView tiempo15 = findViewById(R.id.secs15); tiempo15.setText(exerciseSeconds);





        // Row containers layoutEjer01 to layoutEjer15 map to exercise slots 1 to 15; each becomes
        // the tap target for its detail screen.
        final LinearLayout linearLayout3 = findViewById(R.id.layoutEjer01);
        final LinearLayout linearLayout4 = findViewById(R.id.layoutEjer02);
        final LinearLayout linearLayout5 = findViewById(R.id.layoutEjer03);
        final LinearLayout linearLayout6 = findViewById(R.id.layoutEjer04);
        final LinearLayout linearLayout7 = findViewById(R.id.layoutEjer05);
        final LinearLayout linearLayout8 = findViewById(R.id.layoutEjer06);
        final LinearLayout linearLayout9 = findViewById(R.id.layoutEjer07);
        final LinearLayout linearLayout10 = findViewById(R.id.layoutEjer08);
        final LinearLayout linearLayout11 = findViewById(R.id.layoutEjer09);
        final LinearLayout linearLayout12 = findViewById(R.id.layoutEjer10);
        final LinearLayout linearLayout13 = findViewById(R.id.layoutEjer11);
        final LinearLayout linearLayout14 = findViewById(R.id.layoutEjer12);
        final LinearLayout linearLayout15 = findViewById(R.id.layoutEjer13);
        final LinearLayout linearLayout16 = findViewById(R.id.layoutEjer14);
        final LinearLayout linearLayout17 = findViewById(R.id.layoutEjer15);


        // Opening a detail sets both flags. onPause will then not schedule a resume, and a running
        // countdown cancels on its next tick. Coming back shows a stopped counter that continues
        // from remainingMillis when play is pressed.
        linearLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // DetailActCls receives the four extras under the keys titulo, desc, gif and
                // video; every row uses the same keys with its own slot's values.
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });

        linearLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent2 = new Intent(getApplicationContext(), DetailActCls.class);
                intent2.putExtra("titulo", exerciseTitle2);
                intent2.putExtra("desc", exerciseDesc2);
                intent2.putExtra("gif", exerciseGif2);
                intent2.putExtra("video", exerciseVideo2);
                startActivity(intent2);
            }
        });

        linearLayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent3 = new Intent(getApplicationContext(), DetailActCls.class);
                intent3.putExtra("titulo", exerciseTitle3);
                intent3.putExtra("desc", exerciseDesc3);
                intent3.putExtra("gif", exerciseGif3);
                intent3.putExtra("video", exerciseVideo3);
                startActivity(intent3);
            }
        });

        linearLayout6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent4 = new Intent(getApplicationContext(), DetailActCls.class);
                intent4.putExtra("titulo", exerciseTitle4);
                intent4.putExtra("desc", exerciseDesc4);
                intent4.putExtra("gif", exerciseGif4);
                intent4.putExtra("video", exerciseVideo4);
                startActivity(intent4);
            }
        });

        // Slot 5 sends exerciseDesc5, which holds the z02 description just like slot 1.
        linearLayout7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent5 = new Intent(getApplicationContext(), DetailActCls.class);
                intent5.putExtra("titulo", exerciseTitle5);
                intent5.putExtra("desc", exerciseDesc5);
                intent5.putExtra("gif", exerciseGif5);
                intent5.putExtra("video", exerciseVideo5);
                startActivity(intent5);
            }
        });

        linearLayout8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent6 = new Intent(getApplicationContext(), DetailActCls.class);
                intent6.putExtra("titulo", exerciseTitle6);
                intent6.putExtra("desc", exerciseDesc6);
                intent6.putExtra("gif", exerciseGif6);
                intent6.putExtra("video", exerciseVideo6);
                startActivity(intent6);
            }
        });

        linearLayout9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent7 = new Intent(getApplicationContext(), DetailActCls.class);
                intent7.putExtra("titulo", exerciseTitle7);
                intent7.putExtra("desc", exerciseDesc7);
                intent7.putExtra("gif", exerciseGif7);
                intent7.putExtra("video", exerciseVideo7);
                startActivity(intent7);
            }
        });

        linearLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent8 = new Intent(getApplicationContext(), DetailActCls.class);
                intent8.putExtra("titulo", exerciseTitle8);
                intent8.putExtra("desc", exerciseDesc8);
                intent8.putExtra("gif", exerciseGif8);
                intent8.putExtra("video", exerciseVideo8);
                startActivity(intent8);
            }
        });

        linearLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent9 = new Intent(getApplicationContext(), DetailActCls.class);
                intent9.putExtra("titulo", exerciseTitle9);
                intent9.putExtra("desc", exerciseDesc9);
                intent9.putExtra("gif", exerciseGif9);
                intent9.putExtra("video", exerciseVideo9);
                startActivity(intent9);
            }
        });

        linearLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent10 = new Intent(getApplicationContext(), DetailActCls.class);
                intent10.putExtra("titulo", exerciseTitle10);
                intent10.putExtra("desc", exerciseDesc10);
                intent10.putExtra("gif", exerciseGif10);
                intent10.putExtra("video", exerciseVideo10);
                startActivity(intent10);
            }
        });

        linearLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent11 = new Intent(getApplicationContext(), DetailActCls.class);
                intent11.putExtra("titulo", exerciseTitle11);
                intent11.putExtra("desc", exerciseDesc11);
                intent11.putExtra("gif", exerciseGif11);
                intent11.putExtra("video", exerciseVideo11);
                startActivity(intent11);
            }
        });

        linearLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent12 = new Intent(getApplicationContext(), DetailActCls.class);
                intent12.putExtra("titulo", exerciseTitle12);
                intent12.putExtra("desc", exerciseDesc12);
                intent12.putExtra("gif", exerciseGif12);
                intent12.putExtra("video", exerciseVideo12);
                startActivity(intent12);
            }
        });

        linearLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent13 = new Intent(getApplicationContext(), DetailActCls.class);
                intent13.putExtra("titulo", exerciseTitle13);
                intent13.putExtra("desc", exerciseDesc13);
                intent13.putExtra("gif", exerciseGif13);
                intent13.putExtra("video", exerciseVideo13);
                startActivity(intent13);
            }
        });

        linearLayout16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent14 = new Intent(getApplicationContext(), DetailActCls.class);
                intent14.putExtra("titulo", exerciseTitle14);
                intent14.putExtra("desc", exerciseDesc14);
                intent14.putExtra("gif", exerciseGif14);
                intent14.putExtra("video", exerciseVideo14);
                startActivity(intent14);
            }
        });

        // Last row, slot 15, which is z04 in the fourth round.
        linearLayout17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                Intent intent15 = new Intent(getApplicationContext(), DetailActCls.class);
                intent15.putExtra("titulo", exerciseTitle15);
                intent15.putExtra("desc", exerciseDesc15);
                intent15.putExtra("gif", exerciseGif15);
                intent15.putExtra("video", exerciseVideo15);
                startActivity(intent15);
            }
        });



        // barra de progreso
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar from the opposite end, so it empties in that
        // direction as the progress value falls.
        progressBar.setRotation(180);
// Texto parte central
        timerText = findViewById(R.id.timer);
        timerSubtitle = findViewById(R.id.timer2);
        timerSubtitle.setText(R.string.start);

//TTS - SpeechSynthesis
        voiceSpeaker = new SpeechHelper(); // textToSpeech
        // The activity is passed as the context the speech helper is initialised with.
        voiceSpeaker.init(this);


        // Cerrar activity con el botón
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Routing the close button through onBackPressed gives it the same flag setting and return
        // to Plan3Est as the system back key.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Botón menú
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // The menu does not set paused, so a running countdown keeps ticking while it is shown.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new MenuDialog(Dia12.this);
            }
        });

        // Botón editar
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        // Sets paused but not leaving. Either way the hidden screen's timer is cancelled in
        // onPause and not resumed, so play must be pressed again after returning.
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

// Acceder a SharedPreferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Info Dialog
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // The flag is set before the dialog is built, so the countdown stops at its next tick;
        // closing the dialog does not restart it.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                new InfoDialog(Dia12.this);
            }
        });

// Boton inicio contador
        ImageView buttonPlay = findViewById(R.id.continuar);
        // Every press starts a fresh countdown from remainingMillis; pressing play while it runs
        // restarts it from the last tick value and speaks the start prompt again.
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startCountdown();
            }
        });

        // Al pulsar pausa lanza el texto hablado de aviso de pausa y marca paused,
        // con lo que el contador se cancela en el siguiente tick.
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The "voz" preference gates all speech and is treated as on when it has never
                // been stored.
                if (prefs.getBoolean("voz", true)) {
                    final String textPause = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(textPause);
                }
                paused = true;
            }
        });


        onNewIntent(getIntent());
    }

    @Override
    public void onBackPressed() {
        // leaving is set first, so the onPause that follows finish records no resume. finish and
        // startActivity both take effect after this method returns, so Plan3Est opens while this
        // screen closes.
        leaving = true;
        finish();
        // Volver al plan
        Intent intent = new Intent(Dia12.this, Plan3Est.class);
        startActivity(intent);

    }

    @Override
    protected void onPause() {
        // The resume flag is true only when a timer exists and no flag is set. Once play has run
        // it is false after the pause button and true when the user just switches apps
        // mid-countdown.
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelled unconditionally, so no tick or onFinish runs while the screen is hidden;
        // onResume builds a new timer instead of reusing this one.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before starting, so a later onResume does not start a second countdown unless
        // onPause sets the flag again.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }


    /**
     * Every press of play builds and starts a new timer, and cancels a timer that is still
     * running.
     */
    private void startCountdown() {

        // Both flags are cleared before the timer is built; otherwise the first tick would cancel
        // it at once. As the existing comment says, the constructor takes the total milliseconds
        // and a 100 ms tick interval.
        paused = false;
        leaving = false;

// contador DE (ms, tick interval)
        final TickCountdownTimer countDownTimer = new TickCountdownTimer(remainingMillis, 100) {


            // Runs when the countdown reaches zero without being cancelled.
            @Override
            public void onFinish() {

                // Guards against a flag set after the last tick, when the timer would otherwise
                // still open the workout.
                if (paused || leaving) {
                    return;
                }
                // The beep has its own preference "pito", also on by default, independent of the
                // voice setting.
                if (prefs.getBoolean("pito", true)){ AlertSound.playAlert(getApplicationContext()); }

                if (prefs.getBoolean("voz", true)) {
                    // Speaks the first exercise's title, the one that is up next as the workout
                    // begins.
                    final String textFinish = exerciseTitle1;
                    voiceSpeaker.speak(textFinish);
                }
                progressBar.setProgress(0);
                // Opens the workout screen with no transition animation. finishAffinity then
                // finishes this activity and the activities below it in the task that share its
                // affinity.
                Intent intent = new Intent(Dia12.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();

            }

            @Override
            public void onTick(long millisUntilFinished) {

                // The flags are checked on each tick, which is how the pause and navigation
                // handlers stop a running countdown.
                if (paused || leaving) {
                    cancel();
                }

                else {
                    // Integer division drives both readouts. With 7350 ms left, the text shows 7,
                    // the bar progress is 73 and remainingMillis becomes 7350.
                    timerText.setText(String.valueOf(millisUntilFinished/1000));
                    timerSubtitle.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        // Stops the previous timer before replacing it. Without this an older instance would keep
        // calling onTick and could call onFinish once play had cleared the flags.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        // The start prompt is spoken on every start, including the automatic restart from
        // onResume.
        if (prefs.getBoolean("voz", true)) {
            final String textStart = getResources().getString(R.string.start2);
            voiceSpeaker.speak(textStart);
        }
    }

/////////////////////////////// Dialog Info ////////////////////////////////////////
    public class InfoDialog {
        /**
         * Builds and shows the dialog straight from the constructor, so creating an instance is
         * all a caller does. The window has a fully transparent background, spans the screen width
         * at content height, sits at the bottom with the DialogAnimation style, and can be
         * dismissed with back. Its fields come from the static day fields set in onCreate, mixing
         * resource ids with plain strings such as dayNumber, exerciseSeconds and restSeconds. The
         * OK button only dismisses it and leaves the countdown paused.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(plansLabelRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(spaceLabelRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(dayDescRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            // Profe
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachNameRes);


            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }});
            dialog.show();}
    }


}
