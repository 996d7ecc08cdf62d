/*
 * Builds a four-week plan screen: four week tabs each swap a fragment into content_main and record
 * the chosen week as one of four boolean flags in the private "EstPlan4" preferences, so reopening
 * the screen restores the same week. The header image, title, progress bar, percent text and
 * remaining-days text are filled from resources and from integers in that same preferences file.
 * Static resource ids set in onCreate are read later by the inner InfoDialog, which shows the
 * plan's title, description and coach text. Back and the close icon both leave for MainActivity.
 */
package zalvalin.backpainreliefexercises.straightposture.Planes.Plan4;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class Plan4Est extends AppCompatActivity {

    SharedPreferences prefs;
    /**
     * Static so the inner dialog and other code can read them without an activity reference;
     * onCreate assigns them before the info button can be tapped.
     */
    public static int imageRes;
    public static int titleRes;
    public static int descriptionRes;
    public static int coachRes;
    /**
     * Static view references are overwritten by each onCreate, so they always point at the most
     * recently created screen's views.
     */
    static ProgressBar progressBar;
    static TextView percentText;
    static TextView remainingDaysText;
    TextView week1Text;
    TextView week2Text;
    TextView week3Text;
    TextView week4Text;
    LinearLayout week1Button;
    LinearLayout week2Button;
    LinearLayout week3Button;
    LinearLayout week4Button;

    /**
     * Uses replace, not add, so only one week's fragment sits in content_main; a fresh fragment
     * instance is passed on every call.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Each highlight method gives exactly one tab the blue background and HomeRutinasActive style
     * and resets the other three to transparent with HomeRutinasActiveB, so the previous selection
     * never stays lit.
     */
    public void highlightWeek1() {
        week1Button.setBackgroundResource(R.drawable.fondo_round_blue_20);
        week1Text.setTextAppearance(this, R.style.HomeRutinasActive);
        week2Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week2Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
        week3Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week3Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
        week4Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week4Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
    }

    public void highlightWeek2() {
        week1Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week1Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
        week2Button.setBackgroundResource(R.drawable.fondo_round_blue_20);
        week2Text.setTextAppearance(this, R.style.HomeRutinasActive);
        week3Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week3Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
        week4Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week4Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
    }

    public void highlightWeek3() {
        week1Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week1Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
        week2Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week2Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
        week3Button.setBackgroundResource(R.drawable.fondo_round_blue_20);
        week3Text.setTextAppearance(this, R.style.HomeRutinasActive);
        week4Button.setBackgroundResource(R.drawable.fondo_round_transp_20);
        week4Text.setTextAppearance(this, R.style.HomeRutinasActiveB);
    }

    public void highlightWeek4() {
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
    public void onBackPressed() {

        // Super is not called, so default back handling is skipped; the screen closes and
        // MainActivity is started explicitly.
        finish();

        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planes_est);

        // Holds the four week-selection flags plus the EstPlan4TOTAL and EstPlan4TOTALDIAS
        // counters read at the end of onCreate.
        prefs = getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

        week1Text = findViewById(R.id.textSemana1);
        week2Text = findViewById(R.id.textSemana2);
        week3Text = findViewById(R.id.textSemana3);
        week4Text = findViewById(R.id.textSemana4);

        week1Button = findViewById(R.id.buttonSemana1);
        week1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightWeek1();
                showFragment(new Plan4DiasFragment());
                // All four flags are rewritten on each tap so exactly one stays true; tapping week
                // 3, for example, leaves frag1..frag4 as false, false, true, false.
                prefs.edit().putBoolean("frag1Est4", true).apply();
                prefs.edit().putBoolean("frag2Est4", false).apply();
                prefs.edit().putBoolean("frag3Est4", false).apply();
                prefs.edit().putBoolean("frag4Est4", false).apply();
            }
        });

        week2Button = findViewById(R.id.buttonSemana2);
        week2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightWeek2();
                showFragment(new Plan4DaysFragment());
                prefs.edit().putBoolean("frag1Est4", false).apply();
                prefs.edit().putBoolean("frag2Est4", true).apply();
                prefs.edit().putBoolean("frag3Est4", false).apply();
                prefs.edit().putBoolean("frag4Est4", false).apply();
            }
        });

        week3Button = findViewById(R.id.buttonSemana3);
        week3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightWeek3();
                showFragment(new Plan4DaysFragment2());
                prefs.edit().putBoolean("frag1Est4", false).apply();
                prefs.edit().putBoolean("frag2Est4", false).apply();
                prefs.edit().putBoolean("frag3Est4", true).apply();
                prefs.edit().putBoolean("frag4Est4", false).apply();
            }
        });

        week4Button = findViewById(R.id.buttonSemana4);
        week4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightWeek4();
                showFragment(new Plan4DiasFragment2());
                prefs.edit().putBoolean("frag1Est4", false).apply();
                prefs.edit().putBoolean("frag2Est4", false).apply();
                prefs.edit().putBoolean("frag3Est4", false).apply();
                prefs.edit().putBoolean("frag4Est4", true).apply();
            }
        });

        // Defaults make week 1 selected when the file has no flags yet, as on first launch, while
        // the other weeks default to false.
        final boolean[] semana1 = {prefs.getBoolean("frag1Est4", true)};
        final boolean[] semana2 = {prefs.getBoolean("frag2Est4", false)};
        final boolean[] semana3 = {prefs.getBoolean("frag3Est4", false)};
        final boolean[] semana4 = {prefs.getBoolean("frag4Est4", false)};

        // The first true flag wins, checked from week 1 to week 4; if all four are stored false,
        // no fragment is shown and no tab is highlighted.
        if (semana1[0]) {
            showFragment(new Plan4DiasFragment());
            highlightWeek1();
        } else if (semana2[0]) {
            showFragment(new Plan4DaysFragment());
            highlightWeek2();
        } else if (semana3[0]) {
            showFragment(new Plan4DaysFragment2());
            highlightWeek3();
        } else if (semana4[0]) {
            // Highlighting before showing the fragment is harmless here because the two calls
            // touch unrelated views.
            highlightWeek4();
            showFragment(new Plan4DiasFragment2());
        }

        // Set after the week restore and before the views and info listener that read them; the
        // info dialog reads these same values when it opens.
        imageRes = R.drawable.est_plans_04;
        titleRes = R.string.est_plans_04;
        descriptionRes = R.string.est_plans_04_desc;
        coachRes = R.string.est_plans_04_coach;

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes through onBackPressed so the close icon and the system back action leave
                // the screen the same way.
                onBackPressed();
            }
        });

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imageRes);

        TextView textTitulo = findViewById(R.id.titulo);
        textTitulo.setText(titleRes);

        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog at once, so the created object is
                // not kept.
                new InfoDialog(Plan4Est.this);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // A maximum of 100 makes EstPlan4TOTAL act as a percentage; ProgressBar clamps anything
        // outside 0 to 100, though the text below shows the raw stored number.
        progressBar.setMax(100);
        percentText = findViewById(R.id.txt_percent);
        remainingDaysText = findViewById(R.id.txt_dias_restantes);

        progressBar.setProgress(prefs.getInt("EstPlan4TOTAL", 0));
        percentText.setText(String.valueOf(prefs.getInt("EstPlan4TOTAL", 0)));
        // With no stored value the count shows 28, i.e. four weeks of seven days.
        remainingDaysText.setText(String.valueOf(prefs.getInt("EstPlan4TOTALDIAS", 28)));
    }

    /**
     * Inner, non-static class, so it is created with an enclosing Plan4Est and reads the outer
     * static resource ids.
     */
    public class InfoDialog {

        InfoDialog(Context context) {

            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible around
            // the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes);
            // Layout size, animation and gravity are applied after setContentView, giving a
            // full-width, content-high sheet pinned to the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textTitulo = dialog.findViewById(R.id.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            TextView textCoach = dialog.findViewById(R.id.textCoach);

            // Reads the static ids set in onCreate, so the dialog always shows the values onCreate
            // last assigned.
            textTitulo.setText(titleRes);
            textDesc.setText(descriptionRes);
            textCoach.setText(coachRes);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // Only this button or a cancel action closes the dialog, since setCancelable(true)
            // also allows back and outside taps to dismiss it.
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
