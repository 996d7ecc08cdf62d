/*
 * Shows day eight of a stretching plan as fifteen exercise rows and runs a ten-second lead-in
 * countdown before opening the workout screen. onCreate writes each row's title, description,
 * animation and video key into public static fields, fills the list from them and wires the
 * buttons. Tapping a row opens a detail screen with that row's data. The countdown starts from the
 * continue button and keeps its place in remainingMillis; the paused and leaving flags, set by the
 * row, info, settings, pause and back actions, make it cancel itself, and onPause/onResume restart
 * it only when it was running. When it ends it may beep and speak the first title, then opens
 * ActFrags and finishes this task's activities.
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
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Plan3Est;
import zalvalin.backpainreliefexercises.straightposture.R.drawable;
import zalvalin.backpainreliefexercises.straightposture.R.id;
import zalvalin.backpainreliefexercises.straightposture.R.layout;
import zalvalin.backpainreliefexercises.straightposture.R.string;
import zalvalin.backpainreliefexercises.straightposture.R.style;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

/**
 * Day data lives in static fields that every instance overwrites in onCreate, while the countdown
 * state is per instance and is driven by three flags: paused and leaving stop ticking, and
 * resumeCountdown carries a running countdown across onPause/onResume.
 */
public class Dia08 extends AppCompatActivity {

    /**
     * Animation source per slot, passed to Glide for the row image and to the detail screen under
     * "gif"; slot n always belongs to row n.
     */
    public static String gifName1;
    public static String gifName2;
    public static String gifName3;
    public static String gifName4;
    public static String gifName5;
    public static String gifName6;
    public static String gifName7;
    public static String gifName8;
    public static String gifName9;
    public static String gifName10;
    public static String gifName11;
    public static String gifName12;
    public static String gifName13;
    public static String gifName14;
    public static String gifName15;

    /**
     * Video key per slot, passed unchanged to the detail screen under "video"; each one is set
     * next to the gif of the same exercise.
     */
    public static String videoName1;
    public static String videoName2;
    public static String videoName3;
    public static String videoName4;
    public static String videoName5;
    public static String videoName6;
    public static String videoName7;
    public static String videoName8;
    public static String videoName9;
    public static String videoName10;
    public static String videoName11;
    public static String videoName12;
    public static String videoName13;
    public static String videoName14;
    public static String videoName15;

    /**
     * Exercise names per slot, resolved from string resources in onCreate. They are shown in the
     * rows and sent to the detail screen, and title1 is also spoken when the countdown ends.
     */
    public static String title1;
    public static String title2;
    public static String title3;
    public static String title4;
    public static String title5;
    public static String title6;
    public static String title7;
    public static String title8;
    public static String title9;
    public static String title10;
    public static String title11;
    public static String title12;
    public static String title13;
    public static String title14;
    public static String title15;

    /**
     * Description text per slot, resolved in onCreate and sent only to the detail screen under
     * "desc"; the list itself never shows it.
     */
    public static String description1;
    public static String description2;
    public static String description3;
    public static String description4;
    public static String description5;
    public static String description6;
    public static String description7;
    public static String description8;
    public static String description9;
    public static String description10;
    public static String description11;
    public static String description12;
    public static String description13;
    public static String description14;
    public static String description15;

    /**
     * Shown as every row's seconds label and in the info dialog; kept as text because both places
     * only call setText on it.
     */
    public static String restTimeEx;
    /**
     * Only read by the info dialog.
     */
    public static String restTimeRest;

    /**
     * These hold resource ids, not text, so setText resolves them in the current locale each time
     * the activity or dialog shows them.
     */
    public static int coachRes;
    public static int dayRes;
    public static int routineTitleRes;
    public static int descriptionRes;
    public static int planesRes;
    public static int imageRes;
    /**
     * Plain text rather than a resource id, so the same value works for both the header and the
     * info dialog.
     */
    public static String dayNumberText;


    /**
     * Shows whole seconds left while ticking; timerText2 shows the start prompt until the first
     * tick clears it.
     */
    private TextView timerText;
    private TextView timerText2;
    private ProgressBar progressBar;

    /**
     * Created and initialised in onCreate; used for every spoken cue when the "voz" preference is
     * on.
     */
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, settings and row taps; checked on every tick so the running timer
     * cancels itself within one interval.
     */
    private boolean paused = false;
    /**
     * Only one timer is kept: startCountdown cancels the previous one before replacing it, so two
     * timers never tick the same views.
     */
    private TickCountdownTimer timer;
    /**
     * Computed in onPause and consumed once in onResume, so the countdown restarts only if it was
     * actually running when the screen went away.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when the user heads to another screen, the detail rows or back; startCountdown clears
     * it.
     */
    private boolean leaving = false;
    /**
     * Starts at 10000 ms (ten seconds). Each tick overwrites it, so a restart continues from the
     * last shown value instead of from ten seconds.
     */
    private long remainingMillis=10000;

    /**
     * Default shared preferences, read for the "voz" (speech) and "pito" (beep) switches; both
     * default to true when unset.
     */
    private SharedPreferences preferences;

    /**
     * The close button routes here too. Setting leaving first means onPause will not schedule a
     * resume and any still-running timer cancels itself on its next tick. finish does not stop
     * this method, so Plan3Est is still started.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        Intent window = new Intent(this, Plan3Est.class);
        startActivity(window);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lead-in stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling keeps remainingMillis at the last tick's value, which onResume's
        // startCountdown then counts down from.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later onResume without a running countdown
        // does not start one.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    /**
     * Constructing an instance builds and shows the info sheet at once; callers keep no reference,
     * and the dialog is closed by its OK button or, being cancelable, by the back key.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Replaces the default dialog window background with a transparent one, so only the
            // layout's own drawing is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(layout.dialog_info_planes_rutina);
            // Width fills the screen and height wraps the content; this is set after
            // setContentView so it applies to the inflated layout.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = style.DialogAnimation;
            // Anchors the sheet to the bottom edge, where the DialogAnimation style animates it in
            // and out.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(id.textDia)).setText(dayNumberText);
            ((TextView) dialog.findViewById(id.textPlanes)).setText(planesRes);
            ((TextView) dialog.findViewById(id.textRutina)).setText(routineTitleRes);
            ((TextView) dialog.findViewById(id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(id.textTimeEx)).setText(restTimeEx);
            ((TextView) dialog.findViewById(id.textTimeRest)).setText(restTimeRest);
            ((TextView) dialog.findViewById(id.textCoach)).setText(coachRes);
            // Dismissing does not restart the countdown that opening the dialog paused; the user
            // has to press continue.
            Button buttonOk = (Button) dialog.findViewById(id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown immediately from the constructor; the caller has already set paused before
            // constructing it.
            dialog.show();
        }
    }

    /**
     * Sets every static day field before any view reads them, then builds the list, wires all
     * listeners and creates the speaker and preferences that the countdown code depends on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks portrait so a rotation does not recreate the activity and restart the countdown
        // state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(layout.activity_clase_est_planes);

        // Header and info dialog both read these, so they must be set before the views below and
        // before the info button can be tapped.
        dayNumberText = "8";
        dayRes = string.dia8;
        routineTitleRes = string.espacio;
        coachRes = string.est_reliefPain;
        descriptionRes=string.Desc_estiramientoa;
        planesRes=string.est_plans_03;
        imageRes = drawable.est_plans_03;

        // Header image and texts are filled from the fields just set, so a change to a day value
        // changes both header and info dialog.
        ImageView image = findViewById(id.image);
        image.setImageResource(imageRes);
        ((TextView) findViewById(id.titulo)).setText(routineTitleRes);
        ((TextView) findViewById(id.desc)).setText(descriptionRes);
        ((TextView) findViewById(id.textDia)).setText(dayNumberText);

        // Every row shows the same 30; rest time appears only in the info dialog.
        restTimeEx = "30";
        restTimeRest = "15";

        // Each slot sets four fields together: title and description come from string resources,
        // the gif and video key from shared constants. All four must stay aligned, since the row
        // click sends them as one set.
        title1 = getResources().getString(string.z02);
        description1 = getResources().getString(string.Desc_z02);
        gifName1 = ExerciseImages.exerciseImageZ02;
        videoName1=EncodedKeys.encLowerA;

        title2 = getResources().getString(string.z03);
        description2 = getResources().getString(string.Desc_z03);
        gifName2 = ExerciseImages.exerciseImageZ03;
        videoName2=EncodedKeys.encLowerB;

        title3 = getResources().getString(string.z04);
        description3 = getResources().getString(string.Desc_z04);
        gifName3 = ExerciseImages.exerciseImageZ04;
        videoName3=EncodedKeys.encLowerC;

        title4 = getResources().getString(string.z78);
        description4 = getResources().getString(string.Desc_z78);
        gifName4 = ExerciseImages.exerciseImageZ78;
        videoName4=EncodedKeys.encLowerO;

        title5 = getResources().getString(string.z15);
        description5 = getResources().getString(string.Desc_z15);
        gifName5 = ExerciseImages.exerciseImageZ15;
        videoName5 =EncodedKeys.encLowerG;

        title6 = getResources().getString(string.z33);
        description6 = getResources().getString(string.Desc_z33);
        gifName6 = ExerciseImages.exerciseImageZ33;
        videoName6= EncodedKeys.encLowerI;

        // Slots 7 to 12 repeat slots 1 to 6 in the same order (z02, z03, z04, z78, z15, z33), so
        // the first six exercises are done twice.
        title7 = getResources().getString(string.z02);
        description7 = getResources().getString(string.Desc_z02);
        gifName7 = ExerciseImages.exerciseImageZ02;
        videoName7=EncodedKeys.encLowerA;

        title8 = getResources().getString(string.z03);
        description8 = getResources().getString(string.Desc_z03);
        gifName8 = ExerciseImages.exerciseImageZ03;
        videoName8=EncodedKeys.encLowerB;

        title9 = getResources().getString(string.z04);
        description9 = getResources().getString(string.Desc_z04);
        gifName9 = ExerciseImages.exerciseImageZ04;
        videoName9=EncodedKeys.encLowerC;

        title10 = getResources().getString(string.z78);
        description10 = getResources().getString(string.Desc_z78);
        gifName10 = ExerciseImages.exerciseImageZ78;
        videoName10=EncodedKeys.encLowerO;

        title11 = getResources().getString(string.z15);
        description11 = getResources().getString(string.Desc_z15);
        gifName11 = ExerciseImages.exerciseImageZ15;
        videoName11 =EncodedKeys.encLowerG;

        title12 = getResources().getString(string.z33);
        description12 = getResources().getString(string.Desc_z33);
        gifName12 = ExerciseImages.exerciseImageZ33;
        videoName12= EncodedKeys.encLowerI;

        // Slots 13 to 15 repeat slots 4 to 6 (z78, z15, z33), giving fifteen rows from six
        // distinct exercises.
        title13 = getResources().getString(string.z78);
        description13 = getResources().getString(string.Desc_z78);
        gifName13 = ExerciseImages.exerciseImageZ78;
        videoName13=EncodedKeys.encLowerO;

        title14 = getResources().getString(string.z15);
        description14 = getResources().getString(string.Desc_z15);
        gifName14 = ExerciseImages.exerciseImageZ15;
        videoName14 =EncodedKeys.encLowerG;

        title15 = getResources().getString(string.z33);
        description15 = getResources().getString(string.Desc_z33);
        gifName15 = ExerciseImages.exerciseImageZ33;
        videoName15= EncodedKeys.encLowerI;

        ((TextView) findViewById(id.text01)).setText(title1);
        ((TextView) findViewById(id.text02)).setText(title2);
        ((TextView) findViewById(id.text03)).setText(title3);
        ((TextView) findViewById(id.text04)).setText(title4);
        ((TextView) findViewById(id.text05)).setText(title5);
        ((TextView) findViewById(id.text06)).setText(title6);
        ((TextView) findViewById(id.text07)).setText(title7);
        ((TextView) findViewById(id.text08)).setText(title8);
        ((TextView) findViewById(id.text09)).setText(title9);
        ((TextView) findViewById(id.text10)).setText(title10);
        ((TextView) findViewById(id.text11)).setText(title11);
        ((TextView) findViewById(id.text12)).setText(title12);
        ((TextView) findViewById(id.text13)).setText(title13);
        ((TextView) findViewById(id.text14)).setText(title14);
        ((TextView) findViewById(id.text15)).setText(title15);

        // Glide loads each source into its row image view asynchronously, with the request tied to
        // this activity's lifecycle.
        com.felipecsl.gifimageview.library.GifImageView gifImageView1 = findViewById(id.gif01);
        Glide.with(this)
                .load(gifName1)
                .into(gifImageView1);

        com.felipecsl.gifimageview.library.GifImageView gifImageView2 = findViewById(id.gif02);
        Glide.with(this)
                .load(gifName2)
                .into(gifImageView2);

        com.felipecsl.gifimageview.library.GifImageView gifImageView3 = findViewById(id.gif03);
        Glide.with(this)
                .load(gifName3)
                .into(gifImageView3);

        com.felipecsl.gifimageview.library.GifImageView gifImageView4 = findViewById(id.gif04);
        Glide.with(this)
                .load(gifName4)
                .into(gifImageView4);

        com.felipecsl.gifimageview.library.GifImageView gifImageView5 = findViewById(id.gif05);
        Glide.with(this)
                .load(gifName5)
                .into(gifImageView5);

        com.felipecsl.gifimageview.library.GifImageView gifImageView6 = findViewById(id.gif06);
        Glide.with(this)
                .load(gifName6)
                .into(gifImageView6);

        com.felipecsl.gifimageview.library.GifImageView gifImageView7 = findViewById(id.gif07);
        Glide.with(this)
                .load(gifName7)
                .into(gifImageView7);

        com.felipecsl.gifimageview.library.GifImageView gifImageView8 = findViewById(id.gif08);
        Glide.with(this)
                .load(gifName8)
                .into(gifImageView8);

        com.felipecsl.gifimageview.library.GifImageView gifImageView9 = findViewById(id.gif09);
        Glide.with(this)
                .load(gifName9)
                .into(gifImageView9);

        com.felipecsl.gifimageview.library.GifImageView gifImageView10 = findViewById(id.gif10);
        Glide.with(this)
                .load(gifName10)
                .into(gifImageView10);

        com.felipecsl.gifimageview.library.GifImageView gifImageView11 = findViewById(id.gif11);
        Glide.with(this)
                .load(gifName11)
                .into(gifImageView11);

        com.felipecsl.gifimageview.library.GifImageView gifImageView12 = findViewById(id.gif12);
        Glide.with(this)
                .load(gifName12)
                .into(gifImageView12);

        com.felipecsl.gifimageview.library.GifImageView gifImageView13 = findViewById(id.gif13);
        Glide.with(this)
                .load(gifName13)
                .into(gifImageView13);

        com.felipecsl.gifimageview.library.GifImageView gifImageView14 = findViewById(id.gif14);
        Glide.with(this)
                .load(gifName14)
                .into(gifImageView14);

        com.felipecsl.gifimageview.library.GifImageView gifImageView15 = findViewById(id.gif15);
        Glide.with(this)
                .load(gifName15)
                .into(gifImageView15);

        ((TextView) findViewById(id.secs01)).setText(restTimeEx);
        ((TextView) findViewById(id.secs02)).setText(restTimeEx);
        ((TextView) findViewById(id.secs03)).setText(restTimeEx);
        ((TextView) findViewById(id.secs04)).setText(restTimeEx);
        ((TextView) findViewById(id.secs05)).setText(restTimeEx);
        ((TextView) findViewById(id.secs06)).setText(restTimeEx);
        ((TextView) findViewById(id.secs07)).setText(restTimeEx);
        ((TextView) findViewById(id.secs08)).setText(restTimeEx);
        ((TextView) findViewById(id.secs09)).setText(restTimeEx);
        ((TextView) findViewById(id.secs10)).setText(restTimeEx);
        ((TextView) findViewById(id.secs11)).setText(restTimeEx);
        ((TextView) findViewById(id.secs12)).setText(restTimeEx);
        ((TextView) findViewById(id.secs13)).setText(restTimeEx);
        ((TextView) findViewById(id.secs14)).setText(restTimeEx);
        ((TextView) findViewById(id.secs15)).setText(restTimeEx);

        // Each row layout is the tap target for its exercise; its index must match the slot whose
        // fields the listener sends.
        LinearLayout layoutEjer01 = findViewById(id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(id.layoutEjer15);

        // Setting both flags stops a running countdown on its next tick and makes onPause skip the
        // automatic resume, so back on this screen the countdown stays stopped until continue is
        // pressed. Renaming an extra key changes what the receiving activity finds under it.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title1);
                intent.putExtra("desc", description1);
                intent.putExtra("gif", gifName1);
                intent.putExtra("video", videoName1);
                startActivity(intent);
            }
        });

        // Rows 2 to 15 repeat row 1's handler, each sending only its own slot's four fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", description2);
                intent.putExtra("gif", gifName2);
                intent.putExtra("video", videoName2);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title3);
                intent.putExtra("desc", description3);
                intent.putExtra("gif", gifName3);
                intent.putExtra("video", videoName3);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title4);
                intent.putExtra("desc", description4);
                intent.putExtra("gif", gifName4);
                intent.putExtra("video", videoName4);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title5);
                intent.putExtra("desc", description5);
                intent.putExtra("gif", gifName5);
                intent.putExtra("video", videoName5);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title6);
                intent.putExtra("desc", description6);
                intent.putExtra("gif", gifName6);
                intent.putExtra("video", videoName6);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title7);
                intent.putExtra("desc", description7);
                intent.putExtra("gif", gifName7);
                intent.putExtra("video", videoName7);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title8);
                intent.putExtra("desc", description8);
                intent.putExtra("gif", gifName8);
                intent.putExtra("video", videoName8);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title9);
                intent.putExtra("desc", description9);
                intent.putExtra("gif", gifName9);
                intent.putExtra("video", videoName9);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title10);
                intent.putExtra("desc", description10);
                intent.putExtra("gif", gifName10);
                intent.putExtra("video", videoName10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title11);
                intent.putExtra("desc", description11);
                intent.putExtra("gif", gifName11);
                intent.putExtra("video", videoName11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title12);
                intent.putExtra("desc", description12);
                intent.putExtra("gif", gifName12);
                intent.putExtra("video", videoName12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title13);
                intent.putExtra("desc", description13);
                intent.putExtra("gif", gifName13);
                intent.putExtra("video", videoName13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title14);
                intent.putExtra("desc", description14);
                intent.putExtra("gif", gifName14);
                intent.putExtra("video", videoName14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", title15);
                intent.putExtra("desc", description15);
                intent.putExtra("gif", gifName15);
                intent.putExtra("video", videoName15);
                startActivity(intent);
            }
        });

        // The timer sets progress to tenths of a second left, so a full countdown starts near 100
        // and falls to 0.
        progressBar = findViewById(id.progressBar);
        // Rotating 180 degrees mirrors the bar, so it shrinks from the opposite side.
        progressBar.setRotation(180);
        timerText = findViewById(id.timer);
        timerText2 = findViewById(id.timer2);
        // The start prompt stays until the first tick replaces it with an empty string.
        timerText2.setText(string.start);

        // Created before any listener can speak; startCountdown, pause and onFinish all use it.
        speaker = new SpeechHelper();
        speaker.init(this);

        ImageView close = findViewById(id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        ImageView menu = findViewById(id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new MenuDialog(Dia08.this);
            }
        });

        // Only paused is set here, but that alone makes onPause compute resumeCountdown as false,
        // so returning from settings does not restart the countdown.
        ImageView audio = findViewById(id.buttonEditar);
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paused = true;
                Intent settings = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(settings);
            }
        });

        // Assigned before any path to startCountdown can run, since that only happens from the
        // continue button or onResume after onCreate has returned.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pausing before showing the sheet stops the countdown behind it; it stays stopped
                // after the sheet is closed.
                paused = true;
                new InfoDialog(Dia08.this);
            }

        });

        ImageView continuar = findViewById(id.continuar);
        // The continue button is both the first start and the resume. Pressing it while running
        // restarts from the last tick's value, because startCountdown cancels the old timer.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startCountdown();
            }
        });

        ImageView pausa = findViewById(id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               // The pause is spoken before the flag is set, and the timer only stops on its next
               // tick. remainingMillis therefore keeps the last tick's value, up to one 100 ms
               // interval earlier than the moment of the tap.
               if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(string.sn_pause);
                    speaker.speak(text);
                }
                paused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both flags first so the new timer's ticks are not cancelled at once, then replaces
     * any existing timer and announces the start if speech is enabled.
     */
    private void startCountdown() {
        paused = false;
        leaving = false;
        if (timer != null) {
            timer.cancel();
        }
        // A 100 ms interval gives ten ticks per second. The first start runs 10000 ms; later ones
        // start from whatever the last tick stored.
        timer = new TickCountdownTimer(remainingMillis, 100);
        timer.start();

        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(string.start2);
            speaker.speak(text);
        }
    }

    /**
     * Declared as an inner class so each callback reads this activity's flags, views, preferences
     * and speaker directly.
     */
    private class TickCountdownTimer extends app.speech.TickCountdownTimer {

        TickCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // Stops itself once the user pauses or leaves; the remaining time is kept for resuming.
        @Override
        public void onTick(long millisUntilFinished) {
            if (!paused && !leaving) {
                // Integer division truncates: at 7350 ms left the text shows "7" and the bar gets
                // 73.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                timerText2.setText("");
                int x = (int) (millisUntilFinished / 100);
                progressBar.setProgress(x);
                // Saving on every tick is what lets a pause, onPause or continue press carry on
                // from here.
                remainingMillis = millisUntilFinished;

            }
            else{
            // Happens on the first tick after pause or leave; the values from the previous tick
            // stay on screen and in remainingMillis.
            cancel();
            }
        }

        @Override
        public void onFinish() {
            // A finish that arrives after a pause or leave does nothing, so the workout screen is
            // not opened behind another screen or after the user has stopped the countdown.
            if (paused || leaving) {
                return;
            }
            // Beep and speech are controlled independently by the "pito" and "voz" preferences,
            // each on when unset.
            if (preferences.getBoolean("pito", true))
                AlertSound.playAlert(getApplicationContext());
            if (preferences.getBoolean("voz", true)) {
                // Reads the static slot-1 title, the first exercise of the day.
                String text = Dia08.title1;
                speaker.speak(text);
            }

            // Sets the bar to 0, since the last tick may have left a value above it.
            progressBar.setProgress(0);

            // Opens the workout screen without a transition animation, then finishAffinity closes
            // this activity and those below it in the task with the same affinity, so back does
            // not return to this list.
            Intent window = new Intent(Dia08.this, ActFrags.class);
            startActivity(window);
            overridePendingTransition(0,0);
            finishAffinity();

        }
    }
}
