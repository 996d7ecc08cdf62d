/*
 * Shows one day of a plan as a list of fifteen exercise rows and runs a short start countdown that
 * hands over to ActFrags when it ends. onCreate writes the day's data into public static fields,
 * fills the rows and dialog from them, and wires the buttons. The countdown only begins when the
 * continue button calls startCountdown. Two flags, interrupted and leaving, are shared by the
 * click handlers, the timer callbacks and onPause: handlers set them, the timer cancels itself on
 * its next tick, and onPause uses them to decide whether onResume restarts it. remainingMillis
 * carries the time left across pause, resume and restart.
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

public class Dia21 extends AppCompatActivity {

    /**
     * Public and static, so any class can read the day's values once onCreate has set them; every
     * onCreate of this activity overwrites them, and they keep their values for the life of the
     * process. exerciseSeconds and restSeconds are display text here and do not drive the
     * countdown.
     */
    public static String dayNumber, exerciseSeconds, restSeconds;
    /**
     * These hold resource IDs, not values to print: TextView.setText(int) resolves its argument as
     * a string resource, so a plain number stored here would throw Resources.NotFoundException.
     */
    public static int routineNameResId, descriptionResId, coachResId;
    /**
     * gifResId is a drawable resource passed to ImageView.setImageResource; planesResId is a
     * string resource shown in the info dialog.
     */
    public static int planesResId, gifResId, dayTitleResId;
    /**
     * One group of four per list row. Title and description are localized strings, and the gif and
     * video values come from ExerciseImages and EncodedKeys constants. All four go to DetailActCls
     * as intent extras when that row is tapped.
     */
    public static String ex01Title, ex01Description, ex01GifUrl, ex01VideoUrl;
    public static String ex02Title, ex02Description, ex02GifUrl, ex02VideoUrl;
    public static String ex03Title, ex03Description, ex03GifUrl, ex03VideoUrl;
    public static String ex04Title, ex04Description, ex04GifUrl, ex04VideoUrl;
    public static String ex05Title, ex05Description, ex05GifUrl, ex05VideoUrl;
    public static String ex06Title, ex06Description, ex06GifUrl, ex06VideoUrl;
    public static String ex07Title, ex07Description, ex07GifUrl, ex07VideoUrl;
    public static String ex08Title, ex08Description, ex08GifUrl, ex08VideoUrl;
    public static String ex09Title, ex09Description, ex09GifUrl, ex09VideoUrl;
    public static String ex10Title, ex10Description, ex10GifUrl, ex10VideoUrl;
    public static String ex11Title, ex11Description, ex11GifUrl, ex11VideoUrl;
    public static String ex12Title, ex12Description, ex12GifUrl, ex12VideoUrl;
    public static String ex13Title, ex13Description, ex13GifUrl, ex13VideoUrl;
    public static String ex14Title, ex14Description, ex14GifUrl, ex14VideoUrl;
    public static String ex15Title, ex15Description, ex15GifUrl, ex15VideoUrl;
    /**
     * Created and initialised in onCreate before any button can start the countdown. It speaks
     * only when the "voz" preference is on, and that preference defaults to true.
     */
    private SpeechHelper speechHelper = null;
    /**
     * Assigned near the end of onCreate; the timer callbacks write to these views, so the
     * countdown must not start before they are set.
     */
    private TextView timerText;
    private TextView timerLabel;
    private ProgressBar progressBar;
    /**
     * Set by pause, info, settings and the exercise rows. A running timer checks it on each tick
     * and stops, onFinish checks it before any cue, and startCountdown clears it.
     */
    private boolean interrupted = false;
    private TickCountdownTimer timer;
    /**
     * Computed in onPause and consumed once in onResume. It starts false, so the first onResume
     * after onCreate never starts the countdown on its own.
     */
    private boolean resumeCountdown = false;
    /**
     * Set when leaving for a detail row or going back. It stops the timer the same way interrupted
     * does, so no cue or hand-over fires after leaving.
     */
    private boolean leaving = false;
    /**
     * Time left in milliseconds. It starts at 10 s and is rewritten on each tick, so every call to
     * startCountdown continues from the last tick and not from 10 s. Example: pause after a tick
     * at 6400 ms, and continue starts a new timer for 6400 ms.
     */
    private long remainingMillis = 10000L;
    /**
     * Assigned in onCreate after the listeners are attached but before any click can run; each
     * handler reads it at click time.
     */
    private SharedPreferences prefs;

    /**
     * Starts or restarts the countdown from remainingMillis; the continue button and onResume call
     * it. Both flags are cleared first, because a stale true value would make the new timer cancel
     * itself at its first tick.
     */
    private void startCountdown() {

        interrupted = false;
        leaving = false;
        // Cancels the earlier timer so two timers never tick together and overwrite
        // remainingMillis in turn.
        if (timer != null) {
            timer.cancel();
        }
        // A 100 ms tick matches the progress scale below, which is one unit per 100 ms.
        timer = new TickCountdownTimer(remainingMillis, 100) {

            @Override
            public void onTick(long milis) {
                // Pause, detail views, settings, info and back only set a flag, and the timer
                // cancels itself at its next tick, up to 100 ms later.
                if (interrupted || leaving) {
                    cancel();
                    return;
                }

                // Integer division floors the value: 7350 ms shows 7, and anything under 1000 ms
                // shows 0.
                timerText.setText(String.valueOf(milis / 1000));
                // Clears the start label set in onCreate once numbers are showing.
                timerLabel.setText("");
                // Example: 7350 / 100 gives progress 73, and a full 10000 ms gives 100.
                int progress = (int) (milis / 100);
                progressBar.setProgress(progress);

                // Stored after the views are updated. A tick that sees a flag returns before this
                // line, so the value kept is the one from the last completed tick.
                remainingMillis = milis;
            }

            @Override
            public void onFinish() {
                // A flag set between the last tick and the finish still suppresses the sound, the
                // speech and the hand-over.
                if (interrupted || leaving) {
                    return;
                }
                // getBoolean falls back to true when the key has never been stored, so the sound
                // and the voice are on by default.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(Dia21.this.getApplicationContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Announces the title of row 1.
                    String steps = ex01Title;
                    speechHelper.speak(steps);
                }
                // Resets the bar before the next screen opens.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia21.this, ActFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so going back from ActFrags does not land here.
                finishAffinity();
            }

        };
        timer.start();

        // The start prompt is spoken on every call: the first start, each continue after a pause,
        // and each restart from onResume.
        if (prefs.getBoolean("voz", true)) {
            String steps = getResources().getString(R.string.start2);
            speechHelper.speak(steps);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish so a running timer stops at its next tick and onPause does not
        // schedule a restart. The method opens Plan5Est instead of calling super.onBackPressed.
        leaving = true;
        finish();

        Intent intent = new Intent(this, Plan5Est.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !interrupted && !leaving;
        // Cancelling here leaves remainingMillis at the last tick. Example: if a call comes in
        // with 4300 ms left, onResume starts a new timer for 4300 ms.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the restart, so a second onResume without a new onPause does
        // not start another timer.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills the static fields and the list, then wires the buttons. No timer is created here,
        // so the countdown waits for the continue button.
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait, so rotation does not recreate the activity while the
        // countdown runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        //Constantes de la activity
        dayNumber = "21";
        // These assignments run on every onCreate and replace whatever another screen left in the
        // static fields.
        dayTitleResId = R.string.dia21;
        routineNameResId = R.string.espacio;
        coachResId =  R.string.est_reliefPain;
        descriptionResId = R.string.Desc_estiramientob;
        planesResId = R.string.est_plans_05;
        gifResId = R.drawable.est_plans_05;

        ImageView ImageRutina = findViewById(R.id.image);
        // Shows the drawable resource in gifResId as a static image. The rows use Glide instead.
        ImageRutina.setImageResource(gifResId);

        TextView Title = findViewById(R.id.titulo);
        // Uses the setText(int) overload, which looks up the string resource. dayNumber below is a
        // String and is shown as it is.
        Title.setText(routineNameResId);
        TextView Desc = findViewById(R.id.desc);
        Desc.setText(descriptionResId);
        TextView Dia = findViewById(R.id.textDia);
        Dia.setText(dayNumber);

        // The same "20" is shown in every row's seconds label and in the info dialog.
        exerciseSeconds = "20";
        restSeconds = "15";

        //Titulos intercalados
        ex01Title = getResources().getString(R.string.est_10);
        ex02Title = getResources().getString(R.string.est_11);
        ex03Title = getResources().getString(R.string.est_19);
        ex04Title = getResources().getString(R.string.est_20);
        ex05Title = getResources().getString(R.string.est_26);
        ex06Title = getResources().getString(R.string.est_27);
        ex07Title = getResources().getString(R.string.est_30);
        ex08Title = getResources().getString(R.string.est_45);
        ex09Title = getResources().getString(R.string.est_46);
        // Rows 10 to 15 reuse the title resources of rows 1 to 6 in the same order, so the list
        // runs nine exercises and then repeats the first six.
        ex10Title = getResources().getString(R.string.est_10);
        ex11Title = getResources().getString(R.string.est_11);
        ex12Title = getResources().getString(R.string.est_19);
        ex13Title = getResources().getString(R.string.est_20);
        ex14Title = getResources().getString(R.string.est_26);
        ex15Title = getResources().getString(R.string.est_27);

        //Descripciones intercaladas
        ex01Description = getResources().getString(R.string.Desc_est_10);
        // Each description resource must match its row's title resource, for example est_11 with
        // Desc_est_11.
        ex02Description = getResources().getString(R.string.Desc_est_11);
        ex03Description = getResources().getString(R.string.Desc_est_19);
        ex04Description = getResources().getString(R.string.Desc_est_20);
        ex05Description = getResources().getString(R.string.Desc_est_26);
        ex06Description = getResources().getString(R.string.Desc_est_27);
        ex07Description = getResources().getString(R.string.Desc_est_30);
        ex08Description = getResources().getString(R.string.Desc_est_45);
        ex09Description = getResources().getString(R.string.Desc_est_46);
        // Same repetition as the titles: row 10 gets row 1's description, and so on through row
        // 15.
        ex10Description = getResources().getString(R.string.Desc_est_10);
        ex11Description = getResources().getString(R.string.Desc_est_11);
        ex12Description = getResources().getString(R.string.Desc_est_19);
        ex13Description = getResources().getString(R.string.Desc_est_20);
        ex14Description = getResources().getString(R.string.Desc_est_26);
        ex15Description = getResources().getString(R.string.Desc_est_27);

        //Gifs y videos intercalados
        ex01GifUrl = ExerciseImages.exerciseImage10;
        // The gif and video constants follow the same exercise as the row's title, for example
        // exerciseImage10 with est_10 in row 1.
        ex01VideoUrl = EncodedKeys.encLowerZ;
        ex02GifUrl = ExerciseImages.exerciseImage11;
        ex02VideoUrl = EncodedKeys.encUpperA;
        ex03GifUrl = ExerciseImages.exerciseImage19;
        ex03VideoUrl = EncodedKeys.encUpperI;
        ex04GifUrl = ExerciseImages.exerciseImage20;
        ex04VideoUrl = EncodedKeys.encUpperJ;
        ex05GifUrl = ExerciseImages.exerciseImage26;
        ex05VideoUrl = EncodedKeys.encUpperP;
        ex06GifUrl = ExerciseImages.exerciseImage27;
        ex06VideoUrl = EncodedKeys.encUpperQ;
        ex07GifUrl = ExerciseImages.exerciseImage30;
        ex07VideoUrl = EncodedKeys.encUpperT;
        ex08GifUrl = ExerciseImages.exerciseImage45;
        ex08VideoUrl = EncodedKeys.encLowerI0;
        ex09GifUrl = ExerciseImages.exerciseImage46;
        ex09VideoUrl = EncodedKeys.encLowerJ0;

        //Gifs y videos intercalados
        ex10GifUrl = ExerciseImages.exerciseImage10;
        // This block copies the gif and video pairs of rows 1 to 6 into rows 10 to 15.
        ex10VideoUrl = EncodedKeys.encLowerZ;
        ex11GifUrl = ExerciseImages.exerciseImage11;
        ex11VideoUrl = EncodedKeys.encUpperA;
        ex12GifUrl = ExerciseImages.exerciseImage19;
        ex12VideoUrl = EncodedKeys.encUpperI;
        ex13GifUrl = ExerciseImages.exerciseImage20;
        ex13VideoUrl = EncodedKeys.encUpperJ;
        ex14GifUrl = ExerciseImages.exerciseImage26;
        ex14VideoUrl = EncodedKeys.encUpperP;
        ex15GifUrl = ExerciseImages.exerciseImage27;
        ex15VideoUrl = EncodedKeys.encUpperQ;


        // The views are looked up by the fixed ids text01 to text15. If the layout lacks one,
        // findViewById returns null and setText throws.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(ex01Title);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(ex02Title);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(ex03Title);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(ex04Title);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(ex05Title);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(ex06Title);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(ex07Title);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(ex08Title);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(ex09Title);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(ex10Title);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(ex11Title);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(ex12Title);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(ex13Title);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(ex14Title);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ex15Title);

        //Gifs

        // obtener referencia al GifImageView
        GifImageView gif01 = findViewById(R.id.gif01);
        // cargar y mostrar el GIF
        Glide.with(this).load(ex01GifUrl).into(gif01);

        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads are
        // dropped when it is destroyed. The source strings come from ExerciseImages.
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(ex02GifUrl).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(ex03GifUrl).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(ex04GifUrl).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(ex05GifUrl).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(ex06GifUrl).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(ex07GifUrl).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(ex08GifUrl).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(ex09GifUrl).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(ex10GifUrl).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(ex11GifUrl).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(ex12GifUrl).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(ex13GifUrl).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(ex14GifUrl).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(ex15GifUrl).into(gif15);

        //Segundos
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same exerciseSeconds value.
        secs01.setText(exerciseSeconds);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(exerciseSeconds);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(exerciseSeconds);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(exerciseSeconds);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(exerciseSeconds);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(exerciseSeconds);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(exerciseSeconds);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(exerciseSeconds);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(exerciseSeconds);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(exerciseSeconds);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(exerciseSeconds);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(exerciseSeconds);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(exerciseSeconds);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(exerciseSeconds);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(exerciseSeconds);


        //Exercise buttons begin

        final LinearLayout boton01 = findViewById(R.id.layoutEjer01);
        // Each row's whole layout acts as its button.
        final LinearLayout boton02 = findViewById(R.id.layoutEjer02);
        final LinearLayout boton03 = findViewById(R.id.layoutEjer03);
        final LinearLayout boton04 = findViewById(R.id.layoutEjer04);
        final LinearLayout boton05 = findViewById(R.id.layoutEjer05);
        final LinearLayout boton06 = findViewById(R.id.layoutEjer06);
        final LinearLayout boton07 = findViewById(R.id.layoutEjer07);
        final LinearLayout boton08 = findViewById(R.id.layoutEjer08);
        final LinearLayout boton09 = findViewById(R.id.layoutEjer09);
        final LinearLayout boton10 = findViewById(R.id.layoutEjer10);
        final LinearLayout boton11 = findViewById(R.id.layoutEjer11);
        final LinearLayout boton12 = findViewById(R.id.layoutEjer12);
        final LinearLayout boton13 = findViewById(R.id.layoutEjer13);
        final LinearLayout boton14 = findViewById(R.id.layoutEjer14);
        final LinearLayout boton15 = findViewById(R.id.layoutEjer15);

        // Sets both flags, so a running countdown stops at its next tick and onPause does not
        // restart it on return. The user must press continue again, which picks up from
        // remainingMillis.
        boton01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                // The extras keys "titulo", "desc", "gif" and "video" are what DetailActCls
                // receives, and all fifteen handlers use the same keys. The application context is
                // used to build the intent.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex01Title);
                intent.putExtra("desc", ex01Description);
                intent.putExtra("gif", ex01GifUrl);
                // The video value is passed unchanged, as it came from EncodedKeys.
                intent.putExtra("video", ex01VideoUrl);

                startActivity(intent);
            }
        });
        // The remaining handlers differ from row 1 only in which exNN fields they send.
        boton02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex02Title);
                intent.putExtra("desc", ex02Description);
                intent.putExtra("gif", ex02GifUrl);
                intent.putExtra("video", ex02VideoUrl);

                startActivity(intent);
            }
        });
        boton03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex03Title);
                intent.putExtra("desc", ex03Description);
                intent.putExtra("gif", ex03GifUrl);
                intent.putExtra("video", ex03VideoUrl);

                startActivity(intent);
            }
        });
        boton04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex04Title);
                intent.putExtra("desc", ex04Description);
                intent.putExtra("gif", ex04GifUrl);
                intent.putExtra("video", ex04VideoUrl);

                startActivity(intent);
            }
        });
        boton05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex05Title);
                intent.putExtra("desc", ex05Description);
                intent.putExtra("gif", ex05GifUrl);
                intent.putExtra("video", ex05VideoUrl);

                startActivity(intent);
            }
        });
        boton06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex06Title);
                intent.putExtra("desc", ex06Description);
                intent.putExtra("gif", ex06GifUrl);
                intent.putExtra("video", ex06VideoUrl);

                startActivity(intent);
            }
        });
        boton07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex07Title);
                intent.putExtra("desc", ex07Description);
                intent.putExtra("gif", ex07GifUrl);
                intent.putExtra("video", ex07VideoUrl);

                startActivity(intent);
            }
        });
        boton08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex08Title);
                intent.putExtra("desc", ex08Description);
                intent.putExtra("gif", ex08GifUrl);
                intent.putExtra("video", ex08VideoUrl);

                startActivity(intent);
            }
        });
        boton09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex09Title);
                intent.putExtra("desc", ex09Description);
                intent.putExtra("gif", ex09GifUrl);
                intent.putExtra("video", ex09VideoUrl);

                startActivity(intent);
            }
        });
        // Rows 10 to 15 send the same extras as rows 1 to 6, because onCreate filled their fields
        // identically.
        boton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex10Title);
                intent.putExtra("desc", ex10Description);
                intent.putExtra("gif", ex10GifUrl);
                intent.putExtra("video", ex10VideoUrl);

                startActivity(intent);
            }
        });
        boton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex11Title);
                intent.putExtra("desc", ex11Description);
                intent.putExtra("gif", ex11GifUrl);
                intent.putExtra("video", ex11VideoUrl);

                startActivity(intent);
            }
        });
        boton12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex12Title);
                intent.putExtra("desc", ex12Description);
                intent.putExtra("gif", ex12GifUrl);
                intent.putExtra("video", ex12VideoUrl);

                startActivity(intent);
            }
        });
        boton13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex13Title);
                intent.putExtra("desc", ex13Description);
                intent.putExtra("gif", ex13GifUrl);
                intent.putExtra("video", ex13VideoUrl);

                startActivity(intent);
            }
        });
        boton14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex14Title);
                intent.putExtra("desc", ex14Description);
                intent.putExtra("gif", ex14GifUrl);
                intent.putExtra("video", ex14VideoUrl);

                startActivity(intent);
            }
        });
        boton15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                leaving = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ex15Title);
                intent.putExtra("desc", ex15Description);
                intent.putExtra("gif", ex15GifUrl);
                intent.putExtra("video", ex15VideoUrl);

                startActivity(intent);
            }
        });

        //Exercise buttons end

        // Progressbar begin
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite side. The progress value set
        // in onTick does not change.
        progressBar.setRotation(180);

        timerText = findViewById(R.id.timer);
        timerLabel = findViewById(R.id.timer2);
        // This label stays until the first tick clears it.
        timerLabel.setText(R.string.start);

        speechHelper = new SpeechHelper();
        // Must be ready before the continue button runs, because startCountdown speaks right after
        // timer.start().
        speechHelper.init(this);

        // Progressbar end

        // Botones

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon behaves like the back key: it sets leaving, finishes, and opens
                // Plan5Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the info button, this handler sets no flag, so it does not stop a running
                // countdown.
                new MenuDialog(Dia21.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only interrupted is set. onPause then treats the countdown as stopped, so coming
                // back from settings does not restart it. Preferences are read at each use, so
                // changed "voz" or "pito" values apply at the next start or finish.
                interrupted = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(Dia21.this);


        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer stops at its next tick. Dismissing the dialog does not restart it;
                // continue does, from remainingMillis.
                interrupted = true;
                new InfoDialog(Dia21.this);
            }
        });

        ImageView buttonContinue = this.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also serves as resume after a pause. Pressing it while the timer runs cancels
                // that timer, starts a new one from the last tick, and speaks the start prompt
                // again.
                startCountdown();
            }
        });

        ImageView btPausa = this.findViewById(R.id.pausa);
        btPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is spoken before the flag is set. The timer stops at its next
                // tick and keeps the remainingMillis of the tick before.
                if (prefs.getBoolean("voz", true)) {
                    String steps = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(steps);
                }
                interrupted = true;
            }
        });

        // Passes the launching intent to onNewIntent after all views and fields are set up.
        onNewIntent(getIntent());
    }

    /**
     * Creating an instance builds and shows the dialog at once, and no reference is kept. As an
     * inner class it needs a Dia21 instance, and it reads the static day fields, so it must be
     * created after onCreate has set them.
     */
    public class InfoDialog {
        InfoDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key or a tap outside closes the dialog, as the OK button does.
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Called after setContentView: the dialog takes the full width and wraps its height,
            // and with bottom gravity it sits at the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textViewDia = dialog.findViewById(R.id.textDia);
            // dayNumber is a String shown as it is; the int fields below go through setText(int)
            // as string resources.
            textViewDia.setText(dayNumber);
            TextView textViewPlanes = dialog.findViewById(R.id.textPlanes);
            textViewPlanes.setText(planesResId);
            TextView textNombre = dialog.findViewById(R.id.textRutina);
            textNombre.setText(routineNameResId);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(descriptionResId);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The text shows "20" and "15" as set in onCreate.
            textTimeEx.setText(exerciseSeconds);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(restSeconds);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachResId);

            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog. It does not restart the countdown, which the info
                    // button stopped.
                    dialog.dismiss();
                }
            });

            // Shown at the end of the constructor, after every field is filled.
            dialog.show();
        }
    }
}
