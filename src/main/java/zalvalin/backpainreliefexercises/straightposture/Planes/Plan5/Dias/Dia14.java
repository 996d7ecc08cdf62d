/*
 * Shows day 14 of a stretching plan: a header, fifteen exercise rows and a countdown that leads
 * into the workout. onCreate writes the day's data into public static fields, fills the rows from
 * them and wires every button, and InfoDialog reads the same statics. The countdown's state is
 * remainingMillis plus the two flags interrupted and leaving. Each tick checks both flags, so
 * pause, navigation and info taps stop the timer without holding a reference to it. onPause
 * cancels the timer and onResume restarts it from remainingMillis if it was running, and an
 * uninterrupted finish plays sound or speech per the preferences and moves on to ActFrags.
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
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Single-screen activity; apart from the lifecycle callbacks, all of its behaviour is wired up in
 * onCreate.
 */
public class Dia14 extends AppCompatActivity {
    /**
     * Set by back navigation and by row taps, and cleared only by startCountdown. While it is set,
     * onPause does not arm a resume and the tick and finish callbacks stop the countdown.
     */
    private boolean leaving = false;

    private SharedPreferences prefs;
    /**
     * Length of the next countdown run in milliseconds, starting at 10 s. Each tick overwrites it,
     * so a countdown paused with 6300 ms left restarts with 6300 ms.
     */
    private long remainingMillis = 10000L;
    /**
     * Created and initialised in onCreate before any button can call speak on it.
     */
    private SpeechHelper speaker = null;
    /**
     * Static, so these hold whatever the latest Dia14 onCreate wrote and are shared across
     * instances. The two seconds values are display text only; the timer runs from
     * remainingMillis.
     */
    public static String dayNumber, secondsExercise, secondsRest;
    private TextView timerText, statusText;
    /**
     * Set by pause, by the info and settings buttons and by exercise taps. The timer cancels on
     * its next tick, at most 100 ms later, and onFinish returns early while it is set.
     */
    private boolean interrupted = false;
    private TickCountdownTimer timer;
    /**
     * Armed in onPause only when a timer exists and neither flag is set; onResume uses it once.
     */
    private boolean resumeCountdown = false;
    private ProgressBar progressBar;
    /**
     * Slot n, from 1 to 15, holds one exercise: its title and description from string resources, a
     * gif value from ExerciseImages and a video value from EncodedKeys. The row and the detail
     * screen for that slot both use these.
     */
    public static String title1, desc1, gif1, video1, title2, desc2, gif2, video2, title3, desc3, gif3, video3, title4, desc4, gif4,video4, title5, desc5, gif5,video5, title6, desc6, gif6,video6, title7, desc7, gif7,video7, title8, desc8, gif8,video8, title9, desc9, gif9,video9, title10, desc10, gif10,video10, title11, desc11, gif11,video11, title12, desc12, gif12,video12, title13, desc13, gif13,video13, title14, desc14, gif14,video14, title15, desc15, gif15,video15;
    /**
     * Resource ids, not text; each setText(int) call resolves them to strings or a drawable.
     */
    public static int plansName, dayRes, routineName, coachName, infoDescription, imageRes;

    /**
     * Does not call super. It marks the screen as being left first, so the onPause that follows
     * finish does not arm a resume and any running tick cancels itself, then opens the plan
     * screen.
     */
    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !interrupted && !leaving;
        // cancel only stops further ticks; remainingMillis keeps the value from the last tick.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag before restarting, so the next onPause decides afresh whether to resume.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation never recreates the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);


        // Day header data goes into the statics first, because the views below and InfoDialog read
        // them.
        dayNumber = "14";
        dayRes = R.string.dia14;
        routineName = R.string.espacio;
        coachName = R.string.est_reliefPain;
        infoDescription = R.string.Desc_estiramientob;
        plansName = R.string.est_plans_05;
        imageRes = R.drawable.est_plans_05;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imageRes);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(routineName);
        TextView desc = findViewById(R.id.desc);
        desc.setText(infoDescription);
        TextView textDay = findViewById(R.id.textDia);
        textDay.setText(dayNumber);


        // Every row shows secondsExercise, and the info dialog shows both values.
        secondsExercise = "20";
        secondsRest = "15";


        // Slots are filled in row order: slot 1 feeds row 1, and so on. title1 is also the phrase
        // spoken when the countdown finishes.
        title1 = getResources().getString(R.string.est_26);
        desc1 = getResources().getString(R.string.Desc_est_26);
        gif1 = ExerciseImages.exerciseImage26;
        video1 = EncodedKeys.encUpperP;

        title2 = getResources().getString(R.string.est_27);
        desc2 = getResources().getString(R.string.Desc_est_27);
        gif2 = ExerciseImages.exerciseImage27;
        video2 = EncodedKeys.encUpperQ;

        title3 = getResources().getString(R.string.est_19);
        desc3 = getResources().getString(R.string.Desc_est_19);
        gif3 = ExerciseImages.exerciseImage19;
        video3 = EncodedKeys.encUpperI;

        title4 = getResources().getString(R.string.est_20);
        desc4 = getResources().getString(R.string.Desc_est_20);
        gif4 = ExerciseImages.exerciseImage20;
        video4 = EncodedKeys.encUpperJ;

        title5 = getResources().getString(R.string.est_10);
        desc5 = getResources().getString(R.string.Desc_est_10);
        gif5 = ExerciseImages.exerciseImage10;
        video5 = EncodedKeys.encLowerZ;

        title6 = getResources().getString(R.string.est_11);
        desc6 = getResources().getString(R.string.Desc_est_11);

        gif6 = ExerciseImages.exerciseImage11;
        video6 = EncodedKeys.encUpperA;

        title7 = getResources().getString(R.string.est_04);
        desc7 = getResources().getString(R.string.Desc_est_04);
        gif7 = ExerciseImages.exerciseImage04;
        video7 = EncodedKeys.encLowerT;

        title8 = getResources().getString(R.string.est_40);
        desc8 = getResources().getString(R.string.Desc_est_40);
        gif8 = ExerciseImages.exerciseImage40;
        video8 = EncodedKeys.encLowerD0;

        title9 = getResources().getString(R.string.est_45);
        desc9 = getResources().getString(R.string.Desc_est_45);
        gif9 = ExerciseImages.exerciseImage45;
        video9 = EncodedKeys.encLowerI0;

        title10 = getResources().getString(R.string.est_46);
        desc10 = getResources().getString(R.string.Desc_est_46);
        gif10 = ExerciseImages.exerciseImage46;
        video10 = EncodedKeys.encLowerJ0;

        title11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = ExerciseImages.exerciseImage63;
        video11 = EncodedKeys.encUpperA0;

        title12 = getResources().getString(R.string.est_73);
        desc12 = getResources().getString(R.string.Desc_est_73);
        gif12 = ExerciseImages.exerciseImage73;
        video12 = EncodedKeys.encUpperK0;

        title13 = getResources().getString(R.string.est_74);
        desc13 = getResources().getString(R.string.Desc_est_74);
        gif13 = ExerciseImages.exerciseImage74;
        video13 = EncodedKeys.encUpperL0;

        title14 = getResources().getString(R.string.est_70);
        desc14 = getResources().getString(R.string.Desc_est_70);
        gif14 = ExerciseImages.exerciseImage70;
        video14 = EncodedKeys.encUpperH0;

        title15 = getResources().getString(R.string.est_71);
        desc15 = getResources().getString(R.string.Desc_est_71);
        gif15 = ExerciseImages.exerciseImage71;
        video15 = EncodedKeys.encUpperI0;

        // Each title goes into the text view of the matching row, text01 through text15.
        TextView text = findViewById(R.id.text01);
        text.setText(title1);
        TextView text2 = findViewById(R.id.text02);
        text2.setText(title2);
        TextView text3 = findViewById(R.id.text03);
        text3.setText(title3);
        TextView text4 = findViewById(R.id.text04);
        text4.setText(title4);
        TextView text5 = findViewById(R.id.text05);
        text5.setText(title5);
        TextView text6 = findViewById(R.id.text06);
        text6.setText(title6);
        TextView text7 = findViewById(R.id.text07);
        text7.setText(title7);
        TextView text8 = findViewById(R.id.text08);
        text8.setText(title8);
        TextView text9 = findViewById(R.id.text09);
        text9.setText(title9);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(title10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(title11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(title12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(title13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(title14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(title15);

        // Glide.with(this) ties each load to this activity's lifecycle, and the images arrive
        // asynchronously after onCreate returns.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif1).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif2).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif3).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif4).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif5).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif6).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif7).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif8).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif9).into(gif09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);


        // The same exercise duration string is shown on all fifteen rows.
        TextView textSecs01 = findViewById(R.id.secs01);
        textSecs01.setText(secondsExercise);
        TextView textSecs02 = findViewById(R.id.secs02);
        textSecs02.setText(secondsExercise);
        TextView textSecs03 = findViewById(R.id.secs03);
        textSecs03.setText(secondsExercise);
        TextView textSecs04 = findViewById(R.id.secs04);
        textSecs04.setText(secondsExercise);
        TextView textSecs05 = findViewById(R.id.secs05);
        textSecs05.setText(secondsExercise);
        TextView textSecs06 = findViewById(R.id.secs06);
        textSecs06.setText(secondsExercise);
        TextView textSecs07 = findViewById(R.id.secs07);
            textSecs07.setText(secondsExercise);
        TextView textSecs08 = findViewById(R.id.secs08);
            textSecs08.setText(secondsExercise);
        TextView textSecs09 = findViewById(R.id.secs09);
            textSecs09.setText(secondsExercise);
        TextView textSecs10 = findViewById(R.id.secs10);
            textSecs10.setText(secondsExercise);
        TextView textSecs11 = findViewById(R.id.secs11);
            textSecs11.setText(secondsExercise);
        TextView textSecs12 = findViewById(R.id.secs12);
            textSecs12.setText(secondsExercise);
        TextView textSecs13 = findViewById(R.id.secs13);
            textSecs13.setText(secondsExercise);
        TextView textSecs14 = findViewById(R.id.secs14);
            textSecs14.setText(secondsExercise);
        TextView textSecs15 = findViewById(R.id.secs15);
        textSecs15.setText(secondsExercise);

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


        // A row tap sets both flags, so a running countdown cancels on its next tick and onPause
        // does not arm a resume. On return the countdown waits for the start button. The detail
        // screen receives the slot's values under the keys titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent cp = new Intent(getApplicationContext(), DetailActCls.class);
                cp.putExtra("titulo", title1);
                cp.putExtra("desc",desc1);
                cp.putExtra("gif", gif1);
                cp.putExtra("video", video1);
                startActivity(cp);
            }
        });
        // Same pattern as row 1; only the slot number changes through row 15.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent cp2 = new Intent(getApplicationContext(), DetailActCls.class);
                cp2.putExtra("titulo", title2);
                cp2.putExtra("desc",desc2);
                cp2.putExtra("gif", gif2);
                cp2.putExtra("video", video2);
                startActivity(cp2);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent cp3 = new Intent(getApplicationContext(), DetailActCls.class);
                cp3.putExtra("titulo", title3);
                cp3.putExtra("desc",desc3);
                cp3.putExtra("gif", gif3);
                cp3.putExtra("video", video3);
                startActivity(cp3);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent cp4 = new Intent(getApplicationContext(), DetailActCls.class);
                cp4.putExtra("titulo", title4);
                cp4.putExtra("desc",desc4);
                cp4.putExtra("gif", gif4);
                cp4.putExtra("video", video4);
                startActivity(cp4);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent cp5 = new Intent(getApplicationContext(), DetailActCls.class);
                cp5.putExtra("titulo", title5);
                cp5.putExtra("desc",desc5);
                cp5.putExtra("gif", gif5);
                cp5.putExtra("video", video5);
                startActivity(cp5);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent cp6 = new Intent(getApplicationContext(), DetailActCls.class);
                cp6.putExtra("titulo", title6);
                cp6.putExtra("desc",desc6);
                cp6.putExtra("gif", gif6);
                cp6.putExtra("video", video6);
                startActivity(cp6);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent cp7 = new Intent(getApplicationContext(), DetailActCls.class);
                cp7.putExtra("titulo", title7);
                cp7.putExtra("desc",desc7);
                cp7.putExtra("gif", gif7);
                cp7.putExtra("video", video7);
                startActivity(cp7);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent cp8 = new Intent(getApplicationContext(), DetailActCls.class);
                cp8.putExtra("titulo", title8);
                cp8.putExtra("desc",desc8);
                cp8.putExtra("gif", gif8);
                cp8.putExtra("video", video8);
                startActivity(cp8);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent cp9 = new Intent(getApplicationContext(), DetailActCls.class);
                cp9.putExtra("titulo", title9);
                cp9.putExtra("desc",desc9);
                cp9.putExtra("gif", gif9);
                cp9.putExtra("video", video9);
                startActivity(cp9);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent cp10 = new Intent(getApplicationContext(), DetailActCls.class);
                cp10.putExtra("titulo", title10);
                cp10.putExtra("desc",desc10);
                cp10.putExtra("gif", gif10);
                cp10.putExtra("video", video10);
                startActivity(cp10);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent cp11 = new Intent(getApplicationContext(), DetailActCls.class);
                cp11.putExtra("titulo", title11);
                cp11.putExtra("desc",desc11);
                cp11.putExtra("gif", gif11);
                cp11.putExtra("video", video11);
                startActivity(cp11);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent cp12 = new Intent(getApplicationContext(), DetailActCls.class);
                cp12.putExtra("titulo", title12);
                cp12.putExtra("desc",desc12);
                cp12.putExtra("gif", gif12);
                cp12.putExtra("video", video12);
                startActivity(cp12);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent cp13 = new Intent(getApplicationContext(), DetailActCls.class);
                cp13.putExtra("titulo", title13);
                cp13.putExtra("desc",desc13);
                cp13.putExtra("gif", gif13);
                cp13.putExtra("video", video13);
                startActivity(cp13);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent cp14 = new Intent(getApplicationContext(), DetailActCls.class);
                cp14.putExtra("titulo", title14);
                cp14.putExtra("desc",desc14);
                cp14.putExtra("gif", gif14);
                cp14.putExtra("video", video14);
                startActivity(cp14);
            }
        });
        // Row 15 is the last slot filled in onCreate.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;
                Intent cp15 = new Intent(getApplicationContext(), DetailActCls.class);
                cp15.putExtra("titulo", title15);
                cp15.putExtra("desc",desc15);
                cp15.putExtra("gif", gif15);
                cp15.putExtra("video", video15);
                startActivity(cp15);
            }
        });
        progressBar = findViewById(R.id.progressBar);

        // A half-turn rotation, so the bar's fill is drawn from the end opposite the usual one.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);

        // Shows the start prompt until the first tick clears it.
        statusText = findViewById(R.id.timer2);
        statusText.setText(R.string.start);
        // init receives this activity before the speaker is used by pause, start or finish.
        speaker = new SpeechHelper();
        speaker.init(this);


        ImageView boton_cerrar = findViewById(R.id.buttonClose);

        // Routes through onBackPressed, so closing follows the same flag and navigation path as
        // the back key.
        boton_cerrar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the menu leaves both flags alone, so a running countdown keeps going
                // behind it.
                new MenuDialog(Dia14.this);
            }
        });

        ImageView boton_settings = findViewById(R.id.buttonEditar);
        boton_settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets only interrupted. The countdown stops on its next tick and onPause does not
                // arm a resume, so after returning from settings the user must press start.
                interrupted = true;
                Intent settings = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(settings);
            }
        });

        // Assigned after the listeners are set but before any click can run; the pause, start and
        // finish paths read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView boton_info = findViewById(R.id.buttonInfo);
        boton_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing the dialog does not clear the flag, so the countdown stays stopped
                // until start is pressed again.
                interrupted = true;
                new InfoDialog(Dia14.this);

            }
        });


        ImageView btn_comenzar = findViewById(R.id.continuar);

        btn_comenzar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Also resumes after a pause, because startCountdown runs from the stored
                // remainingMillis.
                startCountdown();

            }
        });

        ImageView btn_pausa = findViewById(R.id.pausa);

        btn_pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Speech depends on the voz preference, which is on by default. The timer itself
                // stops on its next tick once the flag is set.
                if (prefs.getBoolean("voz", true)) {
                    String up = getResources().getString(R.string.sn_pause);
                    speaker.speak(up);
                }
                interrupted = true;
            }
        });
        // Passes the launching intent to onNewIntent, as if it had just been delivered.
        onNewIntent(getIntent());
    }


    /**
     * An inner class whose constructor does all the work: building an instance shows the dialog,
     * and no reference needs to be kept.
     */
    public class InfoDialog {
        InfoDialog(Context mContext) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show. Full width,
            // content height and bottom gravity make the dialog sit at the bottom of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView dialog_dia = dialog.findViewById(R.id.textDia);
            // Day, plan, routine, description, timing and coach all come from the statics set in
            // onCreate.
            dialog_dia.setText(dayNumber);

            TextView dialog_plans = dialog.findViewById(R.id.textPlanes);
            // plansName is a string resource id, so setText(int) looks up its text.
            dialog_plans.setText(plansName);

            TextView dialog_rutina = dialog.findViewById(R.id.textRutina);
            dialog_rutina.setText(routineName);

            TextView dialog_desc = dialog.findViewById(R.id.textDesc);
            dialog_desc.setText(infoDescription);

            TextView dialog_time_exercise = dialog.findViewById(R.id.textTimeEx);
            dialog_time_exercise.setText(secondsExercise);

            TextView dialog_time_rest = dialog.findViewById(R.id.textTimeRest);
            dialog_time_rest.setText(secondsRest);

            TextView dialog_coach = dialog.findViewById(R.id.textCoach);
            dialog_coach.setText(coachName);

            Button dialog_ok = dialog.findViewById(R.id.buttonOk);
            // Only dismisses. Because the dialog is cancelable, back or an outside tap also close
            // it.
            dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Clears both flags before building the timer; otherwise its first tick would see a stale flag
     * and cancel at once.
     */
    private void startCountdown() {
        interrupted = false;
        leaving = false;
        // Each call builds a new timer. Any earlier timer is cancelled first, so it does not run
        // alongside this one.
        if (timer != null) {
            timer.cancel();
        }
        // Counts down from remainingMillis with a tick every 100 ms, matching the progress scale
        // below.
        timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // A paused or left countdown stops on its own here. This path is why the pause and
                // navigation clicks never need a reference to the timer.
                if (!interrupted && !leaving) {
                    // Integer division rounds down, so 9950 ms shows as 9.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    // One progress unit per 100 ms: 10000 ms gives 100 and 4550 ms gives 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the value on each tick is what lets pause, or onPause followed by
                    // onResume, resume where the countdown stopped.
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A countdown stopped by pause or navigation never reaches the sound, speech or
                // screen change.
                if (interrupted || leaving) {
                    return;
                }
                // pito and voz both default to true when unset, so sound and speech are on until a
                // setting turns them off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the first exercise's title.
                    String up = title1;
                    speaker.speak(up);
                }


                progressBar.setProgress(0);

                // ActFrags starts before finishAffinity, with no transition animation.
                // finishAffinity then closes this activity and those below it in the task that
                // share its affinity.
                Intent intent1 = new Intent(Dia14.this, ActFrags.class);
                startActivity(intent1);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        timer.start();
        // Spoken on every call, including restarts after a pause or onResume.
        if (prefs.getBoolean("voz", true)) {
            String begin = getResources().getString(R.string.start2);
            speaker.speak(begin);
        }
    }

}
