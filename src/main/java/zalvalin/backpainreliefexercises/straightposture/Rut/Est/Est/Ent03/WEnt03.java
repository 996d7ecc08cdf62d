/*
 * Shows a routine screen with a header image, title and description, fifteen exercise rows (name,
 * animated image, seconds) and a short lead-in countdown that opens ActivityFrags when it runs
 * out. onCreate fills the public static exercise fields, puts them into the rows and wires every
 * button. Tapping a row stops the countdown and opens DetailActCls with that row's values. The
 * countdown is driven by the paused and leaving flags plus remainingMillis: a tick that sees
 * either flag cancels the timer, and a later startCountdown resumes from the last ticked time.
 * onPause and onResume use resumeCountdown to stop a running countdown while the screen is hidden
 * and to start it again on return.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03;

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
import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.w.ActivityFrags;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * One activity holds both the routine list and the lead-in countdown, with its state kept in the
 * instance fields below and the routine data kept in static fields.
 */
public class WEnt03 extends AppCompatActivity {

	private TextView secondsView;
	private TextView statusView; //seconds status
	private ProgressBar progressBar;
	/**
	 * Created and initialised in onCreate, then used by the pause button, startCountdown and
	 * onFinish, so every speak call runs after init.
	 */
	private SpeechHelper speech = null;
	private SharedPreferences prefs;
	/**
	 * Set by the pause, info, settings and row buttons; startCountdown clears it, and the running
	 * timer cancels itself on its next tick while it is set.
	 */
	private boolean paused = false;       // <-- pausar countdown
	private TickCountdownTimer timer;
	/**
	 * Written only in onPause and read once in onResume, so a countdown that was running when the
	 * screen was hidden restarts a single time on return.
	 */
	private boolean resumeCountdown = false;
	/**
	 * Unlike paused, this flag also makes onFinish return without launching anything, so leaving
	 * the screen never triggers the next activity.
	 */
	private boolean leaving = false;      // <-- salida fuera del countdown
	/**
	 * Time left in the lead-in, updated on every tick, so a stopped countdown continues from where
	 * it stopped. 10,000 ms gives progress 100 and shows "10" on the first ticks.
	 */
	private long remainingMillis = 10_000;

	/**
	 * The fifteen numbered slots each hold a title, a video key, an image and a description for
	 * one row. Because they are static, they keep the values set by the most recent onCreate of
	 * this class.
	 */
	public static String title1;
	public static String video1;
	public static String gif1;
	public static String desc1;

	public static String title2;
	public static String video2;
	public static String gif2;
	public static String desc2;

	public static String title3;
	public static String video3;
	public static String gif3;
	public static String desc3;

	public static String title4;
	public static String video4;
	public static String gif4;
	public static String desc4;

	public static String title5;
	public static String video5;
	public static String gif5;
	public static String desc5;

	public static String title6;
	public static String video6;
	public static String gif6;
	public static String desc6;

	public static String title7;
	public static String video7;
	public static String gif7;
	public static String desc7;

	public static String title8;
	public static String video8;
	public static String gif8;
	public static String desc8;

	public static String title9;
	public static String video9;
	public static String gif9;
	public static String desc9;

	public static String title10;
	public static String video10;
	public static String gif10;
	public static String desc10;

	public static String title11;
	public static String video11;
	public static String gif11;
	public static String desc11;

	public static String title12;
	public static String video12;
	public static String gif12;
	public static String desc12;

	public static String title13;
	public static String video13;
	public static String gif13;
	public static String desc13;

	public static String title14;
	public static String video14;
	public static String gif14;
	public static String desc14;

	public static String title15;
	public static String video15;
	public static String gif15;
	public static String desc15;

	/**
	 * Kept as strings because TextView.setText(int) would read an int as a resource id instead of
	 * showing the number.
	 */
	public static String exerciseSeconds;
	public static String restSeconds;
	/**
	 * Resource ids for the routine header, read again by InfoDialog after onCreate has set them.
	 */
	public static int imageRes;
	public static int titleRes;
	public static int descRes;
	public static int coachRes;

	@Override
	public void onBackPressed() {  //deshabilitar la reacción normal de ciclo de vida
		// Any countdown still running cancels itself on its next tick, and its onFinish does
		// nothing, so ActivityFrags is not opened after the user has gone back.
		leaving = true;
		this.finish();
		// The super call is skipped, so back and the close button both end here: this screen
		// finishes and MainActivity starts in its place.
		startActivity(new Intent(this, MainActivity.class));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locking portrait keeps a rotation from recreating the activity, which would lose the
		// running timer and remainingMillis.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_clase_efect);

		// Header and info-dialog content; these must be set before InfoDialog is built because the
		// dialog reads these statics.
		imageRes = R.drawable.est_warm_03;
		titleRes = R.string.est_warm_03;
		descRes = R.string.Desc_estiramientoa;
		coachRes = R.string.est_plans_03_coach;

		ImageView image = findViewById(R.id.image);
		image.setImageResource(imageRes);

		TextView titlec = findViewById(R.id.titulo);
		titlec.setText(titleRes);

		TextView descc = findViewById(R.id.desc);
		descc.setText(descRes);

		// Each of the fifteen rows shows exerciseSeconds; restSeconds appears only in the info
		// dialog.
		exerciseSeconds = "30";
		restSeconds = "15";

		// Each slot's title and description come from string resources, the image from
		// ExerciseImages and the video value from EncodedKeys, which is passed unchanged to
		// DetailActCls. The slot order doesn't follow the resource numbering, for example slot 6
		// uses z03 and slot 11 uses est_63.
		title1 = getResources().getString(R.string.est_04);
		desc1 = getResources().getString(R.string.Desc_est_04);
		gif1 = ExerciseImages.exerciseImage04;
		video1 = EncodedKeys.encLowerT;

		title2 = getResources().getString(R.string.est_10);
		desc2 = getResources().getString(R.string.Desc_est_10);
		gif2 = ExerciseImages.exerciseImage10;
		video2 = EncodedKeys.encLowerZ;

		title3 = getResources().getString(R.string.est_11);
		desc3 = getResources().getString(R.string.Desc_est_11);
		gif3 = ExerciseImages.exerciseImage11;
		video3 = EncodedKeys.encUpperA;

		title4 = getResources().getString(R.string.est_12);
		desc4 = getResources().getString(R.string.Desc_est_12);
		gif4 = ExerciseImages.exerciseImage12;
		video4 = EncodedKeys.encUpperB;

		title5 = getResources().getString(R.string.est_13);
		desc5 = getResources().getString(R.string.Desc_est_13);
		gif5 = ExerciseImages.exerciseImage13;
		video5 = EncodedKeys.encUpperC;

		title6 = getResources().getString(R.string.z03);
		desc6 = getResources().getString(R.string.Desc_z03);
		gif6 = ExerciseImages.exerciseImageZ03;
		video6 = EncodedKeys.encLowerB;

		title7 = getResources().getString(R.string.z04);
		desc7 = getResources().getString(R.string.Desc_z04);
		gif7 = ExerciseImages.exerciseImageZ04;
		video7 = EncodedKeys.encLowerC;

		title8 = getResources().getString(R.string.est_70);
		desc8 = getResources().getString(R.string.Desc_est_70);
		gif8 = ExerciseImages.exerciseImage70;
		video8 = EncodedKeys.encUpperH0;

		title9 = getResources().getString(R.string.est_71);
		desc9 = getResources().getString(R.string.Desc_est_71);
		gif9 = ExerciseImages.exerciseImage71;
		video9 = EncodedKeys.encUpperI0;

		title10 = getResources().getString(R.string.est_72);
		desc10 = getResources().getString(R.string.Desc_est_72);
		gif10 = ExerciseImages.exerciseImage72;
		video10 = EncodedKeys.encUpperJ0;

		title11 = getResources().getString(R.string.est_63);
		desc11 = getResources().getString(R.string.Desc_est_63);
		gif11 = ExerciseImages.exerciseImage63;
		video11 = EncodedKeys.encUpperA0;

		title12 = getResources().getString(R.string.est_06);
		desc12 = getResources().getString(R.string.Desc_est_06);
		gif12 = ExerciseImages.exerciseImage06;
		video12 = EncodedKeys.encLowerV;

		title13 = getResources().getString(R.string.est_03);
		desc13 = getResources().getString(R.string.Desc_est_03);
		gif13 = ExerciseImages.exerciseImage03;
		video13 = EncodedKeys.encLowerS;

		title14 = getResources().getString(R.string.est_05);
		desc14 = getResources().getString(R.string.Desc_est_05);
		gif14 = ExerciseImages.exerciseImage05;
		video14 = EncodedKeys.encLowerU;

		title15 = getResources().getString(R.string.z105);
		desc15 = getResources().getString(R.string.Desc_z105);
		gif15 = ExerciseImages.exerciseImageZ105;
		video15 = EncodedKeys.encLowerP;

		///INICIALIZAR TEXTOS Y GIFS

		TextView textView1 = findViewById(R.id.text01); //textViews
		// Row n shows title n, so the row order matches the slot numbers above.
		textView1.setText(title1);

		TextView textView2 = findViewById(R.id.text02);
		textView2.setText(title2);

		TextView textView3 = findViewById(R.id.text03);
		textView3.setText(title3);

		TextView textView4 = findViewById(R.id.text04);
		textView4.setText(title4);

		TextView textView5 = findViewById(R.id.text05);
		textView5.setText(title5);

		TextView textView6 = findViewById(R.id.text06);
		textView6.setText(title6);

		TextView textView7 = findViewById(R.id.text07);
		textView7.setText(title7);

		TextView textView8 = findViewById(R.id.text08);
		textView8.setText(title8);

		TextView textView9 = findViewById(R.id.text09);
		textView9.setText(title9);

		TextView textView10 = findViewById(R.id.text10);
		textView10.setText(title10);

		TextView textView11 = findViewById(R.id.text11);
		textView11.setText(title11);

		TextView textView12 = findViewById(R.id.text12);
		textView12.setText(title12);

		TextView textView13 = findViewById(R.id.text13);
		textView13.setText(title13);

		TextView textView14 = findViewById(R.id.text14);
		textView14.setText(title14);

		TextView textView15 = findViewById(R.id.text15);
		textView15.setText(title15);

		// Glide.with(this) ties each load to this activity's lifecycle, so the loads stop when the
		// activity is destroyed.
		GifImageView gifImage01 = findViewById(R.id.gif01); //gifs
		Glide.with(this)
				.load(gif1)
				.into(gifImage01);

		GifImageView gifImage02 = findViewById(R.id.gif02);
		Glide.with(this)
				.load(gif2)
				.into(gifImage02);

		GifImageView gifImage03 = findViewById(R.id.gif03);
		Glide.with(this)
				.load(gif3)
				.into(gifImage03);

		GifImageView gifImage04 = findViewById(R.id.gif04);
		Glide.with(this)
				.load(gif4)
				.into(gifImage04);

		GifImageView gifImage05 = findViewById(R.id.gif05);
		Glide.with(this)
				.load(gif5)
				.into(gifImage05);

		GifImageView gifImage06 = findViewById(R.id.gif06);
		Glide.with(this)
				.load(gif6)
				.into(gifImage06);

		GifImageView gifImage07 = findViewById(R.id.gif07);
		Glide.with(this)
				.load(gif7)
				.into(gifImage07);

		GifImageView gifImage08 = findViewById(R.id.gif08);
		Glide.with(this)
				.load(gif8)
				.into(gifImage08);

		GifImageView gifImage09 = findViewById(R.id.gif09);
		Glide.with(this)
				.load(gif9)
				.into(gifImage09);

		GifImageView gifImage10 = findViewById(R.id.gif10);
		Glide.with(this)
				.load(gif10)
				.into(gifImage10);

		GifImageView gifImage11 = findViewById(R.id.gif11);
		Glide.with(this)
				.load(gif11)
				.into(gifImage11);

		GifImageView gifImage12 = findViewById(R.id.gif12);
		Glide.with(this)
				.load(gif12)
				.into(gifImage12);

		GifImageView gifImage13 = findViewById(R.id.gif13);
		Glide.with(this)
				.load(gif13)
				.into(gifImage13);

		GifImageView gifImage14 = findViewById(R.id.gif14);
		Glide.with(this)
				.load(gif14)
				.into(gifImage14);

		GifImageView gifImage15 = findViewById(R.id.gif15);
		Glide.with(this)
				.load(gif15)
				.into(gifImage15);

		// Every row shows the same per-exercise length, not a value of its own.
		TextView timer01 = findViewById(R.id.secs01);
		timer01.setText(exerciseSeconds);

		TextView timer02 = findViewById(R.id.secs02);
		timer02.setText(exerciseSeconds);

		TextView timer03 = findViewById(R.id.secs03);
		timer03.setText(exerciseSeconds);

		TextView timer04 = findViewById(R.id.secs04);
		timer04.setText(exerciseSeconds);

		TextView timer05 = findViewById(R.id.secs05);
		timer05.setText(exerciseSeconds);

		TextView timer06 = findViewById(R.id.secs06);
		timer06.setText(exerciseSeconds);

		TextView timer07 = findViewById(R.id.secs07);
		timer07.setText(exerciseSeconds);

		TextView timer08 = findViewById(R.id.secs08);
		timer08.setText(exerciseSeconds);

		TextView timer09 = findViewById(R.id.secs09);
		timer09.setText(exerciseSeconds);

		TextView timer10 = findViewById(R.id.secs10);
		timer10.setText(exerciseSeconds);

		TextView timer11 = findViewById(R.id.secs11);
		timer11.setText(exerciseSeconds);

		TextView timer12 = findViewById(R.id.secs12);
		timer12.setText(exerciseSeconds);

		TextView timer13 = findViewById(R.id.secs13);
		timer13.setText(exerciseSeconds);

		TextView timer14 = findViewById(R.id.secs14);
		timer14.setText(exerciseSeconds);

		TextView timer15 = findViewById(R.id.secs15);
		timer15.setText(exerciseSeconds);

		// Each row layout is the tap target for its exercise; the fifteen listeners below differ
		// only in which slot they send.
		LinearLayout layout1 = findViewById(R.id.layoutEjer01);
		LinearLayout layout2 = findViewById(R.id.layoutEjer02);
		LinearLayout layout3 = findViewById(R.id.layoutEjer03);
		LinearLayout layout4 = findViewById(R.id.layoutEjer04);
		LinearLayout layout5 = findViewById(R.id.layoutEjer05);
		LinearLayout layout6 = findViewById(R.id.layoutEjer06);
		LinearLayout layout7 = findViewById(R.id.layoutEjer07);
		LinearLayout layout8 = findViewById(R.id.layoutEjer08);
		LinearLayout layout9 = findViewById(R.id.layoutEjer09);
		LinearLayout layout10 = findViewById(R.id.layoutEjer10);
		LinearLayout layout11 = findViewById(R.id.layoutEjer11);
		LinearLayout layout12 = findViewById(R.id.layoutEjer12);
		LinearLayout layout13 = findViewById(R.id.layoutEjer13);
		LinearLayout layout14 = findViewById(R.id.layoutEjer14);
		LinearLayout layout15 = findViewById(R.id.layoutEjer15);
		// Setting both flags first means any running countdown cancels itself within one tick, and
		// onPause, which runs as DetailActCls covers this screen, sees the flags and doesn't
		// schedule a restart. The user must press continue on return.
		layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				// Definir el intent que abre la nueva actividad
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				// The extras keys titulo, desc, gif and video are the names DetailActCls is given
				// for the four slot values.
				intent.putExtra("titulo", title1);
				intent.putExtra("desc", desc1);
				intent.putExtra("gif", gif1);
				intent.putExtra("video", video1);
				// Iniciar la actividad
				startActivity(intent);

			}
		});

		layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				// Definir el intent que abre la nueva actividad
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", title2);
				intent.putExtra("desc", desc2);
				intent.putExtra("gif", gif2);
				intent.putExtra("video", video2);
				// Iniciar la actividad
				startActivity(intent);

			}
		});

		layout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				// Definir el intent que abre la nueva actividad
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", title3);
				intent.putExtra("desc", desc3);
				intent.putExtra("gif", gif3);
				intent.putExtra("video", video3);
				// Iniciar la actividad
				startActivity(intent);

			}
		});

		layout4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				// Definir el intent que abre la nueva actividad
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", title4);
				intent.putExtra("desc", desc4);
				intent.putExtra("gif", gif4);
				intent.putExtra("video", video4);
				// Iniciar la actividad
				startActivity(intent);

			}
		});

		layout5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				// Definir el intent que abre la nueva actividad
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", title5);
				intent.putExtra("desc", desc5);
				intent.putExtra("gif", gif5);
				intent.putExtra("video", video5);
				// Iniciar la actividad
				startActivity(intent);

			}
		});

		layout6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				// Definir el intent que abre la nueva actividad
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", title6);
				intent.putExtra("desc", desc6);
				intent.putExtra("gif", gif6);
				intent.putExtra("video", video6);
				// Iniciar la actividad
				startActivity(intent);

			}
		});

		layout7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				// Definir el intent que abre la nueva actividad
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", title7);
				intent.putExtra("desc", desc7);
				intent.putExtra("gif", gif7);
				intent.putExtra("video", video7);
				// Iniciar la actividad
				startActivity(intent);

			}
		});

		layout8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				// Definir el intent que abre la nueva actividad
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", title8);
				intent.putExtra("desc", desc8);
				intent.putExtra("gif", gif8);
				intent.putExtra("video", video8);
				// Iniciar la actividad
				startActivity(intent);

			}
		});

		layout9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				// Definir el intent que abre la nueva actividad
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", title9);
				intent.putExtra("desc", desc9);
				intent.putExtra("gif", gif9);
				intent.putExtra("video", video9);
				// Iniciar la actividad
				startActivity(intent);

			}
		});

		layout10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				// Definir el intent que abre la nueva actividad
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", title10);
				intent.putExtra("desc", desc10);
				intent.putExtra("gif", gif10);
				intent.putExtra("video", video10);
				// Iniciar la actividad
				startActivity(intent);

			}
		});

		layout11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				// Definir el intent que abre la nueva actividad
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", title11);
				intent.putExtra("desc", desc11);
				intent.putExtra("gif", gif11);
				intent.putExtra("video", video11);
				// Iniciar la actividad
				startActivity(intent);

			}
		});

		layout12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				// Definir el intent que abre la nueva actividad
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", title12);
				intent.putExtra("desc", desc12);
				intent.putExtra("gif", gif12);
				intent.putExtra("video", video12);
				// Iniciar la actividad
				startActivity(intent);

			}
		});

		layout13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				// Definir el intent que abre la nueva actividad
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", title13);
				intent.putExtra("desc", desc13);
				intent.putExtra("gif", gif13);
				intent.putExtra("video", video13);
				// Iniciar la actividad
				startActivity(intent);

			}
		});

		layout14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				// Definir el intent que abre la nueva actividad
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", title14);
				intent.putExtra("desc", desc14);
				intent.putExtra("gif", gif14);
				intent.putExtra("video", video14);
				// Iniciar la actividad
				startActivity(intent);

			}
		});

		layout15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				leaving = true;
				// Definir el intent que abre la nueva actividad
				Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
				intent.putExtra("titulo", title15);
				intent.putExtra("desc", desc15);
				intent.putExtra("gif", gif15);
				intent.putExtra("video", video15);
				// Iniciar la actividad
				startActivity(intent);

			}
		});

		// The bar shows remainingMillis in 100 ms units, for example 7,300 ms gives 73.
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Turned half a circle, so the bar fills from the opposite side from its default.
		progressBar.setRotation(180);

		secondsView = (TextView) findViewById(R.id.timer);
		// Shows the start prompt until the first tick clears it.
		statusView = (TextView) findViewById(R.id.timer2);
		statusView.setText(R.string.start);
		// Both speech and the pause button depend on this init having run before any countdown or
		// pause can call speak.
		speech = new SpeechHelper();
		speech.init(this);

		ImageView closeButton = (ImageView) findViewById(R.id.buttonClose);
		// Routed through onBackPressed so closing sets leaving and returns to MainActivity just as
		// the back key does.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageView menuButton = (ImageView) findViewById(R.id.buttonMenu);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Neither flag is set here, so a running countdown keeps going while the menu
				// dialog is open.
				new MenuDialog(WEnt03.this);
			}
		});

		ImageView editarButton = (ImageView) findViewById(R.id.buttonEditar);
		editarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only paused is set, which stops the countdown and keeps onPause from restarting
				// it; settings changed there take effect on the next read, because each use calls
				// prefs.getBoolean again.
				paused = true;
				startActivity(new Intent(getApplication(), UserSettingsActivity.class));
			}
		});

		// Assigned here, before any listener or timer that reads it can run, since clicks and
		// onResume only arrive after onCreate returns.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		ImageView infoButton = (ImageView) findViewById(R.id.buttonInfo);
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paused = true;
				// The dialog never clears paused, so after it closes the countdown stays stopped
				// until continue is pressed.
				new InfoDialog(WEnt03.this);
			}
		});

		/////BOTON CONTINUAR
		ImageView continuar = findViewById(R.id.continuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press starts a new timer from remainingMillis. Pressing while a timer is
				// running cancels that one first.
				startCountdown();


			}
		});

		/////BOTON PAUSA
		ImageView pausa = findViewById(R.id.pausa);
		pausa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The voice preference "voz" defaults to true, so announcements play unless the
				// user has turned them off.
				if (prefs.getBoolean("voz", true)) {
					String text = getResources().getString(R.string.sn_pause);
					speech.speak(text);
				}
				// The timer isn't cancelled here; it cancels itself on its next tick, and
				// remainingMillis keeps the last ticked value for a later resume.
				paused=true;
			}
		});

		// Passes the launch intent through onNewIntent once creation is done; this class does not
		// override that method.
		onNewIntent(getIntent());

	}

	/**
	 * An inner, non-static class, so it can read the activity's statics and resources; building
	 * one shows the dialog at once and no reference is kept.
	 */
	public class InfoDialog {
		InfoDialog(Context c) {// Constructor que recibe el Contexto desde la Activity
			final Dialog dialog = new Dialog(c);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			// A transparent window background means only the content of dialog_info is drawn,
			// without the default dialog frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_info);

			////////////// PONER RESOLUCION DEL dialog
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setGravity(Gravity.BOTTOM);

			TextView infoTitulo = dialog.findViewById(R.id.textRutina);
			// Uses the routine-level ids set in onCreate, not any single exercise's text.
			infoTitulo.setText(titleRes);

			TextView infoDesc = dialog.findViewById(R.id.textDesc);
			infoDesc.setText(descRes);

			TextView infoTimeEx = dialog.findViewById(R.id.textTimeEx);
			// Both times are the string statics, shown as plain numbers.
			infoTimeEx.setText(exerciseSeconds);

			TextView infoTimeRest = dialog.findViewById(R.id.textTimeRest);
			infoTimeRest.setText(restSeconds);

			TextView infoDia = dialog.findViewById(R.id.textCoach);
			infoDia.setText(coachRes);

			Button botonOk = dialog.findViewById(R.id.buttonOk);
			botonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// The dialog is cancelable, so back or a touch outside closes it just as OK does.
			dialog.show();

		}
	}

	/////////////////   TEMPORIZADOR COUNTDOWN
	private void startCountdown() {
		// Clearing both flags makes the new timer's ticks count, whether this call came from
		// continue or from onResume.
		paused = false;
		leaving = false;
		// En el nuevo countdown usar remainingMillis, no 10_000 fijo
		if (timer != null) {
			timer.cancel();
		}
		// Built from remainingMillis, so after a pause, a row tap or onPause the countdown goes on
		// from the last ticked value instead of starting over at 10,000 ms.
		timer = new TickCountdownTimer(remainingMillis, 100) {
			@Override
			public void onFinish() {
				// A timer stopped by a flag must not open the next screen, even if it reaches its
				// end.
				if (paused || leaving) {
					return;
				}
				// The beep preference "pito" also defaults to true.
				if (prefs.getBoolean("pito", true)) {
					AlertSound.playAlert(getApplicationContext());
				}
				if (prefs.getBoolean("voz", true)) {
					// Announces the first exercise's title as the routine is about to begin.
					String speakText2 = title1;
					speech.speak(speakText2);
				}
				// Empties the bar because the last tick can leave a small value, for example 80 ms
				// left gives 0 while 150 ms gives 1.
				progressBar.setProgress(0);

				// Definir el intent que abre la nueva actividad
				Intent intent = new Intent(WEnt03.this, ActivityFrags.class);
				// Iniciar la actividad
				startActivity(intent);

				// Passing 0 for both animations makes the switch to ActivityFrags instant.
				overridePendingTransition(0, 0); // DESACTIVAR ANIMACION INTENT
				// Finishes this activity and those below it in the task with the same affinity, so
				// back from ActivityFrags does not return to this screen or MainActivity.
				finishAffinity();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Stopping is checked on every tick, so a flag set by a button takes effect on the
				// next tick instead of at the end.
				if (!paused && !leaving) {

					// Integer division truncates, so 9,950 ms shows "9" and the last second shows
					// "0".
					secondsView.setText(String.valueOf(millisUntilFinished / 1000));
					statusView.setText("");
					// 100 ms units: 10,000 ms gives 100 and 2,549 ms gives 25.
					int progress = (int) (millisUntilFinished / 100);
					progressBar.setProgress(progress);

					// Saved only on ticks that count, so the resume point is the last time shown
					// on screen.
					remainingMillis = millisUntilFinished;
				} else {
					// remainingMillis is left unchanged here, which is what lets startCountdown
					// pick up at the same point.
					cancel();  //cancelar el countdown
				}
			}
		};
		timer.start();

		// Spoken after the timer starts, and again on every resume from onResume or continue,
		// since each path runs through this method.
		if (prefs.getBoolean("voz", true)) {
			String onstart = getResources().getString(R.string.start2);
			speech.speak(onstart);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The lead-in stops while the screen is hidden and goes on in onResume.
		resumeCountdown = timer != null && !paused && !leaving;
		// The timer is cancelled without touching remainingMillis, so it doesn't tick while hidden
		// and can resume from its last value.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before restarting so a later resume without a new onPause decision does not
		// start a second countdown.
		if (resumeCountdown) {
			resumeCountdown = false;
			startCountdown();
		}
	}
}
