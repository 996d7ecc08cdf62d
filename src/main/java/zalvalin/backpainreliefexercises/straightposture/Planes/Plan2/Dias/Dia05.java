/*
 * Shows day five of a stretching plan as fifteen exercise rows, and runs a ten-second countdown
 * that, when it ends, opens ActFrags and closes this screen. onCreate fills the public static
 * exercise fields, binds them to the layout's rows and wires every button. The countdown's state
 * lives in paused, leaving, tiempo and timer. Click handlers and lifecycle callbacks set the
 * flags, and the timer's callbacks read them. onTick writes the time left back into tiempo, so
 * startCountdown can continue from where a pause stopped. The flow is onCreate, then a tap on
 * start, then ticks, then onFinish.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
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
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Plan2Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Slot n ties exerciseTitle, exerciseDesc, exerciseGif and exerciseVideo number n to the views
 * text, gif, secs and layoutEjer with the same number. Adding or moving an exercise means changing
 * all of these together with its row's click listener.
 */
public class Dia05 extends AppCompatActivity {

    /**
     * Read with a default of true for both "pito" and "voz", so a missing key turns the alert
     * sound and the voice on.
     */
    private SharedPreferences preferences;



    /**
     * Stays null until onCreate creates and initialises it. startCountdown, onFinish and the pause
     * button all speak through it.
     */
    private SpeechHelper speaker = null;

    /**
     * paused and leaving are read by the running timer on its next tick. Setting either one
     * stops the countdown within about 100 ms, and the timer then never reaches onFinish.
     */
    private boolean paused = false;
    /**
     * Only one timer is kept. startCountdown cancels the old one before replacing it, and onPause
     * cancels it too. The reference stays non-null after a cancel, and onPause relies on that to
     * tell "started at some point" apart from "never started".
     */
    private TickCountdownTimer timer;
    /**
     * Written only by onPause and used once by the next onResume, which clears it before
     * restarting.
     */
    private boolean resumeCountdown = false;
    /**
     * Set by the back path and by the detail rows. Like paused, it makes the next tick cancel the
     * timer and makes onFinish return early. Only startCountdown clears it.
     */
    private boolean leaving = false;
    /**
     * Milliseconds left in the countdown, starting at 10000, which is ten seconds. Each tick
     * overwrites it, so a restart continues rather than starting over. For example, pausing with
     * 6300 left and tapping start runs a 6300 ms countdown that first shows "6".
     */
    private long tiempo = 10000;
    /**
     * Its progress is the time left divided by 100, so the initial 10000 ms gives 100, and the
     * value falls toward 0.
     */
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Shows the start prompt set in onCreate until the first tick clears it.
     */
    private TextView statusText;

    /**
     * These are public static, so they outlive this instance and hold whatever the most recent
     * onCreate of this class wrote. exerciseTitle1 is also the phrase spoken when the countdown
     * ends.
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
    public static String exerciseTitle10;
    public static String exerciseTitle11;
    public static String exerciseTitle12;
    public static String exerciseTitle13;
    public static String exerciseTitle14;
    public static String exerciseTitle15;


    /**
     * Each of these holds a resource id, not text, so setText picks the overload that looks the
     * string up in resources.
     */
    public static int planesRes;
    public static int routineNameRes;
    public static int descriptionRes;
    public static int dayTitleRes;
    public static int coachNameRes;


    /**
     * A drawable id shown in the header image.
     */
    public static int exerciseGifRes;

    /**
     * Passed to Glide's load for the row images, and put into the detail intent under "gif".
     */
    public static String exerciseGif1;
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
     * Taken as they are from EncodedKeys. They are only passed on, under the "video" extra.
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
     * Not shown on this screen; they reach the detail screen only through the "desc" extra.
     */
    public static String exerciseDesc1;
    public static String exerciseDesc2;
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

    /**
     * Plain strings shown as text. exerciseSeconds fills every row's duration, and restSeconds
     * appears only in the info dialog.
     */
    public static String exerciseSeconds;
    public static String restSeconds;
    public static String dayNumber;

    /**
     * Starts or continues the countdown from tiempo and announces it by voice. It is called by the
     * start button and by onResume after a lifecycle pause. preferences and speaker must already
     * be set by onCreate, which holds for both callers.
     */
    private void startCountdown() {
        // Clearing both flags first is what lets a paused countdown run again. Without this, the
        // new timer's first tick would see paused and cancel itself at once.
        paused = false;
        leaving = false;




        // Dropping the old timer keeps two of them from running together. Otherwise a double tap
        // on start would give two timers both writing tiempo and the progress bar.
        if (timer != null) {
            timer.cancel();
        }
        // Built from tiempo, not from a fixed ten seconds, so the new timer continues where the
        // last one stopped. The 100 interval matches the division by 100 used for the progress
        // value.
        timer = new TickCountdownTimer(tiempo, 100) {
            @Override
            public void onFinish() {
                // A flag set after the last tick still stops the move to ActFrags. Leaving through
                // back or a detail row therefore never opens the next screen.
                if (paused || leaving) {
                    return;
                }
                //Si alerta esta marcado...
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                //Si voz esta marcado...
                if (preferences.getBoolean("voz", true)) {
                    // Always speaks slot 1's title, whichever row was last looked at.
                    String finishV = exerciseTitle1;
                    speaker.speak(finishV);
                }
                // Reinicia la barra de progreso.
                progressBar.setProgress(0);


                // No transition animation is played. finishAffinity then closes this activity and
                // the ones below it in the task that share its affinity, so going back from
                // ActFrags does not land on this screen.
                Intent intent = new Intent(Dia05.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();



            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The tick that sees a flag does not update tiempo. tiempo therefore keeps the
                // previous tick's value, which can be up to one interval more than the real time
                // left.
                if (paused || leaving) {
                    cancel();
                } else {
                    // Integer division rounds down, so 9950 ms shows "9" and 999 ms shows "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    statusText.setText("");
                    // Actualiza la barra de progreso
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the time left on every tick is what lets startCountdown continue
                    // after a pause or a trip to the background.
                    tiempo = millisUntilFinished;
                }
            }
        };
        // The voice prompt comes after start, so it is also heard when onResume restarts the
        // countdown by itself.
        timer.start();
        //Si voz esta marcado...
        if (preferences.getBoolean("voz", true)) {
            String go = getResources().getString(R.string.start2);
            speaker.speak(go);
        }
    }


    /**
     * All of the work is in the constructor: creating an InfoDialog builds, fills and shows the
     * dialog, so the caller keeps no reference. It reads the static fields that onCreate set,
     * which have values because the dialog only opens from a click.
     */
    public class InfoDialog {

        /**
         * The content view must be set before the findViewById lookups, or they would find
         * nothing. dayNumber, exerciseSeconds and restSeconds go through the CharSequence setText,
         * and the other fields go through the resource-id setText.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(80);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(dayNumber);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(planesRes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(routineNameRes);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(descriptionRes);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(exerciseSeconds);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(restSeconds);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(coachNameRes);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                // Dismissing only closes the dialog. The countdown that the info button paused
                // stays stopped until start is tapped.
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown only after every text and the listener are in place.
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        leaving = true;
        finish();
        Intent intent = new Intent(this, Plan2Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        // A countdown that is cancelled here is marked for restart only if it was running. One
        // stopped by the pause, edit, info or detail buttons or by back is not restarted. For
        // example, pressing home at 6200 ms left marks it, and onResume continues from about 6200.
        super.onPause();
        // The countdown stops while the screen is hidden and goes on in onResume.
        resumeCountdown = timer != null && !paused && !leaving;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before restarting so that it acts once. The first onResume after
        // onCreate finds it false, so nothing starts without a tap.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Bloquear ORIENTACIÓN en vertical
        // Must come before any findViewById below, which look views up in this layout.
        setContentView(R.layout.activity_clase_est_planes);

        // The header values are set here before the views below and InfoDialog read them.
        dayNumber = "5";
        dayTitleRes = R.string.dia5;
        routineNameRes = R.string.espacio;
        coachNameRes = R.string.est_reliefPain;
        descriptionRes = R.string.Desc_estiramientoa;
        planesRes = R.string.est_plans_02;
        exerciseGifRes = R.drawable.est_plans_02;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(exerciseGifRes);
        TextView texto = findViewById(R.id.titulo);
        texto.setText(routineNameRes);
        TextView desc = findViewById(R.id.desc);
        desc.setText(descriptionRes);
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(dayNumber);


        // Shown as text only. The countdown runs from tiempo and not from these values.
        exerciseSeconds = "30";
        restSeconds = "15";



            // Slot order is the order of the rows on screen and of their detail screens, and it
            // does not follow resource numbering. For example, slot 15 holds est_30 after est_59.
            exerciseTitle1 = getResources().getString(R.string.est_24);
            exerciseDesc1 = getResources().getString(R.string.Desc_est_24);
            exerciseGif1 = ExerciseImages.exerciseImage24;
            // Each slot's video value comes straight from EncodedKeys and is forwarded unchanged.
            exerciseVideo1 = EncodedKeys.encUpperN;

            exerciseTitle2 = getResources().getString(R.string.est_25);
            exerciseDesc2 = getResources().getString(R.string.Desc_est_25);
            exerciseGif2 = ExerciseImages.exerciseImage25;
            exerciseVideo2 = EncodedKeys.encUpperO;

            exerciseTitle3 = getResources().getString(R.string.est_41);
            exerciseDesc3 = getResources().getString(R.string.Desc_est_41);
            exerciseGif3 = ExerciseImages.exerciseImage41;
            exerciseVideo3 = EncodedKeys.encLowerE0;

            exerciseTitle4 = getResources().getString(R.string.est_42);
            exerciseDesc4 = getResources().getString(R.string.Desc_est_42);
            exerciseGif4 = ExerciseImages.exerciseImage42;
            exerciseVideo4 = EncodedKeys.encLowerF0;

            exerciseTitle5 = getResources().getString(R.string.est_43);
            exerciseDesc5 = getResources().getString(R.string.Desc_est_43);
            exerciseGif5 = ExerciseImages.exerciseImage43;
            exerciseVideo5 = EncodedKeys.encLowerG0;

            exerciseTitle6 = getResources().getString(R.string.est_44);
            exerciseDesc6 = getResources().getString(R.string.Desc_est_44);
            exerciseGif6 = ExerciseImages.exerciseImage44;
            exerciseVideo6 = EncodedKeys.encLowerH0;

            exerciseTitle7 = getResources().getString(R.string.est_47);
            exerciseDesc7 = getResources().getString(R.string.Desc_est_47);
            exerciseGif7 = ExerciseImages.exerciseImage47;
            exerciseVideo7 = EncodedKeys.encLowerK0;

            exerciseTitle8 = getResources().getString(R.string.est_48);
            exerciseDesc8 = getResources().getString(R.string.Desc_est_48);
            exerciseGif8 = ExerciseImages.exerciseImage48;
            exerciseVideo8 = EncodedKeys.encLowerL0;

            exerciseTitle9 = getResources().getString(R.string.est_49);
            exerciseDesc9 = getResources().getString(R.string.Desc_est_49);
            exerciseGif9 = ExerciseImages.exerciseImage49;
            exerciseVideo9 = EncodedKeys.encLowerM0;

            exerciseTitle10 = getResources().getString(R.string.est_52);
            exerciseDesc10 = getResources().getString(R.string.Desc_est_52);
            exerciseGif10 = ExerciseImages.exerciseImage52;
            exerciseVideo10 = EncodedKeys.encLowerP0;

            exerciseTitle11 = getResources().getString(R.string.est_53);
            exerciseDesc11 = getResources().getString(R.string.Desc_est_53);
            exerciseGif11 = ExerciseImages.exerciseImage53;
            exerciseVideo11 = EncodedKeys.encLowerQ0;

            exerciseTitle12 = getResources().getString(R.string.est_54);
            exerciseDesc12 = getResources().getString(R.string.Desc_est_54);
            exerciseGif12 = ExerciseImages.exerciseImage54;
            exerciseVideo12 = EncodedKeys.encLowerR0;

            exerciseTitle13 = getResources().getString(R.string.est_58);
            exerciseDesc13 = getResources().getString(R.string.Desc_est_58);
            exerciseGif13 = ExerciseImages.exerciseImage58;
            exerciseVideo13 = EncodedKeys.encLowerV0;

            exerciseTitle14 = getResources().getString(R.string.est_59);
            exerciseDesc14 = getResources().getString(R.string.Desc_est_59);
            exerciseGif14 = ExerciseImages.exerciseImage59;
            exerciseVideo14 = EncodedKeys.encLowerW0;

            exerciseTitle15 = getResources().getString(R.string.est_30);
            exerciseDesc15 = getResources().getString(R.string.Desc_est_30);
            exerciseGif15 = ExerciseImages.exerciseImage30;
            exerciseVideo15 = EncodedKeys.encUpperT;


        // Describe los ejercicios del día
        TextView titulo = findViewById(R.id.text01);
        // Titles fill text01 to text15 in slot order, so text n always matches slot n.
        titulo.setText(exerciseTitle1);
        TextView titulo2 = findViewById(R.id.text02);
        titulo2.setText(exerciseTitle2);
        TextView titulo3 = findViewById(R.id.text03);
        titulo3.setText(exerciseTitle3);
        TextView titulo4 = findViewById(R.id.text04);
        titulo4.setText(exerciseTitle4);
        TextView titulo5 = findViewById(R.id.text05);
        titulo5.setText(exerciseTitle5);
        TextView titulo6 = findViewById(R.id.text06);
        titulo6.setText(exerciseTitle6);
        TextView titulo7 = findViewById(R.id.text07);
        titulo7.setText(exerciseTitle7);
        TextView titulo8 = findViewById(R.id.text08);
        titulo8.setText(exerciseTitle8);
        TextView titulo9 = findViewById(R.id.text09);
        titulo9.setText(exerciseTitle9);
        TextView titulo10 = findViewById(R.id.text10);
        titulo10.setText(exerciseTitle10);
        TextView titulo11 = findViewById(R.id.text11);
        titulo11.setText(exerciseTitle11);
        TextView titulo12 = findViewById(R.id.text12);
        titulo12.setText(exerciseTitle12);
        TextView titulo13 = findViewById(R.id.text13);
        titulo13.setText(exerciseTitle13);
        TextView titulo14 = findViewById(R.id.text14);
        titulo14.setText(exerciseTitle14);
        TextView titulo15 = findViewById(R.id.text15);
        titulo15.setText(exerciseTitle15);

        // Gif de los ejercicios del día
        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so loads still running
        // stop when it is destroyed.
        Glide.with(this)
                .load(exerciseGif1)
                .into(gif01);
        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(exerciseGif2)
                .into(gif02);
        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(exerciseGif3)
                .into(gif03);
        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(exerciseGif4)
                .into(gif04);
        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(exerciseGif5)
                .into(gif05);
        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(exerciseGif6)
                .into(gif06);
        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(exerciseGif7)
                .into(gif07);
        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(exerciseGif8)
                .into(gif08);
        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(exerciseGif9)
                .into(gif09);
        GifImageView gif010 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(exerciseGif10)
                .into(gif010);
        GifImageView gif011 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(exerciseGif11)
                .into(gif011);
        GifImageView gif012 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(exerciseGif12)
                .into(gif012);
        GifImageView gif013 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(exerciseGif13)
                .into(gif013);
        GifImageView gif014 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(exerciseGif14)
                .into(gif014);
        GifImageView gif015 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(exerciseGif15)
                .into(gif015);

        // Carga el tiempo de duración del ejercicio del día
        TextView time = findViewById(R.id.secs01);
        // Every row shows the same exerciseSeconds value, since this day gives all exercises one
        // duration.
        time.setText(exerciseSeconds);
        TextView time2 = findViewById(R.id.secs02);
        time2.setText(exerciseSeconds);
        TextView time3 = findViewById(R.id.secs03);
        time3.setText(exerciseSeconds);
        TextView time4 = findViewById(R.id.secs04);
        time4.setText(exerciseSeconds);
        TextView time5 = findViewById(R.id.secs05);
        time5.setText(exerciseSeconds);
        TextView time6 = findViewById(R.id.secs06);
        time6.setText(exerciseSeconds);
        TextView time7 = findViewById(R.id.secs07);
        time7.setText(exerciseSeconds);
        TextView time8 = findViewById(R.id.secs08);
        time8.setText(exerciseSeconds);
        TextView time9 = findViewById(R.id.secs09);
        time9.setText(exerciseSeconds);
        TextView time10 = findViewById(R.id.secs10);
        time10.setText(exerciseSeconds);
        TextView time11 = findViewById(R.id.secs11);
        time11.setText(exerciseSeconds);
        TextView time12 = findViewById(R.id.secs12);
        time12.setText(exerciseSeconds);
        TextView time13 = findViewById(R.id.secs13);
        time13.setText(exerciseSeconds);
        TextView time14 = findViewById(R.id.secs14);
        time14.setText(exerciseSeconds);
        TextView time15 = findViewById(R.id.secs15);
        time15.setText(exerciseSeconds);

        // These row containers are the tap targets that open each exercise's detail screen.
        LinearLayout ejer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout ejer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // Carga los datos necesarios para que salga detalle de cada ejercicio
        ejer01.setOnClickListener(new View.OnClickListener() {
            // Both flags are set before leaving, so a running countdown cancels on its next tick.
            // When onPause follows, it records no restart, and coming back from the detail screen
            // leaves the countdown stopped at tiempo until start is tapped.
            public void onClick(View view) {
                // Detalle del ejercicio
                paused = true;
                leaving = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The extras go under the keys "titulo", "desc", "gif" and "video", taken from
                // this row's slot.
                intent.putExtra("titulo", exerciseTitle1);
                intent.putExtra("desc", exerciseDesc1);
                intent.putExtra("gif", exerciseGif1);
                intent.putExtra("video", exerciseVideo1);
                startActivity(intent);
            }
        });
        // Same as the first row; each later listener differs only in which slot's fields it sends.
        ejer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Detalle del ejercicio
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
        ejer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Detalle del ejercicio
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
        ejer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Detalle del ejercicio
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
        ejer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Detalle del ejercicio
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
        ejer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Detalle del ejercicio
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
        ejer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Detalle del ejercicio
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
        ejer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Detalle del ejercicio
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
        ejer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Detalle del ejercicio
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
        ejer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Detalle del ejercicio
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
        ejer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Detalle del ejercicio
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
        ejer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Detalle del ejercicio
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
        ejer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Detalle del ejercicio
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
        ejer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Detalle del ejercicio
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
        // The last row sends slot 15, whose values are not in resource order.
        ejer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Detalle del ejercicio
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


        // The timer views are looked up here, after the listeners are wired. This is still early
        // enough, because startCountdown runs only from a click or from onResume.
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so as the progress drops, the filled part
        // shrinks toward the opposite edge from usual.
        progressBar.setRotation(180);
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);
        statusText.setText(R.string.start);


        // Inicializar el reproductor de voz
        speaker = new SpeechHelper();
        // Set up before any handler can speak, since none of them runs until onCreate returns.
        speaker.init(this);


        ImageView cerrar = (ImageView) findViewById(R.id.buttonClose);
        // The close button goes through onBackPressed, so it sets the same flag and opens the same
        // screen as the system back action.
        cerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });


        ImageView menu = (ImageView) findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            // This listener sets no flag, so a running countdown is not stopped by this handler.
            public void onClick(View v) {
                new MenuDialog(Dia05.this);
            }
        });

        ImageView editar = (ImageView) findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            // Only paused is set, so the timer stops on its next tick, and the onPause that
            // follows records no restart. After settings the countdown waits at tiempo for a tap
            // on start.
            public void onClick(View v) {
                paused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Assigned after the listeners are set up but before any of them can run. startCountdown,
        // onFinish and the pause button all read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);


        ImageView info = (ImageView) findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            // Pausing before the dialog opens stops the countdown while the dialog is up, and
            // nothing restarts it when the dialog closes.
            public void onClick(View v) {
                paused = true;

                new InfoDialog(Dia05.this);
            }
        });
        ImageView start = (ImageView) findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            // Continues from tiempo, so after a pause this resumes rather than restarting the full
            // ten seconds.
            public void onClick(View v) {
                startCountdown();
            }
        });
        ImageView pause = (ImageView) findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            // The announcement plays before the flag is set. The timer then stops on its next
            // tick, and tiempo keeps the time left for the start button.
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(pausa);
                }
                paused = true;
            }
        });

        // Hands the launching intent to onNewIntent, which this class does not override, so only
        // the inherited handling sees it.
        onNewIntent(getIntent());
    }
}
