/*
 * Shows one exercise plan's screen with four week tabs. Tapping a tab highlights it, swaps that
 * week's days fragment into R.id.content_main, and saves the choice as four booleans in the
 * "EstPlan2" preferences, so onCreate can reopen the same week. onCreate also fills in the plan's
 * image and title, and reads the "EstPlan2TOTAL" value into both the progress bar and the percent
 * text. It reads "EstPlan2TOTALDIAS" into the days-left text, using 28 when that key was never
 * stored. InfoDialog reads the static resource ids that onCreate assigns, and both back and close
 * return to MainActivity.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;

public class Plan2Est extends AppCompatActivity {
    /**
     * Static ids shared with InfoDialog, which reads them when it is built; they stay 0 until
     * onCreate assigns them.
     */
    public static int titleResId, descResId, imageResId, coachResId;
    LinearLayout week1Button, week2Button, week3Button, week4Button;
    /**
     * These views are static, so every instance shares them, and each onCreate overwrites them
     * with its own views.
     */
    static ProgressBar progressBar;
    static TextView percentText;
    static TextView daysLeftText;
    TextView week1Label, week2Label, week3Label, week4Label;
    /**
     * Opened in onCreate before any listener is attached; the week listeners and the restore step
     * all read or write this one file.
     */
    SharedPreferences prefs;

    /**
     * Uses replace rather than add, so only one week fragment sits in content_main at a time;
     * commit schedules the change instead of running it at once.
     */
    public void showFragment(Fragment frag) {
        FragmentManager fragManager = getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragManager.beginTransaction();
        fragTransaction.replace(R.id.content_main, frag);
        fragTransaction.commit();
    }

    /**
     * The four selectWeek methods differ only in which tab gets the blue background and the
     * HomeRutinasActive style; the other three get the transparent background and
     * HomeRutinasActiveB. All eight views must already be found, or the calls hit null fields.
     */
    public void selectWeek1() {
        week1Button.setBackgroundResource(R.drawable.fondo_round_blue_20);
        week1Label.setTextAppearance(this, R.style.HomeRutinasActive);

        week2Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week2Label.setTextAppearance(this, R.style.HomeRutinasActiveB);

        week3Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week3Label.setTextAppearance(this, R.style.HomeRutinasActiveB);

        week4Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week4Label.setTextAppearance(this, R.style.HomeRutinasActiveB);

    }

    /**
     * Same pattern as selectWeek1, with week 2 as the highlighted tab.
     */
    public void selectWeek2() {
        week1Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week1Label.setTextAppearance(this, R.style.HomeRutinasActiveB);

        week2Button.setBackgroundResource(R.drawable.fondo_round_blue_20);
        week2Label.setTextAppearance(this, R.style.HomeRutinasActive);

        week3Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week3Label.setTextAppearance(this, R.style.HomeRutinasActiveB);

        week4Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week4Label.setTextAppearance(this, R.style.HomeRutinasActiveB);

    }

    /**
     * Same pattern, with week 3 highlighted.
     */
    public void selectWeek3() {
        week1Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week1Label.setTextAppearance(this, R.style.HomeRutinasActiveB);

        week2Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week2Label.setTextAppearance(this, R.style.HomeRutinasActiveB);

        week3Button.setBackgroundResource(R.drawable.fondo_round_blue_20);
        week3Label.setTextAppearance(this, R.style.HomeRutinasActive);

        week4Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week4Label.setTextAppearance(this, R.style.HomeRutinasActiveB);
    }

    /**
     * Same pattern, with week 4 highlighted.
     */
    public void selectWeek4() {
        week1Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week1Label.setTextAppearance(this, R.style.HomeRutinasActiveB);

        week2Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week2Label.setTextAppearance(this, R.style.HomeRutinasActiveB);

        week3Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week3Label.setTextAppearance(this, R.style.HomeRutinasActiveB);

        week4Button.setBackgroundResource(R.drawable.fondo_round_blue_20);
        week4Label.setTextAppearance(this, R.style.HomeRutinasActive);
    }

    @Override
    public void onBackPressed() {
        this.finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planes_est);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before the listeners and the restore chain below, since both use prefs.
        prefs = this.getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);

        // The labels are found before any tab can be tapped, because each selectWeek call restyles
        // all four.
        week1Label = findViewById(R.id.textSemana1);
        week2Label = findViewById(R.id.textSemana2);
        week3Label = findViewById(R.id.textSemana3);
        week4Label = findViewById(R.id.textSemana4);

        week1Button = findViewById(R.id.buttonSemana1);
        week1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectWeek1();
                showFragment(new Plan2DiasFragment());
                // All four keys are written on every tap so exactly one is true, which the restore
                // chain relies on. For example, tapping week 2 after week 1 flips frag1Est2 to
                // false and frag2Est2 to true.
                prefs.edit().putBoolean("frag1Est2", true).apply();
                prefs.edit().putBoolean("frag2Est2", false).apply();
                prefs.edit().putBoolean("frag3Est2", false).apply();
                prefs.edit().putBoolean("frag4Est2", false).apply();

            }

        });
        week2Button = findViewById(R.id.buttonSemana2);
        week2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWeek2();
                showFragment(new Plan2DiasFragment2());
                prefs.edit().putBoolean("frag1Est2", false).apply();
                prefs.edit().putBoolean("frag2Est2", true).apply();
                prefs.edit().putBoolean("frag3Est2", false).apply();
                prefs.edit().putBoolean("frag4Est2", false).apply();

            }
        });
        week3Button = findViewById(R.id.buttonSemana3);
        week3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWeek3();
                // Week 3 maps to Plan2DaysFragment; the restore branch for frag3 must show the
                // same class, or reopening would show a different week.
                showFragment(new Plan2DaysFragment());
                prefs.edit().putBoolean("frag1Est2", false).apply();
                prefs.edit().putBoolean("frag2Est2", false).apply();
                prefs.edit().putBoolean("frag3Est2", true).apply();
                prefs.edit().putBoolean("frag4Est2", false).apply();
            }
        });
        week4Button = findViewById(R.id.buttonSemana4);
        week4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWeek4();
                showFragment(new Plan2DiasFragment3());
                prefs.edit().putBoolean("frag1Est2", false).apply();
                prefs.edit().putBoolean("frag2Est2", false).apply();
                prefs.edit().putBoolean("frag3Est2", false).apply();
                prefs.edit().putBoolean("frag4Est2", true).apply();
            }
        });

        // Restore the week that was last selected (week 1 by default)
        final boolean[] frag1 = {prefs.getBoolean("frag1Est2", true)};
        // Defaults are frag1 true and the rest false, so a first launch with nothing stored opens
        // week 1.
        final boolean[] frag2 = {prefs.getBoolean("frag2Est2", false)};
        final boolean[] frag3 = {prefs.getBoolean("frag3Est2", false)};
        final boolean[] frag4 = {prefs.getBoolean("frag4Est2", false)};

        // The first true flag wins, checked from week 1 to week 4. If all four were false, no
        // fragment would be shown and no tab would be highlighted.
        if (frag1[0]) {
            showFragment(new Plan2DiasFragment());
            selectWeek1();
        } else if (frag2[0]) {
            showFragment(new Plan2DiasFragment2());
            selectWeek2();
        } else if (frag3[0]) {
            showFragment(new Plan2DaysFragment());
            selectWeek3();
        } else if (frag4[0]) {
            selectWeek4();
            showFragment(new Plan2DiasFragment3());
        }

        // Set in onCreate, before any tap can open InfoDialog, so the dialog always sees this
        // plan's ids.
        imageResId = R.drawable.est_plans_02;
        titleResId = R.string.est_plans_02;
        descResId = R.string.est_plans_02_desc;
        coachResId = R.string.est_plans_02_coach;


        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ImageView planImage = findViewById(R.id.image);
        // Uses the imageResId and titleResId assigned just above.
        planImage.setImageResource(imageResId);
        final TextView title = findViewById(R.id.titulo);
        title.setText(titleResId);

        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog by itself, so the new instance is
                // not kept.
                new InfoDialog(Plan2Est.this);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // With a max of 100, the stored total acts as a percent. For example, a stored 25 fills a
        // quarter of the bar and shows "25".
        progressBar.setMax(100);
        percentText = findViewById(R.id.txt_percent);
        daysLeftText = findViewById(R.id.txt_dias_restantes);
        progressBar.setProgress(prefs.getInt("EstPlan2TOTAL", 0));
        percentText.setText(String.valueOf(prefs.getInt("EstPlan2TOTAL", 0)));
        // Falls back to 28 when no count has been saved yet.
        daysLeftText.setText(String.valueOf(prefs.getInt("EstPlan2TOTALDIAS", 28)));

    }

    // Builds and shows the plan info dialog at the bottom of the screen
    public class InfoDialog {
        /**
         * The constructor does all the work, from building the dialog to showing it, with no other
         * methods.
         */
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);

            // Must precede setContentView, because Android rejects window features requested after
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes);
            // Applied after setContentView so the dialog spans the full width and is only as tall
            // as its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the animation style above, this anchors the dialog at the bottom edge
            // of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView rutina = dialog.findViewById(R.id.textRutina);
            // Reads the static ids that Plan2Est.onCreate assigned.
            rutina.setText(titleResId);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(descResId);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(coachResId);

            final Button ok = dialog.findViewById(R.id.buttonOk);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses only this dialog and leaves the activity as it is;
                    // setCancelable(true) also lets back or an outside tap close it.
                    dialog.dismiss();
                }
            });

            // Shown last, once every view and listener is in place.
            dialog.show();

        }

    }
}
