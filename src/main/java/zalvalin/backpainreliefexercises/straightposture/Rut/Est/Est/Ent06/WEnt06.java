/*
 * Shows one routine as a list of fifteen exercises, with a short lead-in countdown before the
 * routine starts. onCreate fills the public static title, description, image and video fields for
 * each slot, binds them to numbered views, and wires each row to open DetailActCls with that
 * slot's four values. The countdown depends on startTimer and two shared flags: pause, info,
 * settings, row taps and back set suspended or leaving, and the running timer cancels itself on
 * its next tick when it sees either one. remainingMillis keeps the time left, so a later start
 * continues from there. When the countdown ends, it plays the optional alert and speech, opens
 * ActivityFrags and finishes the task's activities.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06;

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

import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.UserSettingsActivity;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.w.ActivityFrags;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class WEnt06 extends
		androidx.appcompat.app.AppCompatActivity {

	/**
	 * Shows the time left in tenths of a second. It is rotated 180 degrees in onCreate, so it
	 * drains toward the opposite end from an unrotated bar.
	 */
	private ProgressBar progressBar;
	/**
	 * Shows the whole seconds left, rounded down, on every tick.
	 */
	private TextView timerText;
	/**
	 * Holds the start prompt until the first tick clears it.
	 */
	private TextView statusText;

	/**
	 * Created in onCreate before any button can be tapped. It speaks the pause message, the start
	 * cue and the closing announcement when "voz" is on.
	 */
	private SpeechHelper speech = null;

	/**
	 * Set by pause, info, settings and row taps, and cleared only by startTimer. Any tick that
	 * sees it set cancels the timer.
	 */
	private boolean suspended = false;
	private TickCountdownTimer timer;
	/**
	 * Set in onPause only when a timer exists and neither flag is set. This way a countdown that
	 * the system interrupted, rather than the user, restarts in onResume.
	 */
	private boolean resumeCountdown = false;
	/**
	 * Set by row taps and back. Besides stopping the timer, it keeps onFinish from opening the
	 * next screen.
	 */
	private boolean leaving = false;
	/**
	 * Starts at 10 seconds and is overwritten on every tick, so it trails real time by at most one
	 * tick. For example, pausing after a tick that reported 6400 makes the next start count down
	 * from 6400.
	 */
	private long remainingMillis = 10000L;

	/**
	 * Read by the pause button and the timer callbacks, which all run after onCreate has assigned
	 * it.
	 */
	private SharedPreferences prefs;

	/**
	 * Header resource ids, read both by onCreate and by InfoDialog.
	 */
	public static int titleRes;
	public static int descRes;
	public static int exerciseImageRes;
	public static int coachRes;

	/**
	 * Fifteen slots, each with a title, description, image reference and video value. Because the
	 * fields are static, they hold whatever the last instance wrote in onCreate, and other classes
	 * can read them without an Intent.
	 */
	public static String title1;
	public static String desc1;
	public static String gif1;
	public static String video1;

	public static String title2;
	public static String desc2;
	public static String gif2;
	public static String video2;

	public static String title3;
	public static String desc3;
	public static String gif3;
	public static String video3;

	public static String title4;
	public static String desc4;
	public static String gif4;
	public static String video4;

	public static String title5;
	public static String desc5;
	public static String gif5;
	public static String video5;

	public static String title6;
	public static String desc6;
	public static String gif6;
	public static String video6;

	public static String title7;
	public static String desc7;
	public static String gif7;
	public static String video7;

	public static String title8;
	public static String desc8;
	public static String gif8;
	public static String video8;

	public static String title9;
	public static String desc9;
	public static String gif9;
	public static String video9;

	public static String title10;
	public static String desc10;
	public static String gif10;
	public static String video10;

	public static String title11;
	public static String desc11;
	public static String gif11;
	public static String video11;

	public static String title12;
	public static String desc12;
	public static String gif12;
	public static String video12;

	public static String title13;
	public static String desc13;
	public static String gif13;
	public static String video13;

	public static String title14;
	public static String desc14;
	public static String gif14;
	public static String video14;

	public static String title15;
	public static String desc15;
	public static String gif15;
	public static String video15;

	/**
	 * Kept as text because this file only displays them: every row shows exerciseSeconds, and the
	 * info dialog shows both values.
	 */
	public static String exerciseSeconds;
	public static String restSeconds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Locks the screen to portrait before the layout is inflated.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The layout must contain every id looked up below. A missing id returns null and the
		// following cast or call throws a NullPointerException.
		setContentView(R.layout.activity_clase);

		// Set before any view or dialog uses them, because InfoDialog reads these same static
		// fields.
		exerciseImageRes = R.drawable.est_warm_06;
		titleRes = R.string.est_warm_06;
		descRes = R.string.Desc_estiramientoa;
		coachRes = R.string.est_plans_03_coach;

		((ImageView) findViewById(R.id.image))
				.setImageResource(exerciseImageRes);
		((TextView) findViewById(R.id.titulo))
				.setText(titleRes);
		((TextView) findViewById(R.id.desc))
				.setText(descRes);

		// The same 30 appears on all fifteen rows, while 15 appears only in the info dialog.
		exerciseSeconds="30";
		restSeconds="15";

		// Slots are filled in display order, but the numbers in the resource names do not follow
		// the slot numbers; for example, slot 3 uses est_23 and slot 13 uses est_15.
		title1 = getResources().getString(R.string.est_53);
		desc1 = getResources().getString(R.string.Desc_est_53);
		gif1 = ExerciseImages.exerciseImage53;
		// The video value is passed unchanged to the detail screen in that row's intent; this
		// class never reads it.
		video1= EncodedKeys.encLowerQ0;

		title2 = getResources().getString(R.string.est_54);
		desc2 = getResources().getString(R.string.Desc_est_54);
		gif2 = ExerciseImages.exerciseImage54;
		video2= EncodedKeys.encLowerR0;

		title3 = getResources().getString(R.string.est_23);
		desc3 = getResources().getString(R.string.Desc_est_23);
		gif3 = ExerciseImages.exerciseImage23;
		video3= EncodedKeys.encUpperM;

		title4 = getResources().getString(R.string.est_17);
		desc4 = getResources().getString(R.string.Desc_est_17);
		gif4 = ExerciseImages.exerciseImage17;
		video4= EncodedKeys.encUpperG;

		title5 = getResources().getString(R.string.est_18);
		desc5 = getResources().getString(R.string.Desc_est_18);
		gif5 = ExerciseImages.exerciseImage18;
		video5= EncodedKeys.encUpperH;

		title6 = getResources().getString(R.string.est_65);
		desc6 = getResources().getString(R.string.Desc_est_65);
		gif6 = ExerciseImages.exerciseImage65;
		video6= EncodedKeys.encUpperC0;

		title7 = getResources().getString(R.string.est_66);
		desc7 = getResources().getString(R.string.Desc_est_66);
		gif7 = ExerciseImages.exerciseImage66;
		video7= EncodedKeys.encUpperD0;

		title8 = getResources().getString(R.string.est_24);
		desc8 = getResources().getString(R.string.Desc_est_24);
		gif8 = ExerciseImages.exerciseImage24;
		video8= EncodedKeys.encUpperN;

		title9 = getResources().getString(R.string.est_25);
		desc9 = getResources().getString(R.string.Desc_est_25);
		gif9 = ExerciseImages.exerciseImage25;
		video9= EncodedKeys.encUpperO;

		title10 = getResources().getString(R.string.est_37);
		desc10 = getResources().getString(R.string.Desc_est_37);
		gif10 = ExerciseImages.exerciseImage37;
		video10= EncodedKeys.encLowerA0;

		title11 = getResources().getString(R.string.est_38);
		desc11 = getResources().getString(R.string.Desc_est_38);
		gif11 = ExerciseImages.exerciseImage38;
		video11= EncodedKeys.encLowerB0;

		title12 = getResources().getString(R.string.est_52);
		desc12 = getResources().getString(R.string.Desc_est_52);
		gif12 = ExerciseImages.exerciseImage52;
		video12= EncodedKeys.encLowerP0;

		title13 = getResources().getString(R.string.est_15);
		desc13 = getResources().getString(R.string.Desc_est_15);
		gif13 = ExerciseImages.exerciseImage15;
		video13= EncodedKeys.encUpperE;

		title14 = getResources().getString(R.string.est_16);
		desc14 = getResources().getString(R.string.Desc_est_16);
		gif14 = ExerciseImages.exerciseImage16;
		video14= EncodedKeys.encUpperF;

		title15 = getResources().getString(R.string.est_69);
		desc15 = getResources().getString(R.string.Desc_est_69);
		gif15 = ExerciseImages.exerciseImage69;
		video15= EncodedKeys.encUpperG0;

		((TextView) findViewById(R.id.text01)).setText(title1);
		((TextView) findViewById(R.id.text02)).setText(title2);
		((TextView) findViewById(R.id.text03)).setText(title3);
		((TextView) findViewById(R.id.text04)).setText(title4);
		((TextView) findViewById(R.id.text05)).setText(title5);
		((TextView) findViewById(R.id.text06)).setText(title6);
		((TextView) findViewById(R.id.text07)).setText(title7);
		((TextView) findViewById(R.id.text08)).setText(title8);
		((TextView) findViewById(R.id.text09)).setText(title9);
		((TextView) findViewById(R.id.text10)).setText(title10);
		((TextView) findViewById(R.id.text11)).setText(title11);
		((TextView) findViewById(R.id.text12)).setText(title12);
		((TextView) findViewById(R.id.text13)).setText(title13);
		((TextView) findViewById(R.id.text14)).setText(title14);
		((TextView) findViewById(R.id.text15)).setText(title15);

		// Glide tied to this activity loads each image reference into the matching view
		// asynchronously, and stops the loads when the activity is destroyed.
		GifImageView gifImageView1 = findViewById(R.id.gif01);
		Glide.with(this).load(gif1).into(gifImageView1);
		GifImageView gifImageView2 = findViewById(R.id.gif02);
		Glide.with(this).load(gif2).into(gifImageView2);
		GifImageView gifImageView3 = findViewById(R.id.gif03);
		Glide.with(this).load(gif3).into(gifImageView3);
		GifImageView gifImageView4 = findViewById(R.id.gif04);
		Glide.with(this).load(gif4).into(gifImageView4);
		GifImageView gifImageView5 = findViewById(R.id.gif05);
		Glide.with(this).load(gif5).into(gifImageView5);
		GifImageView gifImageView6 = findViewById(R.id.gif06);
		Glide.with(this).load(gif6).into(gifImageView6);
		GifImageView gifImageView7 = findViewById(R.id.gif07);
		Glide.with(this).load(gif7).into(gifImageView7);
		GifImageView gifImageView8 = findViewById(R.id.gif08);
		Glide.with(this).load(gif8).into(gifImageView8);
		GifImageView gifImageView9 = findViewById(R.id.gif09);
		Glide.with(this).load(gif9).into(gifImageView9);
		GifImageView gifImageView10 = findViewById(R.id.gif10);
		Glide.with(this).load(gif10).into(gifImageView10);
		GifImageView gifImageView11 = findViewById(R.id.gif11);
		Glide.with(this).load(gif11).into(gifImageView11);
		GifImageView gifImageView12 = findViewById(R.id.gif12);
		Glide.with(this).load(gif12).into(gifImageView12);
		GifImageView gifImageView13 = findViewById(R.id.gif13);
		Glide.with(this).load(gif13).into(gifImageView13);
		GifImageView gifImageView14 = findViewById(R.id.gif14);
		Glide.with(this).load(gif14).into(gifImageView14);
		GifImageView gifImageView15 = findViewById(R.id.gif15);
		Glide.with(this).load(gif15).into(gifImageView15);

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

		// Each listener below reads its slot's static fields at tap time, not at registration, so
		// any later rewrite of those fields changes what the tap sends.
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

		// Setting both flags before leaving has two effects: a running countdown cancels itself on
		// its next tick, and onPause does not arm resumeCountdown. Returning from the detail
		// screen therefore leaves the countdown stopped until the start button is pressed.
		layoutEjer01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				suspended = true;
				leaving = true;
				// The four extra keys, titulo, desc, gif and video, are the contract with
				// DetailActCls; renaming one here alone changes what that screen receives.
				Intent in = new Intent(getApplicationContext(), DetailActCls.class);
				in.putExtra("titulo", title1);
				in.putExtra("desc", desc1);
				in.putExtra("gif", gif1);
				in.putExtra("video", video1);
				startActivity(in);
			}
		});

		// Same as the first row, for slot 2. Rows 3 to 15 below repeat the pattern with only the
		// slot number changed.
		layoutEjer02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				suspended = true;
				leaving = true;
				Intent in = new Intent(getApplicationContext(), DetailActCls.class);
				in.putExtra("titulo", title2);
				in.putExtra("desc", desc2);
				in.putExtra("gif", gif2);
				in.putExtra("video", video2);
				startActivity(in);
			}
		});

		layoutEjer03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				suspended = true;
				leaving = true;
				Intent in = new Intent(getApplicationContext(), DetailActCls.class);
				in.putExtra("titulo", title3);
				in.putExtra("desc", desc3);
				in.putExtra("gif", gif3);
				in.putExtra("video", video3);
				startActivity(in);
			}
		});

		layoutEjer04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				suspended = true;
				leaving = true;
				Intent in = new Intent(getApplicationContext(), DetailActCls.class);
				in.putExtra("titulo", title4);
				in.putExtra("desc", desc4);
				in.putExtra("gif", gif4);
				in.putExtra("video", video4);
				startActivity(in);
			}
		});

		layoutEjer05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				suspended = true;
				leaving = true;
				Intent in = new Intent(getApplicationContext(), DetailActCls.class);
				in.putExtra("titulo", title5);
				in.putExtra("desc", desc5);
				in.putExtra("gif", gif5);
				in.putExtra("video", video5);
				startActivity(in);
			}
		});

		layoutEjer06.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				suspended = true;
				leaving = true;
				Intent in = new Intent(getApplicationContext(), DetailActCls.class);
				in.putExtra("titulo", title6);
				in.putExtra("desc", desc6);
				in.putExtra("gif", gif6);
				in.putExtra("video", video6);
				startActivity(in);
			}
		});

		layoutEjer07.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				suspended = true;
				leaving = true;
				Intent in = new Intent(getApplicationContext(), DetailActCls.class);
				in.putExtra("titulo", title7);
				in.putExtra("desc", desc7);
				in.putExtra("gif", gif7);
				in.putExtra("video", video7);
				startActivity(in);
			}
		});

		layoutEjer08.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				suspended = true;
				leaving = true;
				Intent in = new Intent(getApplicationContext(), DetailActCls.class);
				in.putExtra("titulo", title8);
				in.putExtra("desc", desc8);
				in.putExtra("gif", gif8);
				in.putExtra("video", video8);
				startActivity(in);
			}
		});

		layoutEjer09.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				suspended = true;
				leaving = true;
				Intent in = new Intent(getApplicationContext(), DetailActCls.class);
				in.putExtra("titulo", title9);
				in.putExtra("desc", desc9);
				in.putExtra("gif", gif9);
				in.putExtra("video", video9);
				startActivity(in);
			}
		});

		layoutEjer10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				suspended = true;
				leaving = true;
				Intent in = new Intent(getApplicationContext(), DetailActCls.class);
				in.putExtra("titulo", title10);
				in.putExtra("desc", desc10);
				in.putExtra("gif", gif10);
				in.putExtra("video", video10);
				startActivity(in);
			}
		});

		layoutEjer11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				suspended = true;
				leaving = true;
				Intent in = new Intent(getApplicationContext(), DetailActCls.class);
				in.putExtra("titulo", title11);
				in.putExtra("desc", desc11);
				in.putExtra("gif", gif11);
				in.putExtra("video", video11);
				startActivity(in);
			}
		});

		layoutEjer12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				suspended = true;
				leaving = true;
				Intent in = new Intent(getApplicationContext(), DetailActCls.class);
				in.putExtra("titulo", title12);
				in.putExtra("desc", desc12);
				in.putExtra("gif", gif12);
				in.putExtra("video", video12);
				startActivity(in);
			}
		});

		layoutEjer13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				suspended = true;
				leaving = true;
				Intent in = new Intent(getApplicationContext(), DetailActCls.class);
				in.putExtra("titulo", title13);
				in.putExtra("desc", desc13);
				in.putExtra("gif", gif13);
				in.putExtra("video", video13);
				startActivity(in);
			}
		});

		layoutEjer14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				suspended = true;
				leaving = true;
				Intent in = new Intent(getApplicationContext(), DetailActCls.class);
				in.putExtra("titulo", title14);
				in.putExtra("desc", desc14);
				in.putExtra("gif", gif14);
				in.putExtra("video", video14);
				startActivity(in);
			}
		});

		// The last row follows the same pattern for slot 15, which ends the list.
		layoutEjer15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				suspended = true;
				leaving = true;
				Intent in = new Intent(getApplicationContext(), DetailActCls.class);
				in.putExtra("titulo", title15);
				in.putExtra("desc", desc15);
				in.putExtra("gif", gif15);
				in.putExtra("video", video15);
				startActivity(in);
			}
		});

		progressBar = findViewById(R.id.progressBar);
		// Flips the bar so that a falling progress value shrinks it from the other side.
		progressBar.setRotation(180);
		timerText = findViewById(R.id.timer);
		statusText = findViewById(R.id.timer2);
		// The first tick replaces this prompt with an empty string, so it stays visible only until
		// the countdown starts.
		statusText.setText(R.string.start);

		// init receives this activity as its context. It runs in onCreate, so no click or timer
		// callback can reach a null helper.
		speech = new SpeechHelper();
		speech.init(this);


		ImageView buttonClose = findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes through onBackPressed, so the close icon also sets leaving and opens
				// MainActivity, just like the back key.
				onBackPressed();
			}
		});


		ImageView buttonMenu = findViewById(R.id.buttonMenu);
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu does not touch either flag, so a running countdown keeps going behind
				// the dialog.
				new MenuDialog(WEnt06.this);
			}
		});

		ImageView buttonEditar=findViewById(R.id.buttonEditar);
		buttonEditar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets only suspended. onPause then sees that flag and does not arm
				// resumeCountdown, so after returning from settings the countdown stays stopped
				// until started again.
				suspended = true;
				startActivity(new Intent(getApplication(), UserSettingsActivity.class));			}
		});

		// Assigned before onCreate returns, so every listener and timer callback that reads it
		// runs after this line.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		ImageView buttonInfo=findViewById(R.id.buttonInfo);
		buttonInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next tick cancels the timer. Dismissing the dialog does not restart it; only
				// the start button does.
				suspended = true;
				new InfoDialog(WEnt06.this);
			}
		});

		ImageView BCut = findViewById(R.id.continuar);
		BCut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Also serves as resume after a pause, because startTimer clears the flags and
				// builds a new timer from remainingMillis. Pressing it while a countdown runs
				// cancels the old timer first, so only one ever ticks.
				startTimer();
			}
		});

		ImageView BDesc = findViewById(R.id.pausa);
		BDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Speaks only when "voz" is true; a missing key counts as true.
				if (prefs.getBoolean("voz", true)) {
					String sn_pause = WEnt06.this.getResources().getString(R.string.sn_pause);
					speech.speak(sn_pause);
				}
				// Pausing only sets the flag. The timer stops on its next tick, up to 100 ms
				// later, and remainingMillis keeps that last tick's value.
				suspended = true;
			}
		});

		onNewIntent(getIntent());
	}

	/**
	 * Builds and shows its dialog inside the constructor, and callers discard the instance. The
	 * content comes from the static header fields and the two duration strings.
	 */
	public class InfoDialog {
		InfoDialog(Context context) {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			// A transparent window background means only the layout's own content is drawn.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_info);
			// Sizing must follow setContentView. The dialog fills the width, its height wraps the
			// content, and the gravity below anchors it to the bottom of the screen.
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.getWindow().setGravity(Gravity.BOTTOM);

			// These lookups work only because setContentView has already inflated dialog_info.
			TextView mRutina = (TextView) dialog.findViewById(R.id.textRutina);
			mRutina.setText(titleRes);
			TextView mDesc = (TextView) dialog.findViewById(R.id.textDesc);
			mDesc.setText(descRes);
			TextView mTime1 = (TextView) dialog.findViewById(R.id.textTimeEx);
			mTime1.setText(exerciseSeconds);
			TextView mTime2 = (TextView) dialog.findViewById(R.id.textTimeRest);
			mTime2.setText(restSeconds);
			TextView mCoach = (TextView) dialog.findViewById(R.id.textCoach);
			mCoach.setText(coachRes);
			Button okButton = (Button) dialog.findViewById(R.id.buttonOk);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only dismisses the dialog; it does not clear suspended, so the countdown
					// stays stopped.
					dialog.dismiss();
				}
			});

			dialog.show();
		}
	}

	// Countdown resumes from the time left when it was last stopped.
	private void startTimer() {
		// Both flags are cleared first. Otherwise the new timer's first tick would see a leftover
		// flag and cancel itself at once.
		suspended = false;
		leaving = false;
		// Cancelling the previous timer stops two timers from ticking and both writing
		// remainingMillis.
		if (timer != null) {
			timer.cancel();
		}
		// Counts down from whatever remainingMillis holds, in 100 ms steps.
		timer = new TickCountdownTimer(remainingMillis, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Cancelling from inside onTick is how pause, exit and navigation take effect.
				// onPause also cancels this timer directly while the screen is hidden.
				if (suspended || leaving) {
					cancel();
					return;
				}

				// Integer division rounds down, so 9950 ms shows as 9.
				timerText.setText(String.valueOf(millisUntilFinished / 1000));
				statusText.setText("");

				// Progress is measured in tenths of a second, so 9950 ms gives 99. The bar's
				// maximum is not set here and comes from the layout.
				int timeLeft = (int) (millisUntilFinished / 100);
				progressBar.setProgress(timeLeft);

				// Written after the views update, so a pause keeps the value that the last tick
				// displayed.
				remainingMillis = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				// Stops the next screen from opening if a flag was set after the last tick checked
				// it.
				if (suspended || leaving) {
					return;
				}
				// The alert plays only when "pito" is true; a missing key counts as true.
				if (prefs.getBoolean("pito", true)) {
					AlertSound.playAlert(getApplicationContext());
				}

				if (prefs.getBoolean("voz", true)) {
					// Announces the first slot's title, not a fixed phrase, so its text changes
					// whenever slot 1 changes.
					String ready = WEnt06.title1;
					speech.speak(ready);
				}

				// Empties the bar, because the last tick may have left it slightly above zero.
				progressBar.setProgress(0);

				Intent in = new Intent(WEnt06.this, ActivityFrags.class);
				startActivity(in);
				// Passing 0 and 0 turns off the transition animation to ActivityFrags.
				overridePendingTransition(0, 0);
				// Finishes this activity and those below it in the task that share its affinity,
				// so back from ActivityFrags does not return here.
				finishAffinity();
			}
		};
		timer.start();

		if (prefs.getBoolean("voz", true)) {
			String ready = getResources().getString(R.string.start2);
			speech.speak(ready);
		}
	}

	@Override
	protected void onPause() {
		// Evaluates the flags before cancelling, so only a countdown the user left running is
		// marked for restart.
		super.onPause();
		// The lead-in stops while the screen is hidden and goes on in onResume.
		resumeCountdown = timer != null && !suspended && !leaving;
		if (timer != null) {
			// Cancelling is needed because the system does not set suspended or leaving. Without
			// it, the timer would keep ticking while hidden and could reach onFinish.
			timer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resumeCountdown) {
			// Cleared before restarting, so a later onResume without a fresh onPause does not
			// start the timer a second time.
			resumeCountdown = false;
			startTimer();
		}
	}

	@Override
	public void onBackPressed() {
		// Set before finish, so a pending tick cancels the timer and onPause does not arm
		// resumeCountdown.
		leaving = true;
		finish();
		// The default back handling is replaced: this screen closes and MainActivity opens as a
		// new screen.
		startActivity(new Intent(this, MainActivity.class));
	}
}
