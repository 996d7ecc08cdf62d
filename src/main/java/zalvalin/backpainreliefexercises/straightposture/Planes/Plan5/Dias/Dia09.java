/*
 * Shows the day-nine screen of a fifteen-exercise stretching plan and runs a short countdown that
 * leads into the exercise player. onCreate writes the day's labels, timings and each exercise's
 * title, description, GIF and "video" value into static fields, then fills the header, the fifteen
 * list rows and their durations from those fields. Tapping a row opens a detail screen with that
 * exercise's four values, and the info button opens a bottom dialog built from the same fields.
 * startCountdown runs the countdown. The shared interrupted and navigatingAway flags stop it, and
 * remainingMillis with resumeCountdown carry it across onPause and onResume. When it ends with no
 * flag raised, it may beep and speak, then opens ActFrags and finishes the screens below it.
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Keeps countdown state in instance fields and the day's routine data in static fields. Every
 * onCreate overwrites the statics, so all readers see the values of the most recently created
 * instance.
 */
public class Dia09 extends AppCompatActivity {

    /**
     * Shows whole seconds left. The integer division in onTick drops the fraction, so 9950 ms
     * shows as 9.
     */
    private TextView timerText;
    /**
     * Shows the "start" prompt set in onCreate until the first tick clears it to an empty string.
     */
    private TextView timerLabel;
    /**
     * Progress in tenths of a second. onTick sets it to millisUntilFinished / 100, so 10000 ms
     * gives 100, and onFinish resets it to 0.
     */
    private ProgressBar progressBar;
    /**
     * Raised by pause, info, settings and row clicks. The running timer checks it on each tick and
     * cancels itself. Only startCountdown lowers it again, so after a pause the user must press
     * Next to go on.
     */
    private boolean interrupted = false;
    /**
     * startCountdown cancels any previous instance before it makes a new one, so at most one
     * countdown drives the UI.
     */
    private TickCountdownTimer timer;
    /**
     * Set in onPause only when a countdown was running with no flag raised. onResume reads it once
     * and clears it before restarting.
     */
    private boolean resumeCountdown = false;
    /**
     * Raised by row clicks and the back action, separately from interrupted. Either flag alone
     * stops the ticks and blocks onFinish.
     */
    private boolean navigatingAway = false;
    /**
     * Time left in ms, which starts at a 10-second lead-in and is overwritten on each tick. A new
     * countdown starts from it, so a pause at 6420 ms resumes at 6420 ms and shows 6. No code
     * shown here resets it to 10000.
     */
    private long remainingMillis = 10000;
    /**
     * Built and initialised in onCreate, and used for spoken prompts whenever the "voz" preference
     * is on.
     */
    private SpeechHelper speechHelper = null;
    /**
     * Default shared preferences, read in onCreate. The "voz" and "pito" keys default to true when
     * absent, so speech and beep are on until turned off.
     */
    private SharedPreferences preferences;

    //informacion de rutina//

    public static String exerciseGif01;
    /**
     * The fifteen exerciseGif fields, counting exerciseGif01 above, hold the values Glide loads
     * into the row GIF views and the row clicks pass as the "gif" extra. Index NN matches list row
     * NN.
     */
    public static String exerciseGif02;
    public static String exerciseGif03;
    public static String exerciseGif04;
    public static String exerciseGif05;
    public static String exerciseGif06;
    public static String exerciseGif07;
    public static String exerciseGif08;
    public static String exerciseGif09;
    public static String exerciseGif10;
    public static String exerciseGif11;
    public static String exerciseGif12;
    public static String exerciseGif13;
    public static String exerciseGif14;
    public static String exerciseGif15;

    /**
     * Descriptions per row, read from string resources in onCreate and passed only as the "desc"
     * extra of a row click.
     */
    public static String exerciseDesc01;
    public static String exerciseDesc02;
    public static String exerciseDesc03;
    public static String exerciseDesc04;
    public static String exerciseDesc05;
    public static String exerciseDesc06;
    public static String exerciseDesc07;
    public static String exerciseDesc08;
    public static String exerciseDesc09;
    public static String exerciseDesc10;
    public static String exerciseDesc11;
    public static String exerciseDesc12;
    public static String exerciseDesc13;
    public static String exerciseDesc14;
    public static String exerciseDesc15;

    /**
     * Titles per row, shown in the text01 to text15 views and passed as the "titulo" extra.
     * exerciseTitle01 is also what onFinish speaks.
     */
    public static String exerciseTitle01;
    public static String exerciseTitle02;
    public static String exerciseTitle03;
    public static String exerciseTitle04;
    public static String exerciseTitle05;
    public static String exerciseTitle06;
    public static String exerciseTitle07;
    public static String exerciseTitle08;
    public static String exerciseTitle09;
    public static String exerciseTitle10;
    public static String exerciseTitle11;
    public static String exerciseTitle12;
    public static String exerciseTitle13;
    public static String exerciseTitle14;
    public static String exerciseTitle15;


    /**
     * Values copied from EncodedKeys in onCreate and passed as is under the "video" extra. This
     * class never reads their content.
     */
    public static String exerciseVideo01;
    public static String exerciseVideo02;
    public static String exerciseVideo03;
    public static String exerciseVideo04;
    public static String exerciseVideo05;
    public static String exerciseVideo06;
    public static String exerciseVideo07;
    public static String exerciseVideo08;
    public static String exerciseVideo09;
    public static String exerciseVideo10;
    public static String exerciseVideo11;
    public static String exerciseVideo12;
    public static String exerciseVideo13;
    public static String exerciseVideo14;
    public static String exerciseVideo15;

    /**
     * Kept as strings because they go straight into TextView.setText. They are display values
     * only, since the countdown here uses remainingMillis and not these.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    public static String dayNumber;
    public static int imageResId;
    public static int descResId;
    /**
     * These int fields are resource IDs, not numbers. setText(int) and setImageResource look them
     * up, so a plain number stored here would fail the resource lookup at runtime.
     */
    public static int routineLabelResId;
    public static int planNumberResId;
    public static int coachResId;
    public static int dayTitleResId;

    ////fin de info rutina//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The statics must be set before the view lookups further down, since those read the
        // fields just written.
        super.onCreate(savedInstanceState);

        // Portrait is requested before the layout is set. The list of fifteen rows is built for
        // this layout only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // --- Day 9 number and labels ---
        dayNumber = "9";
        // dayNumber is set above this line as the string "9". It is a String, so setText shows it
        // as text, while the fields from here on are resource IDs.
        dayTitleResId = R.string.dia9;
        routineLabelResId = R.string.espacio;
        coachResId = R.string.est_reliefPain;
        descResId = R.string.Desc_estiramientob;
        planNumberResId = R.string.est_plans_05;
        imageResId = R.drawable.est_plans_05;


        // --- Initialize program header UI ---
        ImageView imagen = findViewById(R.id.image);
        // Header image and texts come from the IDs just stored. The same IDs feed InfoDialog
        // later, so changing them here changes both places.
        imagen.setImageResource(imageResId);

        TextView textoPlanes = findViewById(R.id.titulo);
        textoPlanes.setText(routineLabelResId);

        TextView textoDesc = findViewById(R.id.desc);
        textoDesc.setText(descResId);

        TextView textDia = findViewById(R.id.textDia);
        // Uses the String overload of setText. Passing an int here would be treated as a resource
        // ID.
        textDia.setText(dayNumber);

        // --- Exercise configuration ---
        exerciseSeconds = "20";
        // exerciseSeconds ("20", set above) goes on every row and into the info dialog.
        // restSeconds appears only in the info dialog.
        restSeconds = "15";

        // --- Exercise list (15 exercises) ---
        exerciseTitle01 = getResources().getString(R.string.est_06);
        // Rows run in this order: 06, 72, 71, 70, 63, 52, 32, 30, 29, 28, 27, 26, 22, 09, 08. Each
        // NN slot takes the string, description, image and key of the same source number, so
        // reordering must move all four lines of a block together.
        exerciseDesc01 = getResources().getString(R.string.Desc_est_06);
        exerciseGif01 = ExerciseImages.exerciseImage06;
        exerciseVideo01 = EncodedKeys.encLowerV;

        exerciseTitle02 = getResources().getString(R.string.est_72);
        exerciseDesc02 = getResources().getString(R.string.Desc_est_72);
        exerciseGif02 = ExerciseImages.exerciseImage72;
        exerciseVideo02 = EncodedKeys.encUpperJ0;

        exerciseTitle03 = getResources().getString(R.string.est_71);
        exerciseDesc03 = getResources().getString(R.string.Desc_est_71);
        exerciseGif03 = ExerciseImages.exerciseImage71;
        exerciseVideo03 = EncodedKeys.encUpperI0;

        exerciseTitle04 = getResources().getString(R.string.est_70);
        exerciseDesc04 = getResources().getString(R.string.Desc_est_70);
        exerciseGif04 = ExerciseImages.exerciseImage70;
        exerciseVideo04 = EncodedKeys.encUpperH0;

        exerciseTitle05 = getResources().getString(R.string.est_63);
        exerciseDesc05 = getResources().getString(R.string.Desc_est_63);
        exerciseGif05 = ExerciseImages.exerciseImage63;
        exerciseVideo05 = EncodedKeys.encUpperA0;

        exerciseTitle06 = getResources().getString(R.string.est_52);
        exerciseDesc06 = getResources().getString(R.string.Desc_est_52);
        exerciseGif06 = ExerciseImages.exerciseImage52;
        exerciseVideo06 = EncodedKeys.encLowerP0;

        exerciseTitle07 = getResources().getString(R.string.est_32);
        exerciseDesc07 = getResources().getString(R.string.Desc_est_32);
        exerciseGif07 = ExerciseImages.exerciseImage32;
        exerciseVideo07 = EncodedKeys.encUpperV;

        exerciseTitle08 = getResources().getString(R.string.est_30);
        exerciseDesc08 = getResources().getString(R.string.Desc_est_30);
        exerciseGif08 = ExerciseImages.exerciseImage30;
        exerciseVideo08 = EncodedKeys.encUpperT;

        exerciseTitle09 = getResources().getString(R.string.est_29);
        exerciseDesc09 = getResources().getString(R.string.Desc_est_29);
        exerciseGif09 = ExerciseImages.exerciseImage29;
        exerciseVideo09 = EncodedKeys.encUpperS;

        exerciseTitle10 = getResources().getString(R.string.est_28);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_28);
        exerciseGif10 = ExerciseImages.exerciseImage28;
        exerciseVideo10 = EncodedKeys.encUpperR;

        exerciseTitle11 = getResources().getString(R.string.est_27);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_27);
        exerciseGif11 = ExerciseImages.exerciseImage27;
        exerciseVideo11 = EncodedKeys.encUpperQ;

        exerciseTitle12 = getResources().getString(R.string.est_26);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_26);
        exerciseGif12 = ExerciseImages.exerciseImage26;
        exerciseVideo12 = EncodedKeys.encUpperP;

        exerciseTitle13 = getResources().getString(R.string.est_22);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_22);
        exerciseGif13 = ExerciseImages.exerciseImage22;
        exerciseVideo13 = EncodedKeys.encUpperL;

        exerciseTitle14 = getResources().getString(R.string.est_09);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_09);
        exerciseGif14 = ExerciseImages.exerciseImage09;
        exerciseVideo14 = EncodedKeys.encLowerY;

        exerciseTitle15 = getResources().getString(R.string.est_08);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_08);
        exerciseGif15 = ExerciseImages.exerciseImage08;
        // Row fifteen completes the list. The layout must supply the matching text15, gif15,
        // secs15 and layoutEjer15 IDs, or the lookups below return null.
        exerciseVideo15 = EncodedKeys.encLowerX;

        // --- Populate exercise titles ---
        TextView exer01 = findViewById(R.id.text01);
        // Each title goes into the TextView with the same two-digit suffix. findViewById returns
        // null for an ID missing from the layout, and the setText call would then throw.
        exer01.setText(exerciseTitle01);

        TextView exer02 = findViewById(R.id.text02);
        exer02.setText(exerciseTitle02);

        TextView exer03 = findViewById(R.id.text03);
        exer03.setText(exerciseTitle03);

        TextView exer04 = findViewById(R.id.text04);
        exer04.setText(exerciseTitle04);

        TextView exer05 = findViewById(R.id.text05);
        exer05.setText(exerciseTitle05);

        TextView exer06 = findViewById(R.id.text06);
        exer06.setText(exerciseTitle06);

        TextView exer07 = findViewById(R.id.text07);
        exer07.setText(exerciseTitle07);

        TextView exer08 = findViewById(R.id.text08);
        exer08.setText(exerciseTitle08);

        TextView exer09 = findViewById(R.id.text09);
        exer09.setText(exerciseTitle09);

        TextView exer10 = findViewById(R.id.text10);
        exer10.setText(exerciseTitle10);

        TextView exer11 = findViewById(R.id.text11);
        exer11.setText(exerciseTitle11);

        TextView exer12 = findViewById(R.id.text12);
        exer12.setText(exerciseTitle12);

        TextView exer13 = findViewById(R.id.text13);
        exer13.setText(exerciseTitle13);

        TextView exer14 = findViewById(R.id.text14);
        exer14.setText(exerciseTitle14);

        TextView exer15 = findViewById(R.id.text15);
        exer15.setText(exerciseTitle15);

        // --- Load exercise GIFs ---
        GifImageView exerciseGifView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide is bound to this activity, so its loads follow the activity lifecycle. Each row's
        // GIF string is loaded into the view with the matching suffix.
        Glide.with(this).load(exerciseGif01).into(exerciseGifView01);
        GifImageView exerciseGifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif02).into(exerciseGifView02);
        GifImageView exerciseGifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif03).into(exerciseGifView03);
        GifImageView exerciseGifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif04).into(exerciseGifView04);
        GifImageView exerciseGifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif05).into(exerciseGifView05);
        GifImageView exerciseGifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif06).into(exerciseGifView06);
        GifImageView exerciseGifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif07).into(exerciseGifView07);
        GifImageView exerciseGifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif08).into(exerciseGifView08);
        GifImageView exerciseGifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif09).into(exerciseGifView09);
        GifImageView exerciseGifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(exerciseGifView10);
        GifImageView exerciseGifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(exerciseGifView11);
        GifImageView exerciseGifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(exerciseGifView12);
        GifImageView exerciseGifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(exerciseGifView13);
        GifImageView exerciseGifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(exerciseGifView14);
        GifImageView exerciseGifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(exerciseGifView15);

        // --- Set exercise durations on list rows ---
        TextView buttonSeconds01 = findViewById(R.id.secs01);
        // All fifteen rows show the same duration string, since the plan uses one exercise time
        // for every row.
        buttonSeconds01.setText(exerciseSeconds);

        TextView buttonSeconds02 = findViewById(R.id.secs02);
        buttonSeconds02.setText(exerciseSeconds);

        TextView buttonSeconds03 = findViewById(R.id.secs03);
        buttonSeconds03.setText(exerciseSeconds);

        TextView buttonSeconds04 = findViewById(R.id.secs04);
        buttonSeconds04.setText(exerciseSeconds);

        TextView buttonSeconds05 = findViewById(R.id.secs05);
        buttonSeconds05.setText(exerciseSeconds);

        TextView buttonSeconds06 = findViewById(R.id.secs06);
        buttonSeconds06.setText(exerciseSeconds);

        TextView buttonSeconds07 = findViewById(R.id.secs07);
        buttonSeconds07.setText(exerciseSeconds);

        TextView buttonSeconds08 = findViewById(R.id.secs08);
        buttonSeconds08.setText(exerciseSeconds);

        TextView buttonSeconds09 = findViewById(R.id.secs09);
        buttonSeconds09.setText(exerciseSeconds);

        TextView buttonSeconds10 = findViewById(R.id.secs10);
        buttonSeconds10.setText(exerciseSeconds);

        TextView buttonSeconds11 = findViewById(R.id.secs11);
        buttonSeconds11.setText(exerciseSeconds);

        TextView buttonSeconds12 = findViewById(R.id.secs12);
        buttonSeconds12.setText(exerciseSeconds);

        TextView buttonSeconds13 = findViewById(R.id.secs13);
        buttonSeconds13.setText(exerciseSeconds);

        TextView buttonSeconds14 = findViewById(R.id.secs14);
        buttonSeconds14.setText(exerciseSeconds);

        TextView buttonSeconds15 = findViewById(R.id.secs15);
        buttonSeconds15.setText(exerciseSeconds);

        // --- Set up exercise row click listeners ---
        LinearLayout bloqueEje01 = findViewById(R.id.layoutEjer01);
        // All fifteen row containers are looked up before any listener is attached. Each listener
        // below captures only its own row's static values.
        LinearLayout bloqueEje02 = findViewById(R.id.layoutEjer02);
        LinearLayout bloqueEje03 = findViewById(R.id.layoutEjer03);
        LinearLayout bloqueEje04 = findViewById(R.id.layoutEjer04);
        LinearLayout bloqueEje05 = findViewById(R.id.layoutEjer05);
        LinearLayout bloqueEje06 = findViewById(R.id.layoutEjer06);
        LinearLayout bloqueEje07 = findViewById(R.id.layoutEjer07);
        LinearLayout bloqueEje08 = findViewById(R.id.layoutEjer08);
        LinearLayout bloqueEje09 = findViewById(R.id.layoutEjer09);
        LinearLayout bloqueEje10 = findViewById(R.id.layoutEjer10);
        LinearLayout bloqueEje11 = findViewById(R.id.layoutEjer11);
        LinearLayout bloqueEje12 = findViewById(R.id.layoutEjer12);
        LinearLayout bloqueEje13 = findViewById(R.id.layoutEjer13);
        LinearLayout bloqueEje14 = findViewById(R.id.layoutEjer14);
        LinearLayout bloqueEje15 = findViewById(R.id.layoutEjer15);

        // Each row listener raises both flags before it leaves. The running countdown then cancels
        // on its next tick, and onPause will not queue a restart, so the user must press Next
        // after returning.
        bloqueEje01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                navigatingAway = true;

                // Uses the application context. The four extras carry the row's title,
                // description, GIF and key under "titulo", "desc", "gif" and "video", which the
                // detail screen has to read under the same names.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle01);
                intent.putExtra("desc", exerciseDesc01);
                intent.putExtra("gif", exerciseGif01);
                intent.putExtra("video", exerciseVideo01);
                startActivity(intent);
            }
        });

        bloqueEje02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                navigatingAway = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle02);
                intent.putExtra("desc", exerciseDesc02);
                intent.putExtra("gif", exerciseGif02);
                intent.putExtra("video", exerciseVideo02);
                startActivity(intent);
            }
        });

        bloqueEje03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                navigatingAway = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle03);
                intent.putExtra("desc", exerciseDesc03);
                intent.putExtra("gif", exerciseGif03);
                intent.putExtra("video", exerciseVideo03);
                startActivity(intent);
            }
        });

        bloqueEje04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                navigatingAway = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle04);
                intent.putExtra("desc", exerciseDesc04);
                intent.putExtra("gif", exerciseGif04);
                intent.putExtra("video", exerciseVideo04);
                startActivity(intent);
            }
        });

        bloqueEje05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                navigatingAway = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle05);
                intent.putExtra("desc", exerciseDesc05);
                intent.putExtra("gif", exerciseGif05);
                intent.putExtra("video", exerciseVideo05);
                startActivity(intent);
            }
        });

        bloqueEje06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                navigatingAway = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle06);
                intent.putExtra("desc", exerciseDesc06);
                intent.putExtra("gif", exerciseGif06);
                intent.putExtra("video", exerciseVideo06);
                startActivity(intent);
            }
        });

        bloqueEje07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                navigatingAway = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle07);
                intent.putExtra("desc", exerciseDesc07);
                intent.putExtra("gif", exerciseGif07);
                intent.putExtra("video", exerciseVideo07);
                startActivity(intent);
            }
        });

        bloqueEje08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                navigatingAway = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle08);
                intent.putExtra("desc", exerciseDesc08);
                intent.putExtra("gif", exerciseGif08);
                intent.putExtra("video", exerciseVideo08);
                startActivity(intent);
            }
        });

        bloqueEje09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                navigatingAway = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle09);
                intent.putExtra("desc", exerciseDesc09);
                intent.putExtra("gif", exerciseGif09);
                intent.putExtra("video", exerciseVideo09);
                startActivity(intent);
            }
        });

        bloqueEje10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                navigatingAway = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle10);
                intent.putExtra("desc", exerciseDesc10);
                intent.putExtra("gif", exerciseGif10);
                intent.putExtra("video", exerciseVideo10);
                startActivity(intent);
            }
        });

        bloqueEje11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                navigatingAway = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle11);
                intent.putExtra("desc", exerciseDesc11);
                intent.putExtra("gif", exerciseGif11);
                intent.putExtra("video", exerciseVideo11);
                startActivity(intent);
            }
        });

        bloqueEje12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                navigatingAway = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle12);
                intent.putExtra("desc", exerciseDesc12);
                intent.putExtra("gif", exerciseGif12);
                intent.putExtra("video", exerciseVideo12);
                startActivity(intent);
            }
        });

        bloqueEje13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                navigatingAway = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle13);
                intent.putExtra("desc", exerciseDesc13);
                intent.putExtra("gif", exerciseGif13);
                intent.putExtra("video", exerciseVideo13);
                startActivity(intent);
            }
        });

        bloqueEje14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                navigatingAway = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle14);
                intent.putExtra("desc", exerciseDesc14);
                intent.putExtra("gif", exerciseGif14);
                intent.putExtra("video", exerciseVideo14);
                startActivity(intent);
            }
        });

        // The last row follows the same pattern. Its extras read the static fields when it is
        // clicked, so they hold whatever the most recent onCreate stored.
        bloqueEje15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                navigatingAway = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", exerciseTitle15);
                intent.putExtra("desc", exerciseDesc15);
                intent.putExtra("gif", exerciseGif15);
                intent.putExtra("video", exerciseVideo15);
                startActivity(intent);
            }
        });


        // --- Initialize countdown timer UI ---
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws it flipped, so the filled part sits at the opposite
        // end from the default.
        progressBar.setRotation(180);
        timerText = (TextView) findViewById(R.id.timer);
        timerLabel = (TextView) findViewById(R.id.timer2);
        // The label is cleared on the first tick, so the "start" prompt stays only until the
        // countdown runs.
        timerLabel.setText(R.string.start);

        // --- Initialize TTS and nav buttons ---
        speechHelper = new SpeechHelper();
        // Initialised before any listener can call speak. Pause, startCountdown and onFinish all
        // share this one helper.
        speechHelper.init(this);

        ImageView cierre = findViewById(R.id.buttonClose);
        cierre.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Routes the close icon through the overridden back action, so it sets the
                        // flag, finishes and opens the plan screen.
                        onBackPressed();
                    }
                });

        ImageView fixMenu = findViewById(R.id.buttonMenu);
        fixMenu.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The MenuDialog is built for its side effect. It does not touch the
                        // countdown flags, so the timer keeps running behind it.
                        new MenuDialog(Dia09.this);
                    }
                });

        ImageView editButton = findViewById(R.id.buttonEditar);
        editButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Only interrupted is raised here. That still makes onPause skip the
                        // auto-restart while the settings screen covers this one.
                        interrupted = true;
                        startActivity(
                                new Intent(Dia09.this.getApplication(), UserSettingsActivity.class));
                    }
                });

        // --- Wire info, next, and pause buttons ---
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Preferences must be loaded before any button can be tapped, because the pause handler
        // and startCountdown read them with no null check.
        ImageView btnInfo = findViewById(R.id.buttonInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                // Opening info stops the countdown at its next tick, and closing the dialog does
                // not restart it.
                new InfoDialog(Dia09.this);
            }
        });

        ImageView btnNext = findViewById(R.id.continuar);
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Next starts or resumes from remainingMillis. A second tap replaces the running
                // timer instead of adding another.
                startCountdown();
            }
        });

        ImageView btnPause = findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pause prompt is spoken only when "voz" is on, but the flag is raised in both
                // cases. The timer stops on its next tick, keeping the last stored
                // remainingMillis.
                if (preferences.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
                interrupted = true;
            }
        });

        // Hands the launching intent to onNewIntent, which this class does not override, so the
        // base activity's handling applies.
        onNewIntent(getIntent());
    } ///fin oncreate

    /**
     * Inner class built only for its side effect: the constructor makes, fills and shows the
     * dialog, and the instance is not kept. It reads the static routine fields, so it shows the
     * values stored by onCreate.
     */
    public class InfoDialog {
        InfoDialog(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background plus full width, bottom gravity and the animation
            // style make the layout show as a bottom sheet with its own shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView title = dialog.findViewById(R.id.textDia);
            title.setText(dayNumber);

            title = dialog.findViewById(R.id.textPlanes);
            // planNumberResId, routineLabelResId, descResId and coachResId go through setText(int)
            // as resource lookups. dayNumber and the two second counts are plain strings.
            title.setText(planNumberResId);

            title = dialog.findViewById(R.id.textRutina);
            title.setText(routineLabelResId);

            title = dialog.findViewById(R.id.textDesc);
            title.setText(descResId);

            title = dialog.findViewById(R.id.textTimeEx);
            title.setText(exerciseSeconds);

            title = dialog.findViewById(R.id.textTimeRest);
            title.setText(restSeconds);

            title = dialog.findViewById(R.id.textCoach);
            title.setText(coachResId);

            Button button = dialog.findViewById(R.id.buttonOk);
            button.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // Only closes the dialog. The countdown stays stopped because
                            // interrupted is still raised.
                            dialog.dismiss();
                        }
                    });

            dialog.show();
        }
    }


    /**
     * Clears both flags, because each tick and onFinish treat either flag as a stop. It then
     * replaces any old timer with one that counts down remainingMillis, starts it and speaks the
     * start prompt if "voz" is on.
     */
    private void startCountdown() {
        interrupted = false;
        navigatingAway = false;

        // The duration is read before the new timer exists. Only its onTick updates
        // remainingMillis, so a resume continues from the last completed tick.
        long countdownDuration = remainingMillis;

        if (timer != null) {
            // Cancels the old timer so a quick second Next or an onResume restart never leaves two
            // timers writing the same views.
            timer.cancel();
        }
        // Built with the time left and 100, which matches the tenths scale used for the progress
        // bar below.
        timer = new TickCountdownTimer(countdownDuration, 100) {

            // A raised flag cancels the timer on the next tick with the UI left as is, so the last
            // shown second and progress stay visible while paused.
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer stops itself here when pause, back, info, settings or exercise-row
                // clicks raise a flag.
                if (interrupted || navigatingAway) {
                    this.cancel();
                } else {
                    timerText.setText((millisUntilFinished / 1000) + "");
                    timerLabel.setText("");

                    // 6420 ms gives progress 64 and text "6". The stored remainingMillis keeps the
                    // full 6420 for resuming.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished; // store timer value
                }
            }

            // Returns early when a flag is set, so a countdown stopped just at its end cannot open
            // the exercise player.
            @Override
            public void onFinish() {
                if (interrupted || navigatingAway) {
                    return;
                }
                // The beep and the spoken first title are each gated by their own preference,
                // which defaults to true.
                if (preferences.getBoolean("pito", true) == true) {
                    AlertSound.playAlert(getApplicationContext());

                }
                if (preferences.getBoolean("voz", true) == true) {
                    String text = exerciseTitle01;
                    speechHelper.speak(text);
                }

                progressBar.setProgress(0);

                // ActFrags is started before finishAffinity. That closes this activity and those
                // below it in the task with the same affinity, while the new screen stays above
                // them.
                Intent intent = new Intent(Dia09.this, ActFrags.class);
                startActivity(intent);
                // Zero animations make the switch to the player screen immediate.
                overridePendingTransition(0, 0);

                finishAffinity();
            }

        };
        timer.start();

        if (preferences.getBoolean("voz", true) == true) {
            String text = getResources().getString(R.string.start2);
            speechHelper.speak(text);
        }
    }

    /**
     * Raises navigatingAway so a running tick cancels, then finishes and opens Plan5Est. super is
     * not called, so this replaces the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        navigatingAway = true;

        finish();

        startActivity(new Intent(Dia09.this, Plan5Est.class));
    }

    /**
     * Records whether a countdown was live before cancelling it. A timer stopped by a flag is not
     * flagged for resume, so only an unpaused countdown restarts on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !interrupted && !navigatingAway;
        // Cancels unconditionally once a timer exists. remainingMillis already holds the last
        // tick's value for the restart.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Clears resumeCountdown before calling startCountdown, so one pause and resume cycle restarts
     * the timer exactly once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }


}
