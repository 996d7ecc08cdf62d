/*
 * Shows a two-column grid of exercise entries for one muscle group and, when an entry is tapped,
 * passes that entry's values to WordActivity through the "spWords" shared preferences rather than
 * through Intent extras. onCreate sets up the header images and the close, share and menu buttons,
 * opens the preferences, and builds the RecyclerView with an ExerciseAdapter over the exercises
 * list. It registers this activity as the adapter's click listener and then fills the list with
 * populateExercises. onItemClick reads the tapped WordGym by position from that same list, writes
 * nine of its values under fixed preference keys and starts WordActivity.
 */
package zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.M;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import adapter.ExerciseAdapter;
import app.model.WordGym;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own adapter click listener, so every tap on a grid cell reaches onItemClick with the
 * adapter position of that cell.
 */
public class M3ActivityEst extends AppCompatActivity implements ExerciseAdapter.ItemClickListener {
    /**
     * Opened once in onCreate on the application context; onItemClick writes through it, so a
     * click arriving before onCreate finishes would find it null.
     */
    private SharedPreferences preferences;
    /**
     * Built empty in onCreate and filled afterwards; onItemClick uses the click position as an
     * index into it, so its add order decides which entry a grid position opens.
     */
    private List<WordGym> exercises;
    /**
     * Given the list and this activity as listener in onCreate.
     */
    ExerciseAdapter adapter;

    /**
     * Appends 41 WordGym entries in a fixed order with no duplicates or removals, so valid
     * positions run from 0 to 40. Each entry pairs an EncodedKeys constant, string resource ids,
     * an ExerciseImages value and four string literals. The literals are formed as "Est_3_" plus a
     * field word plus the two-digit exercise number. Calling this twice would append a second copy
     * of every entry.
     */
    private void populateExercises() {
        // Every entry here uses R.string.musculo_12 as its second argument, matching the title set
        // in onCreate. Entries added to a grid for another muscle would need their own id in that
        // slot.
        WordGym exercise01 = new WordGym( EncodedKeys.encLowerQ, R.string.est_01,R.string.musculo_12,ExerciseImages.exerciseImage01, R.string.Desc_est_01,"Est_3_Notas_01","Est_3_Reps_01","Est_3_Series_01","Est_3_Peso_01");
        exercises.add(exercise01);
        WordGym exercise02 = new WordGym( EncodedKeys.encLowerR, R.string.est_02,R.string.musculo_12,ExerciseImages.exerciseImage02, R.string.Desc_est_02,"Est_3_Notas_02","Est_3_Reps_02","Est_3_Series_02","Est_3_Peso_02");
        exercises.add(exercise02);
        // Numbers 03 to 07 are skipped, so list positions stop matching exercise numbers from here
        // on. Position 2 holds exercise08, not exercise03.
        WordGym exercise08 = new WordGym( EncodedKeys.encLowerX, R.string.est_08,R.string.musculo_12,ExerciseImages.exerciseImage08, R.string.Desc_est_08,"Est_3_Notas_08","Est_3_Reps_08","Est_3_Series_08","Est_3_Peso_08");
        exercises.add(exercise08);
        WordGym exercise09 = new WordGym( EncodedKeys.encLowerY, R.string.est_09,R.string.musculo_12,ExerciseImages.exerciseImage09, R.string.Desc_est_09,"Est_3_Notas_09","Est_3_Reps_09","Est_3_Series_09","Est_3_Peso_09");
        exercises.add(exercise09);
        WordGym exercise12 = new WordGym( EncodedKeys.encUpperB, R.string.est_12,R.string.musculo_12,ExerciseImages.exerciseImage12, R.string.Desc_est_12,"Est_3_Notas_12","Est_3_Reps_12","Est_3_Series_12","Est_3_Peso_12");
        exercises.add(exercise12);
        WordGym exercise13 = new WordGym( EncodedKeys.encUpperC, R.string.est_13,R.string.musculo_12,ExerciseImages.exerciseImage13, R.string.Desc_est_13,"Est_3_Notas_13","Est_3_Reps_13","Est_3_Series_13","Est_3_Peso_13");
        exercises.add(exercise13);
        WordGym exercise15 = new WordGym( EncodedKeys.encUpperE, R.string.est_15,R.string.musculo_12,ExerciseImages.exerciseImage15, R.string.Desc_est_15,"Est_3_Notas_15","Est_3_Reps_15","Est_3_Series_15","Est_3_Peso_15");
        exercises.add(exercise15);
        WordGym exercise16 = new WordGym( EncodedKeys.encUpperF, R.string.est_16,R.string.musculo_12,ExerciseImages.exerciseImage16, R.string.Desc_est_16,"Est_3_Notas_16","Est_3_Reps_16","Est_3_Series_16","Est_3_Peso_16");
        exercises.add(exercise16);
        WordGym exercise17 = new WordGym( EncodedKeys.encUpperG, R.string.est_17,R.string.musculo_12,ExerciseImages.exerciseImage17, R.string.Desc_est_17,"Est_3_Notas_17","Est_3_Reps_17","Est_3_Series_17","Est_3_Peso_17");
        exercises.add(exercise17);
        WordGym exercise18 = new WordGym( EncodedKeys.encUpperH, R.string.est_18,R.string.musculo_12,ExerciseImages.exerciseImage18, R.string.Desc_est_18,"Est_3_Notas_18","Est_3_Reps_18","Est_3_Series_18","Est_3_Peso_18");
        exercises.add(exercise18);
        WordGym exercise19 = new WordGym( EncodedKeys.encUpperI, R.string.est_19,R.string.musculo_12,ExerciseImages.exerciseImage19, R.string.Desc_est_19,"Est_3_Notas_19","Est_3_Reps_19","Est_3_Series_19","Est_3_Peso_19");
        exercises.add(exercise19);
        WordGym exercise20 = new WordGym( EncodedKeys.encUpperJ, R.string.est_20,R.string.musculo_12,ExerciseImages.exerciseImage20, R.string.Desc_est_20,"Est_3_Notas_20","Est_3_Reps_20","Est_3_Series_20","Est_3_Peso_20");
        exercises.add(exercise20);
        WordGym exercise21 = new WordGym( EncodedKeys.encUpperK, R.string.est_21,R.string.musculo_12,ExerciseImages.exerciseImage21, R.string.Desc_est_21,"Est_3_Notas_21","Est_3_Reps_21","Est_3_Series_21","Est_3_Peso_21");
        exercises.add(exercise21);
        WordGym exercise22 = new WordGym( EncodedKeys.encUpperL, R.string.est_22,R.string.musculo_12,ExerciseImages.exerciseImage22, R.string.Desc_est_22,"Est_3_Notas_22","Est_3_Reps_22","Est_3_Series_22","Est_3_Peso_22");
        exercises.add(exercise22);
        WordGym exercise23 = new WordGym( EncodedKeys.encUpperM, R.string.est_23,R.string.musculo_12,ExerciseImages.exerciseImage23, R.string.Desc_est_23,"Est_3_Notas_23","Est_3_Reps_23","Est_3_Series_23","Est_3_Peso_23");
        exercises.add(exercise23);
        WordGym exercise24 = new WordGym( EncodedKeys.encUpperN, R.string.est_24,R.string.musculo_12,ExerciseImages.exerciseImage24, R.string.Desc_est_24,"Est_3_Notas_24","Est_3_Reps_24","Est_3_Series_24","Est_3_Peso_24");
        exercises.add(exercise24);
        WordGym exercise25 = new WordGym( EncodedKeys.encUpperO, R.string.est_25,R.string.musculo_12,ExerciseImages.exerciseImage25, R.string.Desc_est_25,"Est_3_Notas_25","Est_3_Reps_25","Est_3_Series_25","Est_3_Peso_25");
        exercises.add(exercise25);
        // Worked example of the offset: entries 01, 02, 08, 09 and 12 through 25 fill positions 0
        // to 16, so exercise41 sits at position 17.
        WordGym exercise41 = new WordGym( EncodedKeys.encLowerE0, R.string.est_41,R.string.musculo_12,ExerciseImages.exerciseImage41, R.string.Desc_est_41,"Est_3_Notas_41","Est_3_Reps_41","Est_3_Series_41","Est_3_Peso_41");
        exercises.add(exercise41);
        WordGym exercise42 = new WordGym( EncodedKeys.encLowerF0, R.string.est_42,R.string.musculo_12,ExerciseImages.exerciseImage42, R.string.Desc_est_42,"Est_3_Notas_42","Est_3_Reps_42","Est_3_Series_42","Est_3_Peso_42");
        exercises.add(exercise42);
        WordGym exercise43 = new WordGym( EncodedKeys.encLowerG0, R.string.est_43,R.string.musculo_12,ExerciseImages.exerciseImage43, R.string.Desc_est_43,"Est_3_Notas_43","Est_3_Reps_43","Est_3_Series_43","Est_3_Peso_43");
        exercises.add(exercise43);
        WordGym exercise44 = new WordGym( EncodedKeys.encLowerH0, R.string.est_44,R.string.musculo_12,ExerciseImages.exerciseImage44, R.string.Desc_est_44,"Est_3_Notas_44","Est_3_Reps_44","Est_3_Series_44","Est_3_Peso_44");
        exercises.add(exercise44);
        WordGym exercise47 = new WordGym( EncodedKeys.encLowerK0, R.string.est_47,R.string.musculo_12,ExerciseImages.exerciseImage47, R.string.Desc_est_47,"Est_3_Notas_47","Est_3_Reps_47","Est_3_Series_47","Est_3_Peso_47");
        exercises.add(exercise47);
        WordGym exercise48 = new WordGym( EncodedKeys.encLowerL0, R.string.est_48,R.string.musculo_12,ExerciseImages.exerciseImage48, R.string.Desc_est_48,"Est_3_Notas_48","Est_3_Reps_48","Est_3_Series_48","Est_3_Peso_48");
        exercises.add(exercise48);
        WordGym exercise49 = new WordGym( EncodedKeys.encLowerM0, R.string.est_49,R.string.musculo_12,ExerciseImages.exerciseImage49, R.string.Desc_est_49,"Est_3_Notas_49","Est_3_Reps_49","Est_3_Series_49","Est_3_Peso_49");
        exercises.add(exercise49);
        WordGym exercise52 = new WordGym( EncodedKeys.encLowerP0, R.string.est_52,R.string.musculo_12,ExerciseImages.exerciseImage52, R.string.Desc_est_52,"Est_3_Notas_52","Est_3_Reps_52","Est_3_Series_52","Est_3_Peso_52");
        exercises.add(exercise52);
        WordGym exercise53 = new WordGym( EncodedKeys.encLowerQ0, R.string.est_53,R.string.musculo_12,ExerciseImages.exerciseImage53, R.string.Desc_est_53,"Est_3_Notas_53","Est_3_Reps_53","Est_3_Series_53","Est_3_Peso_53");
        exercises.add(exercise53);
        WordGym exercise54 = new WordGym( EncodedKeys.encLowerR0, R.string.est_54,R.string.musculo_12,ExerciseImages.exerciseImage54, R.string.Desc_est_54,"Est_3_Notas_54","Est_3_Reps_54","Est_3_Series_54","Est_3_Peso_54");
        exercises.add(exercise54);
        WordGym exercise58 = new WordGym( EncodedKeys.encLowerV0, R.string.est_58,R.string.musculo_12,ExerciseImages.exerciseImage58, R.string.Desc_est_58,"Est_3_Notas_58","Est_3_Reps_58","Est_3_Series_58","Est_3_Peso_58");
        exercises.add(exercise58);
        WordGym exercise59 = new WordGym( EncodedKeys.encLowerW0, R.string.est_59,R.string.musculo_12,ExerciseImages.exerciseImage59, R.string.Desc_est_59,"Est_3_Notas_59","Est_3_Reps_59","Est_3_Series_59","Est_3_Peso_59");
        exercises.add(exercise59);
        WordGym exercise60 = new WordGym( EncodedKeys.encLowerX0, R.string.est_60,R.string.musculo_12,ExerciseImages.exerciseImage60, R.string.Desc_est_60,"Est_3_Notas_60","Est_3_Reps_60","Est_3_Series_60","Est_3_Peso_60");
        exercises.add(exercise60);
        WordGym exercise61 = new WordGym( EncodedKeys.encLowerY0, R.string.est_61,R.string.musculo_12,ExerciseImages.exerciseImage61, R.string.Desc_est_61,"Est_3_Notas_61","Est_3_Reps_61","Est_3_Series_61","Est_3_Peso_61");
        exercises.add(exercise61);
        WordGym exercise62 = new WordGym( EncodedKeys.encLowerZ0, R.string.est_62,R.string.musculo_12,ExerciseImages.exerciseImage62, R.string.Desc_est_62,"Est_3_Notas_62","Est_3_Reps_62","Est_3_Series_62","Est_3_Peso_62");
        exercises.add(exercise62);
        WordGym exercise64 = new WordGym( EncodedKeys.encUpperB0, R.string.est_64,R.string.musculo_12,ExerciseImages.exerciseImage64, R.string.Desc_est_64,"Est_3_Notas_64","Est_3_Reps_64","Est_3_Series_64","Est_3_Peso_64");
        exercises.add(exercise64);
        WordGym exercise65 = new WordGym( EncodedKeys.encUpperC0, R.string.est_65,R.string.musculo_12,ExerciseImages.exerciseImage65, R.string.Desc_est_65,"Est_3_Notas_65","Est_3_Reps_65","Est_3_Series_65","Est_3_Peso_65");
        exercises.add(exercise65);
        WordGym exercise66 = new WordGym( EncodedKeys.encUpperD0, R.string.est_66,R.string.musculo_12,ExerciseImages.exerciseImage66, R.string.Desc_est_66,"Est_3_Notas_66","Est_3_Reps_66","Est_3_Series_66","Est_3_Peso_66");
        exercises.add(exercise66);
        WordGym exercise69 = new WordGym( EncodedKeys.encUpperG0, R.string.est_69,R.string.musculo_12,ExerciseImages.exerciseImage69, R.string.Desc_est_69,"Est_3_Notas_69","Est_3_Reps_69","Est_3_Series_69","Est_3_Peso_69");
        exercises.add(exercise69);
        // Numbers 70 to 74 are skipped, so exercise75 lands at position 36 and the final
        // exercise79 at position 40.
        WordGym exercise75 = new WordGym( EncodedKeys.encUpperM0, R.string.est_75,R.string.musculo_12,ExerciseImages.exerciseImage75, R.string.Desc_est_75,"Est_3_Notas_75","Est_3_Reps_75","Est_3_Series_75","Est_3_Peso_75");
        exercises.add(exercise75);
        WordGym exercise76 = new WordGym( EncodedKeys.encUpperN0, R.string.est_76,R.string.musculo_12,ExerciseImages.exerciseImage76, R.string.Desc_est_76,"Est_3_Notas_76","Est_3_Reps_76","Est_3_Series_76","Est_3_Peso_76");
        exercises.add(exercise76);
        WordGym exercise77 = new WordGym( EncodedKeys.encUpperO0, R.string.est_77,R.string.musculo_12,ExerciseImages.exerciseImage77, R.string.Desc_est_77,"Est_3_Notas_77","Est_3_Reps_77","Est_3_Series_77","Est_3_Peso_77");
        exercises.add(exercise77);
        WordGym exercise78 = new WordGym( EncodedKeys.encUpperP0, R.string.est_78,R.string.musculo_12,ExerciseImages.exerciseImage78, R.string.Desc_est_78,"Est_3_Notas_78","Est_3_Reps_78","Est_3_Series_78","Est_3_Peso_78");
        exercises.add(exercise78);
        WordGym exercise79 = new WordGym( EncodedKeys.encUpperQ0, R.string.est_79,R.string.musculo_12,ExerciseImages.exerciseImage79, R.string.Desc_est_79,"Est_3_Notas_79","Est_3_Reps_79","Est_3_Series_79","Est_3_Peso_79");
        exercises.add(exercise79);
    }
    /**
     * Turns a tap into navigation. It copies the tapped entry's values into preferences under
     * fixed keys and then starts WordActivity, which takes no Intent extras from here. Each click
     * overwrites the same nine keys, so only the most recently tapped entry is stored.
     */
    @Override
    public void onItemClick(View view, int posicion) {
        // The position is used directly as a list index. A value outside 0 to 40 throws
        // IndexOutOfBoundsException before anything is written.
        WordGym exercise = exercises.get(posicion);
        int word = exercise.getWordGymId();
        int pos = exercise.getPartOfSpeech();
        String gif = exercise.getGif();
        int texto = exercise.getTexto();
        String video = exercise.getVideoId();
        String notas = exercise.getNotesKey();
        String reps = exercise.getRepsKey();
        String series = exercise.getSeriesKey();
        String peso = exercise.getWeightKey();

        // storing word and position in sharedpreferences
        SharedPreferences.Editor editor = preferences.edit();
        // The key names here must match whatever WordActivity reads back from "spWords". Renaming
        // one side alone would leave the other reading a stale or missing value.
        editor.putInt("word", word);
        editor.putInt("pos",pos);
        editor.putString("gif",gif);
        editor.putInt("texto",texto);
        editor.putString("video",video);
        // The four keys "notas", "reps", "series" and "peso" store the Est_3_ key strings taken
        // from the entry, not the values those strings might name.
        editor.putString("notas",notas);
        editor.putString("reps",reps);
        editor.putString("series",series);
        editor.putString("peso",peso);
        // commit writes synchronously, so the values are persisted before the next line starts the
        // new activity.
        editor.commit();

        // The application context only names the target class; the launch itself goes through this
        // activity's startActivity, so no new-task flag is needed.
        Intent secondActivity = new Intent(getApplicationContext(),WordActivity.class);
        startActivity(secondActivity);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view looked up below, including the RecyclerView, comes from this layout, so this
        // must run before any findViewById call.
        setContentView(R.layout.activity_ejercicios);
        // Requesting portrait after the layout is set may recreate the activity on a device held
        // in landscape. Because onCreate rebuilds the list from a fresh ArrayList each time, a
        // recreation gives 41 entries again rather than duplicates.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //musculo
        ImageView imageView = findViewById(R.id.muscle_image);
        // The header image and the title below are fixed for this screen and are not taken from
        // the entries.
        imageView.setImageResource(R.drawable.musculo3);
        //titulo
        TextView musculo = findViewById(R.id.titulo);
        musculo.setText(R.string.musculo_12);
        //image
        ImageView img = findViewById(R.id.image);
        img.setImageResource(R.drawable.est_plans_02);
        ///close
        ImageView close = findViewById(R.id.buttonClose);
        // Closing only finishes this activity; nothing written to preferences is cleared.
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }

        });

        ///share
        ImageView buttonShare = findViewById(R.id.buttonShare);
        // Sends the text of R.string.url_App as plain text through the system chooser titled
        // "Share with". The chooser lets the user pick the receiving app, and cancelling it leaves
        // this screen unchanged.
        buttonShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }

        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Constructs a MenuDialog with this activity as its argument on each tap and keeps
                // no reference to it.
                new MenuDialog(M3ActivityEst.this);

            }



        });

        // Uses the application context with the file name "spWords" in private mode. The file name
        // must match the one the reading screen opens.
        preferences = getApplicationContext().getSharedPreferences("spWords", MODE_PRIVATE);
        // initiating the ArrayList
        exercises = new ArrayList<>();
        // Creating RecyclerView
        RecyclerView recyclerView = findViewById(R.id.recicladort);
        // The adapter is handed the still-empty list; entries are appended only at the end of
        // onCreate. They are added before the first layout pass.
        adapter = new ExerciseAdapter(getApplicationContext(), exercises);
        // Declares that item changes never resize the RecyclerView itself, letting it skip a full
        // relayout when items change.
        recyclerView.setHasFixedSize(true);
        adapter.setClickListener(M3ActivityEst.this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two spans per row, so with 41 entries the grid has 21 rows and the last row holds only
        // exercise79.
        RecyclerView.LayoutManager lm = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        // Runs after the listener and adapter are attached. Since this happens within onCreate,
        // the entries exist before the first layout and before any click can arrive.
        populateExercises();
    }
}
