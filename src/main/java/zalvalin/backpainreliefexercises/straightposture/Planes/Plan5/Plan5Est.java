/*
 * Shows one four-week exercise plan: four week buttons each restyle themselves so only the chosen
 * one is highlighted, swap that week's fragment into the content area, and store the choice as
 * four booleans in the "EstPlan5" preferences so onCreate can reopen the same week later. onCreate
 * also fills the header image and title from resource ids kept in static fields, which the nested
 * InfoDialog reads to fill its bottom-aligned info dialog. The progress bar and the two counters
 * read totals from the same preferences. Back and the close button both finish this screen and
 * start MainActivity.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan5;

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
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;

public class Plan5Est extends AppCompatActivity {

    /**
     * These ids are set in onCreate and read again by InfoDialog when the info button is tapped,
     * so they hold plan 5 values only once onCreate has run; being static, they are shared by
     * every instance of this class.
     */
    public static int titleRes;
    public static int descRes;
    public static int imageRes;
    public static int coachRes;

    /**
     * Static view references are reassigned in each onCreate, so they point at the views of the
     * most recently created instance.
     */
    static ProgressBar progressBar;
    static TextView percentText;
    static TextView remainingDaysText;

    TextView week1Text;
    TextView week2Text;
    TextView week3Text;
    TextView week4Text;

    /**
     * Private preferences file holding the four selected-week flags and the progress totals read
     * in onCreate.
     */
    SharedPreferences prefs;

    LinearLayout week1Button;
    LinearLayout week2Button;
    LinearLayout week3Button;
    LinearLayout week4Button;

    // Puts the given fragment into the content area
    public void showFragment(Fragment newFragment) {

        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is already in content_main, so repeated week clicks
        // swap the content instead of stacking fragments; the transaction is not added to the back
        // stack.
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();

    }

    /**
     * Each selectWeek method sets all four buttons, not just the new one, so the earlier highlight
     * is cleared whichever week was active: the chosen week gets the blue background and
     * HomeRutinasActive, and the other three get the transparent background and
     * HomeRutinasActiveB.
     */
    public void selectWeek1() {
        week1Button.setBackgroundResource(R.drawable.fondo_round_blue_20);
        week1Text.setTextAppearance(this, R.style.HomeRutinasActive);
        week2Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week2Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
        week3Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week3Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
        week4Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week4Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
    }

    public void selectWeek2() {
        week1Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week1Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
        week2Button.setBackgroundResource(R.drawable.fondo_round_blue_20);
        week2Text.setTextAppearance(this, R.style.HomeRutinasActive);
        week3Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week3Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
        week4Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week4Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
    }

    public void selectWeek3() {
        week1Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week1Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
        week2Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week2Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
        week3Button.setBackgroundResource(R.drawable.fondo_round_blue_20);
        week3Text.setTextAppearance(this, R.style.HomeRutinasActive);
        week4Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week4Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
    }
    public void selectWeek4() {
        week1Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week1Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
        week2Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week2Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
        week3Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week3Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
        week4Button.setBackgroundResource(R.drawable.fondo_round_blue_20);
        week4Text.setTextAppearance(this, R.style.HomeRutinasActive);
    }
    @Override
    public void onBackPressed(){
        // Finishing before starting MainActivity removes this screen from the task, so leaving it
        // always lands on a fresh MainActivity rather than on whatever was underneath.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planes_est);
        // Portrait is requested after the layout is set, so the screen stays in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must be opened before the click listeners and the restore step below, which all read or
        // write it.
        prefs = getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        week1Text = findViewById(R.id.textSemana1);
        week2Text = findViewById(R.id.textSemana2);
        week3Text = findViewById(R.id.textSemana3);
        week4Text = findViewById(R.id.textSemana4);


        week1Button = findViewById(R.id.buttonSemana1);
        week1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectWeek1();
                showFragment(new zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Week1Fragment());
                // Each click writes all four flags with exactly one true, so the restore step in
                // onCreate finds a single selected week; each apply writes to disk asynchronously.
                prefs.edit().putBoolean("frag1Est5", true).apply();
                prefs.edit().putBoolean("frag2Est5", false).apply();
                prefs.edit().putBoolean("frag3Est5", false).apply();
                prefs.edit().putBoolean("frag4Est5", false).apply();

            }
        });
        week2Button = findViewById(R.id.buttonSemana2);
        week2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectWeek2();
                showFragment(new Plan5DiasFragment());
                prefs.edit().putBoolean("frag1Est5", false).apply();
                prefs.edit().putBoolean("frag2Est5", true).apply();
                prefs.edit().putBoolean("frag3Est5", false).apply();
                prefs.edit().putBoolean("frag4Est5", false).apply();
            }
        });
        week3Button = findViewById(R.id.buttonSemana3);
        week3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectWeek3();
                showFragment(new Week3Fragment());
                prefs.edit().putBoolean("frag1Est5", false).apply();
                prefs.edit().putBoolean("frag2Est5", false).apply();
                prefs.edit().putBoolean("frag3Est5", true).apply();
                prefs.edit().putBoolean("frag4Est5", false).apply();
            }
        });
        week4Button = findViewById(R.id.buttonSemana4);
        week4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectWeek4();
                showFragment(new Plan5DiasFragment2());
                prefs.edit().putBoolean("frag1Est5", false).apply();
                prefs.edit().putBoolean("frag2Est5", false).apply();
                prefs.edit().putBoolean("frag3Est5", false).apply();
                prefs.edit().putBoolean("frag4Est5", true).apply();
            }
        });

        // Restore the last selected week
        boolean[] frag1 = {prefs.getBoolean("frag1Est5", true)};
        // Week 1 defaults to true and the others to false, so on first launch, with nothing
        // stored, week 1 is shown.
        boolean[] frag2 = {prefs.getBoolean("frag2Est5", false)};
        boolean[] frag3 = {prefs.getBoolean("frag3Est5", false)};
        boolean[] frag4 = {prefs.getBoolean("frag4Est5", false)};

        // The checks run in order, so week 1 wins if several flags were true; if all four are
        // false, no fragment is shown and no button is highlighted.
        if (frag1[0] == true) {
            showFragment(new zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Week1Fragment());
            selectWeek1();
        } else if (frag2[0] == true) {
            showFragment(new Plan5DiasFragment());
            selectWeek2();
        }
        else if (frag3[0] == true) {
            showFragment(new Week3Fragment());
            selectWeek3();
        } else if (frag4[0] == true) {
            // Here the restyle comes before the fragment swap; the two steps are independent, and
            // the transaction is committed asynchronously either way.
            selectWeek4();
            showFragment(new Plan5DiasFragment2());
        }

        // Assigned after the week restore but before the header views and the info dialog use
        // them.
        imageRes = R.drawable.est_plans_05;
        titleRes = R.string.est_plans_05;
        descRes = R.string.est_plans_05_desc;
        coachRes = R.string.est_plans_05_coach;

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Routing through onBackPressed gives the close button the same
               // finish-and-return-to-MainActivity behaviour.
               onBackPressed();
            }
        });

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imageRes);

        TextView title = findViewById(R.id.titulo);
        title.setText(titleRes);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // InfoDialog is an inner class, so it needs an enclosing instance; its constructor
                // builds and shows the dialog itself, so the created object is not kept.
                Plan5Est.this.new InfoDialog(Plan5Est.this);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // With a max of 100, the stored total is treated as a percentage: a stored 45 fills the
        // bar 45% and shows "45" in percentText.
        progressBar.setMax(100);
        percentText = findViewById(R.id.txt_percent);
        remainingDaysText = findViewById(R.id.txt_dias_restantes);

        progressBar.setProgress(prefs.getInt("EstPlan5TOTAL", 0));
        percentText.setText(String.valueOf(prefs.getInt("EstPlan5TOTAL", 0)));
        // Shows 28 remaining days when nothing has been stored under EstPlan5TOTALDIAS.
        remainingDaysText.setText(String.valueOf(prefs.getInt("EstPlan5TOTALDIAS", 28)));



    }

    /**
     * All work happens in the constructor; there are no other members, and the title, description
     * and coach texts come from the outer class's static resource ids.
     */
    public class InfoDialog {
        InfoDialog(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, which is why this line
            // comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable lets back or a tap outside close the dialog as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes);
            // Full width, wrapped height and bottom gravity together make the dialog sit as a
            // sheet along the bottom edge, entering with the DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These lookups only work because setContentView has already inflated
            // dialog_info_planes into the dialog.
            TextView tvRutina = dialog.findViewById(R.id.textRutina);
            tvRutina.setText(titleRes);
            TextView tvDesc = dialog.findViewById(R.id.textDesc);
            tvDesc.setText(descRes);
            TextView tvCoach = dialog.findViewById(R.id.textCoach);
            tvCoach.setText(coachRes);

            Button btOk = dialog.findViewById(R.id.buttonOk);
            btOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shown only after all texts and the OK listener are set.
            dialog.show();
        }
    }
}
