/*
 * Shows one four-week exercise plan: four week tabs swap the fragment inside content_main and
 * store the chosen week in the private "EstPlan3" preferences as four boolean flags, so the same
 * week reopens on the next visit. onCreate wires the tabs and restores the stored week, then fills
 * the header from resource ids kept in static fields, which the inner InfoDialog reads back. It
 * also shows progress from the stored integers "EstPlan3TOTAL" and "EstPlan3TOTALDIAS". The back
 * key and the close icon both finish this screen and start MainActivity.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan3;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;

public class Plan3Est extends AppCompatActivity {

    /**
     * These resource ids stay 0 until onCreate assigns them, and being static they hold the values
     * of the last instance created.
     */
    static public int imageRes;
    static public int titleRes;
    static public int descRes;
    static public int coachRes;
    /**
     * Static view references point at the views of the most recently created instance.
     */
    static ProgressBar progressBar;
    static TextView percentText,daysLeftText;
    /**
     * Holds the four week flags and the two progress totals read in onCreate.
     */
    SharedPreferences prefs;

    LinearLayout weekButton1, weekButton2, weekButton3, weekButton4;
    TextView weekText1, weekText2, weekText3, weekText4;

    /**
     * replace removes whatever fragment is in content_main, so only one week's fragment is shown
     * at a time; commit schedules the change rather than running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Each of the four highlight methods restyles all four tabs: the chosen one gets the blue
     * background and the HomeRutinasActive style, the rest get the transparent background and
     * HomeRutinasActiveB. This clears the previous selection whichever tab it was, and it needs
     * all eight week views found first.
     */
    public void highlightWeek1() {
        weekButton1.setBackgroundResource(R.drawable.fondo_round_blue_20);
        weekText1.setTextAppearance(this, R.style.HomeRutinasActive);
        weekButton2.setBackgroundResource(R.drawable.fondo_round_transp_20);
        weekText2.setTextAppearance(this, R.style.HomeRutinasActiveB);
        weekButton3.setBackgroundResource(R.drawable.fondo_round_transp_20);
        weekText3.setTextAppearance(this, R.style.HomeRutinasActiveB);
        weekButton4.setBackgroundResource(R.drawable.fondo_round_transp_20);
        weekText4.setTextAppearance(this, R.style.HomeRutinasActiveB);
    }

    public void highlightWeek2() {
        weekButton1.setBackgroundResource(R.drawable.fondo_round_transp_20);
        weekText1.setTextAppearance(this, R.style.HomeRutinasActiveB);
        weekButton2.setBackgroundResource(R.drawable.fondo_round_blue_20);
        weekText2.setTextAppearance(this, R.style.HomeRutinasActive);
        weekButton3.setBackgroundResource(R.drawable.fondo_round_transp_20);
        weekText3.setTextAppearance(this, R.style.HomeRutinasActiveB);
        weekButton4.setBackgroundResource(R.drawable.fondo_round_transp_20);
        weekText4.setTextAppearance(this, R.style.HomeRutinasActiveB);
    }

    public void highlightWeek3() {
        weekButton1.setBackgroundResource(R.drawable.fondo_round_transp_20);
        weekText1.setTextAppearance(this, R.style.HomeRutinasActiveB);
        weekButton2.setBackgroundResource(R.drawable.fondo_round_transp_20);
        weekText2.setTextAppearance(this, R.style.HomeRutinasActiveB);
        weekButton3.setBackgroundResource(R.drawable.fondo_round_blue_20);
        weekText3.setTextAppearance(this, R.style.HomeRutinasActive);
        weekButton4.setBackgroundResource(R.drawable.fondo_round_transp_20);
        weekText4.setTextAppearance(this, R.style.HomeRutinasActiveB);
    }

    public void highlightWeek4() {
        weekButton1.setBackgroundResource(R.drawable.fondo_round_transp_20);
        weekText1.setTextAppearance(this, R.style.HomeRutinasActiveB);
        weekButton2.setBackgroundResource(R.drawable.fondo_round_transp_20);
        weekText2.setTextAppearance(this, R.style.HomeRutinasActiveB);
        weekButton3.setBackgroundResource(R.drawable.fondo_round_transp_20);
        weekText3.setTextAppearance(this, R.style.HomeRutinasActiveB);
        weekButton4.setBackgroundResource(R.drawable.fondo_round_blue_20);
        weekText4.setTextAppearance(this, R.style.HomeRutinasActive);
    }

    @Override
    public void onBackPressed() {
        // Instead of popping back to an earlier screen, this closes the plan and opens
        // MainActivity as a new activity; the close icon reuses this path.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planes_est);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Every key this screen reads or writes lives in this one private file.
        prefs = getSharedPreferences("EstPlan3", MODE_PRIVATE);

        // The text views and buttons must all be found before the restore step below calls a
        // highlight method, which dereferences all eight.
        weekText1 = findViewById(R.id.textSemana1);
        weekText2 = findViewById(R.id.textSemana2);
        weekText3 = findViewById(R.id.textSemana3);
        weekText4 = findViewById(R.id.textSemana4);

        weekButton1 = findViewById(R.id.buttonSemana1);
        weekButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightWeek1();
                showFragment(new Plan3DaysFragment());
                // Writing one flag true and the other three false keeps exactly one week flag set,
                // which the restore chain below depends on; each put is applied as a separate
                // edit.
                prefs.edit().putBoolean("frag1Est3", true).apply();
                prefs.edit().putBoolean("frag2Est3", false).apply();
                prefs.edit().putBoolean("frag3Est3", false).apply();
                prefs.edit().putBoolean("frag4Est3", false).apply();
            }
        });

        weekButton2 = findViewById(R.id.buttonSemana2);
        weekButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightWeek2();
                showFragment(new Plan3DiasFragment());
                prefs.edit().putBoolean("frag1Est3", false).apply();
                prefs.edit().putBoolean("frag2Est3", true).apply();
                prefs.edit().putBoolean("frag3Est3", false).apply();
                prefs.edit().putBoolean("frag4Est3", false).apply();
            }
        });

        weekButton3 = findViewById(R.id.buttonSemana3);
        weekButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightWeek3();
                showFragment(new Plan3DiasFragment2());
                prefs.edit().putBoolean("frag1Est3", false).apply();
                prefs.edit().putBoolean("frag2Est3", false).apply();
                prefs.edit().putBoolean("frag3Est3", true).apply();
                prefs.edit().putBoolean("frag4Est3", false).apply();
            }
        });

        weekButton4 = findViewById(R.id.buttonSemana4);
        weekButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightWeek4();
                showFragment(new Plan3DiasFragment3());
                prefs.edit().putBoolean("frag1Est3", false).apply();
                prefs.edit().putBoolean("frag2Est3", false).apply();
                prefs.edit().putBoolean("frag3Est3", false).apply();
                prefs.edit().putBoolean("frag4Est3", true).apply();
            }
        });

        // Restore the last selected week; week 1 is the default
        boolean frag1 = prefs.getBoolean("frag1Est3", true);
        // Only frag1 defaults to true, so with nothing stored yet, week one is restored.
        boolean frag2 = prefs.getBoolean("frag2Est3", false);
        boolean frag3 = prefs.getBoolean("frag3Est3", false);
        boolean frag4 = prefs.getBoolean("frag4Est3", false);

        // The first true flag wins, checked from week one to week four; if all four were stored
        // false, no fragment is shown and no tab is highlighted.
        if (frag1) {
            showFragment(new Plan3DaysFragment());
            highlightWeek1();
        } else if (frag2) {
            showFragment(new Plan3DiasFragment());
            highlightWeek2();
        } else if (frag3) {
            showFragment(new Plan3DiasFragment2());
            highlightWeek3();
        } else if (frag4) {
            highlightWeek4();
            showFragment(new Plan3DiasFragment3());
        }

        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // These must be set before the info icon can open InfoDialog, which reads them from the
        // static fields.
        imageRes = R.drawable.est_plans_03;
        titleRes = R.string.est_plans_03;
        descRes = R.string.est_plans_03_desc;
        coachRes = R.string.est_plans_03_coach;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imageRes);
        TextView titleTView = findViewById(R.id.titulo);
        titleTView.setText(titleRes);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing InfoDialog builds and shows the dialog itself; the object is not
                // kept.
                new InfoDialog(Plan3Est.this);
            }
        });
        progressBar = findViewById(R.id.progressBar);
        // With a maximum of 100 the stored total acts as a percentage: a stored 25 fills a quarter
        // of the bar and the text shows "25".
        progressBar.setMax(100);
        percentText = findViewById(R.id.txt_percent);
        daysLeftText = findViewById(R.id.txt_dias_restantes);
        progressBar.setProgress(prefs.getInt("EstPlan3TOTAL", 0));
        percentText.setText(String.valueOf(prefs.getInt("EstPlan3TOTAL", 0)));
        // When no day count has been stored yet, 28 is shown.
        daysLeftText.setText(String.valueOf(prefs.getInt("EstPlan3TOTALDIAS", 28)));
    }

    /**
     * Inner class whose constructor does all the work: it builds, fills and shows a
     * bottom-anchored dialog with the plan's title, description and coach text.
     */
    public class InfoDialog {

        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // A window feature must be requested before setContentView, so the title bar is
            // removed first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes);
            // The width and height are set after setContentView so that they apply to the inflated
            // content; the dialog spans the full width and is only as tall as its text.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tv;
            tv = dialog.findViewById(R.id.textRutina);
            // Reads the static resource ids assigned in onCreate, so the text matches the plan
            // that this screen shows.
            tv.setText(titleRes);
            tv = dialog.findViewById(R.id.textDesc);
            tv.setText(descRes);
            tv = dialog.findViewById(R.id.textCoach);
            tv.setText(coachRes);

            Button aceptar = dialog.findViewById(R.id.buttonOk);
            // The Ok button dismisses the dialog; because it is cancelable, the back key also
            // closes it.
            aceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
