/*
 * Shows a screen of fifteen exercise cards under a header and runs a countdown before moving on to
 * the next screen. onCreate fills the public static fields with labels and exercise entries,
 * writes them into the cards, and wires each card to DetailActCls, which receives that entry as
 * intent extras. The continue button starts the countdown. When it ends it plays a beep and
 * speech, depending on the "pito" and "voz" preferences, then opens ActFrags and closes this
 * activity and those beneath it. The paused and leaving flags are shared by the click handlers,
 * the lifecycle methods and the timer callbacks, and they decide whether ticks update the screen
 * and whether the countdown restarts after onPause.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias;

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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.w.ActFrags;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Plan5Est;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Each field below is static, so its value belongs to the class rather than to one screen.
 * onCreate overwrites them on every launch, and InfoDialog reads them without any reference being
 * passed in.
 */
public class Dia27 extends AppCompatActivity {
    //Recursos de texto e imagen para la UI y el dialog..
    public static int imageRes;
    /**
     * The int fields hold Android resource ids, not text. TextView.setText(int) and
     * setImageResource resolve them when used, both on the main screen and in InfoDialog.
     */
    public static int routineLabelRes;
    public static int descriptionRes;
    public static int coachLabelRes;
    public static int dayTitleRes;
    public static int planLabelRes;


    //Numero de dia..
    public static String dayNumber;


    //Strings de titulo..
    public static String exerciseTitle1;
    /**
     * Title slot n feeds card text0n/textn and the "titulo" extra of card n. The text is resolved
     * once in onCreate, so it is in the locale that was active then.
     */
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



    //Strings de Descripcion..
    public static String exerciseDesc1;
    /**
     * Description slot n is used only as the "desc" extra of card n; no card shows it directly.
     */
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



    //String de Gif..
    public static String exerciseGif1;
    /**
     * Image slot n is loaded into card n's GifImageView by Glide and also sent as the "gif" extra,
     * so the card and the detail screen get the same value.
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



    //String de Video..
    public static String exerciseVideo1;
    /**
     * Video slot n is copied unchanged from an EncodedKeys constant into the "video" extra of card
     * n. Nothing here reads or converts it.
     */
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




    //Tiempo..
    public static String exerciseSeconds;
    /**
     * Both seconds values are display strings only. exerciseSeconds goes on every card and in the
     * dialog, and restSeconds only in the dialog. The countdown runs from remainingMillis and
     * ignores both.
     */
    public static String restSeconds;


    //Instancias Objetos UI..
    private SharedPreferences preferences;
    /**
     * Shows whole seconds left, written on every active tick.
     */
    private TextView timerText;
    /**
     * Shows the start label until the first active tick sets it to empty.
     */
    private TextView statusText;
    /**
     * Set from the time left in hundredths of the 10 s start value, so it runs down as the
     * countdown advances.
     */
    private ProgressBar progressBar;
    /**
     * Stays null until onCreate calls init. Every speak call comes from a click or timer callback,
     * and those can only run after onCreate has finished.
     */
    private SpeechHelper speaker=null;

    //Estado de pausa y salida..
    private boolean paused=false;
    /**
     * Null until the first startCountdown. onPause checks it for null before deciding to resume or
     * cancel.
     */
    private TickCountdownTimer timer;
    /**
     * Written in onPause and consumed and cleared in onResume, so one hide/show cycle causes at
     * most one restart.
     */
    private boolean resumeCountdown=false;
    /**
     * Set by card clicks and by onBackPressed, and cleared only by startCountdown. While it is
     * true, ticks cancel the timer and onFinish does nothing.
     */
    private boolean leaving=false;

    //Tiempo restante
    private long remainingMillis=10000;

    //inicia y setea los orientation portrait..
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs the framework setup before any view lookup.
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so the screen does not rotate with the device while this
        // activity shows.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be in place before any findViewById below; each lookup would return null
        // otherwise.
        setContentView(R.layout.activity_clase_est_planes);



        //SECCION Resources recurso--------------------------------------------------------------------------------------------

        //Numero de dia
        dayNumber = "27";

        //Titulo de rutina
        dayTitleRes = R.string.dia27;


        //Titulo mostrado en la UI y en el dialog...
        routineLabelRes = R.string.espacio;

        //Entrenamiento
        coachLabelRes = R.string.est_reliefPain;

        //Descripcion del titulo
        descriptionRes = R.string.Desc_estiramientob;

        //Resource imagen Plan that corresponde...
        planLabelRes = R.string.est_plans_05;
        // planLabelRes and imageRes both point at the plan's own resources. imageRes fills the
        // header image, and planLabelRes is used only by InfoDialog.
        imageRes = R.drawable.est_plans_05;


        //asigna y setea lo declarado...
        ImageView portada =  findViewById(R.id.image);
        // The header views take resource ids, except the day number, which is a plain String.
        portada.setImageResource(imageRes);

         //derecha nombre del titulo UI main
        TextView Btitulo =  findViewById(R.id.titulo);
        Btitulo.setText(routineLabelRes);

        //derecha descripcion del titulo UI main
        TextView Bdescripcion =  findViewById(R.id.desc);
        Bdescripcion.setText(descriptionRes);

        //Lado izquierdo top dentro de cardview
        TextView BnumeDia =  findViewById(R.id.textDia);
        BnumeDia.setText(dayNumber);

        //SECCION Resources recurso--------------------------------------------------------------------------------------------


        //Tiempo segundos
        exerciseSeconds = "20";
        // exerciseSeconds is "20" and restSeconds is "15". These only change what is printed; see
        // the countdown, which starts from 10000 ms.
        restSeconds = "15";

        //SECCION Resources recurso--------------------------------------------------------------------------------------------

        //Nombre del ejercicio..
        exerciseTitle1 = getResources().getString(R.string.est_27);
        // Each entry takes its title and description from resources and its image and video values
        // from the ExerciseImages and EncodedKeys constants. The four values in one entry share
        // the same source number, here 27.
        exerciseDesc1 = getResources().getString(R.string.Desc_est_27);
        exerciseGif1 = ExerciseImages.exerciseImage27;
        exerciseVideo1 = EncodedKeys.encUpperQ;

        exerciseTitle2 = getResources().getString(R.string.est_26);
        exerciseDesc2 = getResources().getString(R.string.Desc_est_26);
        exerciseGif2 = ExerciseImages.exerciseImage26;
        exerciseVideo2 = EncodedKeys.encUpperP;

        exerciseTitle3 = getResources().getString(R.string.est_20);
        exerciseDesc3 = getResources().getString(R.string.Desc_est_20);
        exerciseGif3 = ExerciseImages.exerciseImage20;
        exerciseVideo3 = EncodedKeys.encUpperJ;

        exerciseTitle4 = getResources().getString(R.string.est_19);
        exerciseDesc4 = getResources().getString(R.string.Desc_est_19);
        exerciseGif4 = ExerciseImages.exerciseImage19;
        exerciseVideo4 = EncodedKeys.encUpperI;

        exerciseTitle5 = getResources().getString(R.string.est_11);
        exerciseDesc5 = getResources().getString(R.string.Desc_est_11);
        exerciseGif5 = ExerciseImages.exerciseImage11;
        exerciseVideo5 = EncodedKeys.encUpperA;

        exerciseTitle6 = getResources().getString(R.string.est_10);
        exerciseDesc6 = getResources().getString(R.string.Desc_est_10);
        exerciseGif6 = ExerciseImages.exerciseImage10;
        exerciseVideo6 = EncodedKeys.encLowerZ;

        exerciseTitle7 = getResources().getString(R.string.est_46);
        exerciseDesc7 = getResources().getString(R.string.Desc_est_46);
        exerciseGif7 = ExerciseImages.exerciseImage46;
        exerciseVideo7 = EncodedKeys.encLowerJ0;

        exerciseTitle8 = getResources().getString(R.string.est_45);
        exerciseDesc8 = getResources().getString(R.string.Desc_est_45);
        exerciseGif8 = ExerciseImages.exerciseImage45;
        exerciseVideo8 = EncodedKeys.encLowerI0;

        exerciseTitle9 = getResources().getString(R.string.est_30);
        exerciseDesc9 = getResources().getString(R.string.Desc_est_30);
        exerciseGif9 = ExerciseImages.exerciseImage30;
        exerciseVideo9 = EncodedKeys.encUpperT;

        // Entries 10 to 15 reuse, in the same order, the sources of entries 1 to 6 (27, 26, 20,
        // 19, 11, 10). Cards 1 and 10, for example, open identical detail content.
        exerciseTitle10= getResources().getString(R.string.est_27);
        exerciseDesc10 = getResources().getString(R.string.Desc_est_27);
        exerciseGif10 = ExerciseImages.exerciseImage27;
        exerciseVideo10 = EncodedKeys.encUpperQ;

        exerciseTitle11 = getResources().getString(R.string.est_26);
        exerciseDesc11 = getResources().getString(R.string.Desc_est_26);
        exerciseGif11 = ExerciseImages.exerciseImage26;
        exerciseVideo11 = EncodedKeys.encUpperP;

        exerciseTitle12 = getResources().getString(R.string.est_20);
        exerciseDesc12 = getResources().getString(R.string.Desc_est_20);
        exerciseGif12 = ExerciseImages.exerciseImage20;
        exerciseVideo12 = EncodedKeys.encUpperJ;

        exerciseTitle13 = getResources().getString(R.string.est_19);
        exerciseDesc13 = getResources().getString(R.string.Desc_est_19);
        exerciseGif13 = ExerciseImages.exerciseImage19;
        exerciseVideo13 = EncodedKeys.encUpperI;

        exerciseTitle14 = getResources().getString(R.string.est_11);
        exerciseDesc14 = getResources().getString(R.string.Desc_est_11);
        exerciseGif14 = ExerciseImages.exerciseImage11;
        exerciseVideo14 = EncodedKeys.encUpperA;

        exerciseTitle15 = getResources().getString(R.string.est_10);
        exerciseDesc15 = getResources().getString(R.string.Desc_est_10);
        exerciseGif15 = ExerciseImages.exerciseImage10;
        exerciseVideo15 = EncodedKeys.encLowerZ;






        //SECCION UI Main--------------------------------------------------------------------------------------------
        //Titulo dentro de cada card view
        TextView title01 = findViewById(R.id.text01);
        // The card views are matched to slots by id number, so text01 shows slot 1 and text15
        // shows slot 15. A new card needs both a layout id and a slot.
        title01.setText(exerciseTitle1);

        TextView title02 = findViewById(R.id.text02);
        title02.setText(exerciseTitle2);

        TextView title03 = findViewById(R.id.text03);
        title03.setText(exerciseTitle3);

        TextView title04 = findViewById(R.id.text04);
        title04.setText(exerciseTitle4);

        TextView title05 = findViewById(R.id.text05);
        title05.setText(exerciseTitle5);

        TextView title06 = findViewById(R.id.text06);
        title06.setText(exerciseTitle6);

        TextView title07 = findViewById(R.id.text07);
        title07.setText(exerciseTitle7);

        TextView title08 = findViewById(R.id.text08);
        title08.setText(exerciseTitle8);

        TextView title09 = findViewById(R.id.text09);
        title09.setText(exerciseTitle9);

        TextView title10 = findViewById(R.id.text10);
        title10.setText(exerciseTitle10);

        TextView title11 = findViewById(R.id.text11);
        title11.setText(exerciseTitle11);

        TextView title12 = findViewById(R.id.text12);
        title12.setText(exerciseTitle12);

        TextView title13 = findViewById(R.id.text13);
        title13.setText(exerciseTitle13);

        TextView title14 = findViewById(R.id.text14);
        title14.setText(exerciseTitle14);

        TextView title15 = findViewById(R.id.text15);
        title15.setText(exerciseTitle15);



        //Imagen GIF Principal..
        GifImageView gif01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so a request still pending
        // when the activity is destroyed is dropped rather than written into a dead view.
        Glide.with(this).load(exerciseGif1).into(gif01);


        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(exerciseGif2).into(gif02);


        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(exerciseGif3).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(exerciseGif4).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(exerciseGif5).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(exerciseGif6).into(gif06);


        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(exerciseGif7).into(gif07);


        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(exerciseGif8).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(exerciseGif9).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(exerciseGif10).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(exerciseGif11).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(exerciseGif12).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(exerciseGif13).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(exerciseGif14).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(exerciseGif15).into(gif15);


        //tiempo segundos derecha de botones..
        TextView secs01 = findViewById(R.id.secs01);
        // Every card shows the same exerciseSeconds string, so changing that one assignment
        // changes all fifteen cards.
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



        //Layouts para que sirvan de boton al ser tocados..
        LinearLayout btEjer01 = findViewById(R.id.layoutEjer01);
        // Whole card layouts act as the tap targets, not only the title or image inside them.
        LinearLayout btEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout btEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout btEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout btEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout btEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout btEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout btEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout btEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout btEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout btEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout btEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout btEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout btEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout btEjer15 = findViewById(R.id.layoutEjer15);



        //Metodos Click por cada metodo..
        btEjer01.setOnClickListener(new View.OnClickListener() {
        // Each card listener does the same work and differs only in which slot it reads.
        @Override
        public void onClick(View v) {
            // Setting both flags makes the next tick cancel a running countdown, and onPause then
            // leaves resumeCountdown false. On return the countdown stays stopped until continue
            // is pressed, and it goes on from remainingMillis.
            paused = true;
            leaving = true;
            // DetailActCls reads the four keys "titulo", "desc", "gif" and "video". Renaming a key
            // here without changing the reader would leave that value unset on the detail screen.
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", exerciseTitle1);
            intent.putExtra("desc", exerciseDesc1);
            intent.putExtra("gif", exerciseGif1);
            intent.putExtra("video", exerciseVideo1);
            startActivity(intent);
        }
    });

        btEjer02.setOnClickListener(new View.OnClickListener() {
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

        btEjer03.setOnClickListener(new View.OnClickListener() {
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

        btEjer04.setOnClickListener(new View.OnClickListener() {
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

        btEjer05.setOnClickListener(new View.OnClickListener() {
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

        btEjer06.setOnClickListener(new View.OnClickListener() {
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

        btEjer07.setOnClickListener(new View.OnClickListener() {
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

        btEjer08.setOnClickListener(new View.OnClickListener() {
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

        btEjer09.setOnClickListener(new View.OnClickListener() {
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


        // Card 10 passes slot 10, which holds the same values as slot 1.
        btEjer10.setOnClickListener(new View.OnClickListener() {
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

        btEjer11.setOnClickListener(new View.OnClickListener() {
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

        btEjer12.setOnClickListener(new View.OnClickListener() {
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

        btEjer13.setOnClickListener(new View.OnClickListener() {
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

        btEjer14.setOnClickListener(new View.OnClickListener() {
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

        btEjer15.setOnClickListener(new View.OnClickListener() {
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








        //Rotar progress bar..
        progressBar = findViewById(R.id.progressBar);
        // Turned 180 degrees, so the fill is drawn from the opposite end and also upside down.
        progressBar.setRotation(180);


        // timer and timer2 are the two text views the countdown writes. The second starts with the
        // start label and is emptied on the first tick.
        timerText = findViewById(R.id.timer);
        statusText = findViewById(R.id.timer2);

        //UI SETTINGS Posicionar; ajustar button ui..
        statusText.setText(R.string.start);

        // Created and initialised once per onCreate. Every later speak call uses this same
        // instance.
        speaker = new SpeechHelper();
        speaker.init(this);


        //Boton que cierra los ejercicios..
        ImageView imgClose=  findViewById(R.id.buttonClose);
        // Close and the system back action share one path, onBackPressed, so both stop the
        // countdown and open Plan5Est in the same way.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Boton menu dialog..
        ImageView btMenu = findViewById(R.id.buttonMenu);
        btMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog is built. This handler sets neither flag, so a running countdown
                // keeps ticking behind it.
                new MenuDialog(Dia27.this);
            }
        });


        //Boton para editar segundos Configuracion activity sound
        ImageView imEdit = findViewById(R.id.buttonEditar);
        imEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paused makes the next tick stop the countdown. Because leaving stays false while
                // paused is true, onPause still sees paused and does not schedule a resume, so
                // after returning from settings the user presses continue again.
                paused=true;
                // The new settings may change the "pito" and "voz" booleans. They are read each
                // time they are needed, so changes made there take effect here without a restart.
                startActivity(new Intent(getApplication(),UserSettingsActivity.class));
            }
        });

        //Preferencias sonido existente..
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        //dialog info..
        ImageView imgInfo = findViewById(R.id.buttonInfo);
        // preferences is assigned just above. That is before any of these handlers can fire, since
        // clicks are only delivered after onCreate returns.
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog does not pause the activity, so the flag alone stops the countdown.
                // Dismissing the dialog does not clear it, so the countdown stays stopped until
                // continue is pressed.
                paused=true;
                new InfoDialog(Dia27.this);
            }
        });
        //Boton continuar y click metodo..
        ImageView imgDone = findViewById(R.id.continuar);
        imgDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing continue while the countdown runs restarts it from the last recorded
                // time. It does not add a second timer.
                startCountdown();
            }
        });
        //Boton pausa metodo click..
        ImageView imgPausa = findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument makes voice on by default when the key has never been saved.
                if(preferences.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(pausa);
                }
                // The flag is set after speaking. The countdown stops on its next tick, within
                // about 100 ms, and remainingMillis keeps the last value shown.
                paused = true;
            }
        });
        // Passes the launching intent to onNewIntent. Dia27 declares no override of it, so only
        // the inherited handling runs.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from remainingMillis, which starts at 10000 ms and
     * afterwards holds the value of the last tick that ran while neither paused nor leaving was
     * set. Both flags are cleared first, because the tick callback cancels the timer as soon as
     * either is true. A pause at 6400 ms left therefore resumes from 6400 ms and not from the full
     * 10 seconds. Each press creates a new timer, and a timer that is already running is
     * cancelled first.
     */
    private void startCountdown(){
        paused=false;
        leaving=false;
        if (timer != null) {
            timer.cancel();
        }
        // The second argument, 100, is the tick spacing in ms. It matches the /100 step used for
        // the progress value, so each tick moves the bar by about one step.
        timer = new TickCountdownTimer(remainingMillis, 100){
            @Override
            public void onTick(long millisLeft){
                // Pausing works by flipping flags rather than cancelling the timer directly.
                // The next tick that sees paused or leaving set cancels this timer and skips the
                // update, so remainingMillis keeps its last good value.
                if(!paused && !leaving){
                    // Integer division cuts off the fraction. 6400 ms shows "6", and anything
                    // under 1000 ms shows "0" rather than counting below zero.
                    timerText.setText(String.valueOf(millisLeft / 1000));
                    statusText.setText("");
                    // At the 10000 ms start this gives 100, at 6400 ms it gives 64, and at 50 ms
                    // it gives 0. The value never exceeds remainingMillis/100, so the cast to int
                    // cannot overflow.
                    int mappedMillis =(int)(millisLeft / 100);
                    progressBar.setProgress(mappedMillis);
                    // This is the only place remainingMillis changes, so a resume starts from the
                    // last tick that was shown.
                    remainingMillis=millisLeft;
                } else{
                    this.cancel();
                }
            }
            @Override
            public void onFinish(){
                // A finish that arrives after pause, a card tap or back was requested must not
                // launch the next screen or make sound.
                if (paused || leaving) {
                    return;
                }
                // "pito" controls the beep and "voz" controls speech, and both default to on.
                // Either can be off without affecting the other.
                if(preferences.getBoolean("pito",true)) {
                    AlertSound.playAlert(getApplicationContext());
                }
                if(preferences.getBoolean("voz",true)) {
                    // Always speaks slot 1's title, whichever card was last opened.
                    String nexti= exerciseTitle1;
                    speaker.speak(nexti);
                }
                // Clears the bar so the last tick's small value is not left visible while ActFrags
                // opens.
                progressBar.setProgress(0);
                Intent i = new Intent(Dia27.this, ActFrags.class);
                startActivity(i);
                // Passing 0,0 drops the transition animation for the switch to ActFrags.
                overridePendingTransition(0,0);
                // Finishes this activity and the ones below it with the same affinity, so back
                // from ActFrags does not return to this list.
                finishAffinity();
            }
        };
        // The start phrase is spoken after the timer starts, so it overlaps the first ticks. It is
        // also repeated on every resume, including the automatic one from onResume.
        timer.start();
        // Read at each start rather than cached, so the current "voz" setting applies.
        if(preferences.getBoolean("voz",true)){
            String Startfrase= getResources().getString(R.string.start2);
            // Spoken only when the preference check above passed.
            speaker.speak(Startfrase);
        }
    }
    @Override
    public void onBackPressed() {
        // leaving is set before finish so that any later tick cancels the timer and onFinish
        // cannot open ActFrags after this screen closes.
        leaving=true;
        // super.onBackPressed is not called. Ending this activity and opening Plan5Est are done by
        // hand here.
        finish();
        // Opens Plan5Est explicitly instead of relying on whatever screen lies below in the back
        // stack.
        Intent myIntent = new Intent(this, Plan5Est.class);
        this.startActivity(myIntent);
    }
    /**
     * The three conditions mean only a countdown running with neither flag set is resumed. A
     * paused one, one left for a card, or one that was never started stays stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The countdown stops while the screen is hidden; onResume goes on from the time left.
        resumeCountdown = timer != null && !paused && !leaving;
        // Cancelling here stops the countdown while the screen is hidden, so it cannot reach
        // onFinish and open ActFrags in the background.
        if (timer != null) {
            timer.cancel();
        }
    }
    /**
     * Pairs with onPause. On the first display resumeCountdown is false, so nothing starts until
     * continue is pressed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before startCountdown so a later onResume without an onPause in
        // between cannot start it twice.
        if (resumeCountdown) {
            resumeCountdown = false;
            startCountdown();
        }
    }
    /**
     * A non-static inner class, so it can reach the static labels and the outer activity. The
     * constructor builds and shows a new dialog each time it is called, and the caller keeps no
     * reference to it.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog= new Dialog(context);
            // Must come before setContentView, or the request for a window without a title bar has
            // no effect.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and only as tall as its content. With bottom gravity and the animation
            // style, this shows the dialog as a sheet along the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textDia = dialog.findViewById(R.id.textDia);
            // The day number is a String, so it is shown as given. The three labels below are
            // resource ids that setText(int) resolves.
            textDia.setText(dayNumber);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(planLabelRes);
            TextView textRutina= dialog.findViewById(R.id.textRutina);
            textRutina.setText(routineLabelRes);
            TextView textDesc= dialog.findViewById(R.id.textDesc);
            textDesc.setText(descriptionRes);
            TextView textTimeEx= dialog.findViewById(R.id.textTimeEx);
            // Shows the static seconds strings as written in onCreate ("20" and "15"), not the
            // countdown's actual 10 seconds.
            textTimeEx.setText(exerciseSeconds);
            TextView textTimeRest= dialog.findViewById(R.id.textTimeRest);

            textTimeRest.setText(restSeconds);
            TextView textCoach= dialog.findViewById(R.id.textCoach);
            textCoach.setText(coachLabelRes);

            // The dialog is cancelable, so it can also be closed with back or a tap outside,
            // without this button.
            Button done= dialog.findViewById(R.id.buttonOk);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // Only closes the dialog. The paused flag set before opening stays true.
                    dialog.dismiss();
                }
            });
            // Nothing further happens after show; the dialog lives on its own until it is
            // dismissed.
            dialog.show();
        }
    }
}
