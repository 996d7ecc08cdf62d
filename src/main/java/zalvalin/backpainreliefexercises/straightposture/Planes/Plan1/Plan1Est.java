/*
 * Shows the progress screen of one four-week plan: a header image and title, a progress bar with a
 * percentage and days left read from the "EstPlan1" preferences, and four week tabs that each swap
 * a day-list fragment into content_main. The chosen week is kept as four boolean flags in the same
 * preferences, written on every tab click and read back in onCreate, so the screen reopens on the
 * last week picked. The selectWeek methods restyle the tabs, showFragment swaps the fragment, and
 * InfoDialog reads the static resource ids set in onCreate. Leaving the screen goes to
 * MainActivity.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan1;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;

public class Plan1Est extends AppCompatActivity {


    /**
     * Resource ids of the plan's header image and texts; they are set in onCreate before the info
     * button is wired, and InfoDialog reads titleRes, descRes and coachRes from here.
     */
    public static int imageRes, titleRes, descRes, coachRes;
    /**
     * Static, so these refer to the views of the most recently created instance.
     */
    static ProgressBar progressBar;
    static TextView percentText, daysLeftText;
    TextView week1Label, week2Label, week3Label, week4Label;
    LinearLayout week1Button, week2Button, week3Button, week4Button;
    /**
     * The "EstPlan1" file holding the week flags, the progress total and the days left.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planes_est);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        prefs = getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);

        week1Label = (TextView) findViewById(R.id.textSemana1);
        week2Label = (TextView) findViewById(R.id.textSemana2);
        week3Label = (TextView) findViewById(R.id.textSemana3);
        week4Label = (TextView) findViewById(R.id.textSemana4);
        week1Button = (LinearLayout) findViewById(R.id.buttonSemana1);
        week2Button = (LinearLayout) findViewById(R.id.buttonSemana2);
        week3Button = (LinearLayout) findViewById(R.id.buttonSemana3);
        week4Button = (LinearLayout) findViewById(R.id.buttonSemana4);

        // Each tab highlights itself, shows its week's fragment and stores flags with exactly one
        // of the four set to true.
        week1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectWeek1();
                showFragment(new Plan1DiasFragment());
                // Each apply updates the in-memory preferences at once and writes to disk later,
                // so a getBoolean right after sees the new flag.
                prefs.edit().putBoolean("frag1Est1", true).apply();
                prefs.edit().putBoolean("frag2Est1", false).apply();
                prefs.edit().putBoolean("frag3Est1", false).apply();
                prefs.edit().putBoolean("frag4Est1", false).apply();
            }
        });

        week2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWeek2();
                showFragment(new Plan1DiasFragment2());
                prefs.edit().putBoolean("frag1Est1", false).apply();
                prefs.edit().putBoolean("frag2Est1", true).apply();
                prefs.edit().putBoolean("frag3Est1", false).apply();
                prefs.edit().putBoolean("frag4Est1", false).apply();
            }
        });

        week3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectWeek3();
                showFragment(new Plan1DiasFragment3());
                prefs.edit().putBoolean("frag1Est1", false).apply();
                prefs.edit().putBoolean("frag2Est1", false).apply();
                prefs.edit().putBoolean("frag3Est1", true).apply();
                prefs.edit().putBoolean("frag4Est1", false).apply();
            }
        });

        week4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWeek4();
                showFragment(new Plan1DiasFragment4());
                prefs.edit().putBoolean("frag1Est1", false).apply();
                prefs.edit().putBoolean("frag2Est1", false).apply();
                prefs.edit().putBoolean("frag3Est1", false).apply();
                prefs.edit().putBoolean("frag4Est1", true).apply();
            }
        });

        // Defaults make week 1 the choice on a first run, before any tab has stored its flags.
        boolean isFragment1Visible = prefs.getBoolean("frag1Est1", true);
        boolean isFragment2Visible = prefs.getBoolean("frag2Est1", false);
        boolean isFragment3Visible = prefs.getBoolean("frag3Est1", false);
        boolean isFragment4Visible = prefs.getBoolean("frag4Est1", false);

        // Checked in week order and only the first true flag is used; e.g. frag1Est1 false and
        // frag3Est1 true restores week 3.
        if (isFragment1Visible) {
            showFragment(new Plan1DiasFragment());
            selectWeek1();
        } else if (isFragment2Visible) {
            showFragment(new Plan1DiasFragment2());
            selectWeek2();
        } else if (isFragment3Visible) {
            showFragment(new Plan1DiasFragment3());
            selectWeek3();
        } else if (isFragment4Visible) {
            selectWeek4();
            showFragment(new Plan1DiasFragment4());
        }


        imageRes = R.drawable.est_plans_01;
        titleRes = R.string.est_plans_01;
        descRes = R.string.est_plans_01_desc;
        coachRes = R.string.est_plans_01_coach;

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed, so closing also opens MainActivity.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.titulo)).setText(titleRes);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // InfoDialog shows itself from its constructor; the local variable is not used
                // after.
                InfoDialog dialog = new InfoDialog(Plan1Est.this);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // With a maximum of 100 the stored total is read as a percentage: a stored 25 fills a
        // quarter of the bar and shows "25".
        progressBar.setMax(100);
        percentText = (TextView) findViewById(R.id.txt_percent);
        daysLeftText = (TextView) findViewById(R.id.txt_dias_restantes);

        progressBar.setProgress(prefs.getInt("EstPlan1TOTAL", 0));
        percentText.setText(String.valueOf(prefs.getInt("EstPlan1TOTAL", 0)));
        // Falls back to 28 days, four weeks of seven days, when no count has been stored yet.
        daysLeftText.setText(String.valueOf(prefs.getInt("EstPlan1TOTALDIAS", 28)));


    }

    /**
     * replace removes whatever fragment sits in content_main; commit is scheduled on the main
     * thread rather than run at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Each selectWeek method sets all four tabs, one with the blue background and
     * HomeRutinasActive, the rest transparent with HomeRutinasActiveB, so any earlier highlight is
     * cleared whichever tab held it.
     */
    public void selectWeek1() {
        week1Button.setBackgroundResource(R.drawable.fondo_round_blue_20);
        week1Label.setTextAppearance(Plan1Est.this, R.style.HomeRutinasActive);
        week2Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week2Label.setTextAppearance(Plan1Est.this, R.style.HomeRutinasActiveB);
        week3Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week3Label.setTextAppearance(Plan1Est.this, R.style.HomeRutinasActiveB);
        week4Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week4Label.setTextAppearance(Plan1Est.this, R.style.HomeRutinasActiveB);
    }

    public void selectWeek2() {
        week1Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week1Label.setTextAppearance(Plan1Est.this, R.style.HomeRutinasActiveB);
        week2Button.setBackgroundResource(R.drawable.fondo_round_blue_20);
        week2Label.setTextAppearance(Plan1Est.this, R.style.HomeRutinasActive);
        week3Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week3Label.setTextAppearance(Plan1Est.this, R.style.HomeRutinasActiveB);
        week4Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week4Label.setTextAppearance(Plan1Est.this, R.style.HomeRutinasActiveB);
    }

    public void selectWeek3() {
        week1Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week1Label.setTextAppearance(Plan1Est.this, R.style.HomeRutinasActiveB);
        week2Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week2Label.setTextAppearance(Plan1Est.this, R.style.HomeRutinasActiveB);
        week3Button.setBackgroundResource(R.drawable.fondo_round_blue_20);
        week3Label.setTextAppearance(Plan1Est.this, R.style.HomeRutinasActive);
        week4Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week4Label.setTextAppearance(Plan1Est.this, R.style.HomeRutinasActiveB);
    }

    public void selectWeek4() {
        week1Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week1Label.setTextAppearance(Plan1Est.this, R.style.HomeRutinasActiveB);
        week2Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week2Label.setTextAppearance(Plan1Est.this, R.style.HomeRutinasActiveB);
        week3Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week3Label.setTextAppearance(Plan1Est.this, R.style.HomeRutinasActiveB);
        week4Button.setBackgroundResource(R.drawable.fondo_round_blue_20);
        week4Label.setTextAppearance(Plan1Est.this, R.style.HomeRutinasActive);
    }

    /**
     * Does not call super: this activity is finished and MainActivity started in its place.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(Plan1Est.this, MainActivity.class));
    }

    /**
     * Bottom dialog showing the plan's title, description and coach text with an OK button that
     * dismisses it.
     */
    public class InfoDialog {

        InfoDialog(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // ColorDrawable(0) is fully transparent, so only the dialog layout's own background
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.dialog_info_planes);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);

            // Uses the static resource ids assigned in onCreate.
            textRutina.setText(titleRes);
            textDesc.setText(descRes);
            textCoach.setText(coachRes);

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
