/*
 * Lists the exercises for the second muscle group in a two-column grid and passes the tapped one
 * to WordActivity by way of shared preferences. onCreate sets the header image, title and banner,
 * hooks up the close, share and menu buttons, attaches an ExerciseAdapter to the exercises list
 * and finally runs loadExercises, which appends 32 WordGym entries. When a cell is tapped,
 * onItemClick reads the entry at that position, stores its nine values in the spWords file under
 * fixed key names and then opens WordActivity with no extras. M1ActivityEst uses the same layout,
 * preference file and key names, so a tap on either screen overwrites what the other stored.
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

import adapter.ExerciseAdapter;
import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import app.model.WordGym;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing ExerciseAdapter.ItemClickListener lets onCreate register this activity itself as
 * the grid's click handler, which routes every tap to onItemClick.
 */
public class M2ActivityEst extends AppCompatActivity implements ExerciseAdapter.ItemClickListener {

    ExerciseAdapter adapter;
    /**
     * Created in onCreate before the adapter is built around it; its order after loadExercises is
     * both the grid order and the index used by onItemClick.
     */
    private List<WordGym> exercises;
    /**
     * Opened in onCreate on the spWords file and written only by onItemClick.
     */
    private SharedPreferences prefs;

    /**
     * Appends 32 entries; the order of the calls is the grid order, so inserting or moving an
     * entry shifts the position of every later one. Each entry uses one exercise number throughout
     * its title, description, image and Est_2_ key names.
     */
    private void loadExercises() {
        WordGym e;
        // Position 0. Every entry passes musculo_2 as its third argument, the same string onCreate
        // puts in the title.
        e = new WordGym(EncodedKeys.encLowerS, R.string.est_03, R.string.musculo_2, ExerciseImages.exerciseImage03, R.string.Desc_est_03, "Est_2_Notas_03", "Est_2_Reps_03", "Est_2_Series_03", "Est_2_Peso_03");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encLowerT, R.string.est_04, R.string.musculo_2, ExerciseImages.exerciseImage04, R.string.Desc_est_04, "Est_2_Notas_04", "Est_2_Reps_04", "Est_2_Series_04", "Est_2_Peso_04");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encLowerU, R.string.est_05, R.string.musculo_2, ExerciseImages.exerciseImage05, R.string.Desc_est_05, "Est_2_Notas_05", "Est_2_Reps_05", "Est_2_Series_05", "Est_2_Peso_05");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encLowerW, R.string.est_07, R.string.musculo_2, ExerciseImages.exerciseImage07, R.string.Desc_est_07, "Est_2_Notas_07", "Est_2_Reps_07", "Est_2_Series_07", "Est_2_Peso_07");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperD, R.string.est_14, R.string.musculo_2, ExerciseImages.exerciseImage14, R.string.Desc_est_14, "Est_2_Notas_14", "Est_2_Reps_14", "Est_2_Series_14", "Est_2_Peso_14");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperR, R.string.est_28, R.string.musculo_2, ExerciseImages.exerciseImage28, R.string.Desc_est_28, "Est_2_Notas_28", "Est_2_Reps_28", "Est_2_Series_28", "Est_2_Peso_28");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperS, R.string.est_29, R.string.musculo_2, ExerciseImages.exerciseImage29, R.string.Desc_est_29, "Est_2_Notas_29", "Est_2_Reps_29", "Est_2_Series_29", "Est_2_Peso_29");
        exercises.add(e);

        // Position 7. est_30 is also at position 2 on the first muscle-group screen with the same
        // image and strings, but its keys here start with Est_2_, so values saved under them stay
        // apart from that screen's.
        e = new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string.musculo_2, ExerciseImages.exerciseImage30, R.string.Desc_est_30, "Est_2_Notas_30", "Est_2_Reps_30", "Est_2_Series_30", "Est_2_Peso_30");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperW, R.string.est_33, R.string.musculo_2, ExerciseImages.exerciseImage33, R.string.Desc_est_33, "Est_2_Notas_33", "Est_2_Reps_33", "Est_2_Series_33", "Est_2_Peso_33");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperX, R.string.est_34, R.string.musculo_2, ExerciseImages.exerciseImage34, R.string.Desc_est_34, "Est_2_Notas_34", "Est_2_Reps_34", "Est_2_Series_34", "Est_2_Peso_34");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperY, R.string.est_35, R.string.musculo_2, ExerciseImages.exerciseImage35, R.string.Desc_est_35, "Est_2_Notas_35", "Est_2_Reps_35", "Est_2_Series_35", "Est_2_Peso_35");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperZ, R.string.est_36, R.string.musculo_2, ExerciseImages.exerciseImage36, R.string.Desc_est_36, "Est_2_Notas_36", "Est_2_Reps_36", "Est_2_Series_36", "Est_2_Peso_36");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encLowerA0, R.string.est_37, R.string.musculo_2, ExerciseImages.exerciseImage37, R.string.Desc_est_37, "Est_2_Notas_37", "Est_2_Reps_37", "Est_2_Series_37", "Est_2_Peso_37");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encLowerB0, R.string.est_38, R.string.musculo_2, ExerciseImages.exerciseImage38, R.string.Desc_est_38, "Est_2_Notas_38", "Est_2_Reps_38", "Est_2_Series_38", "Est_2_Peso_38");
        exercises.add(e);

        // Position 14; est_40 also appears on the first muscle-group screen, where it sits at
        // position 4 under Est_1_ keys.
        e = new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string.musculo_2, ExerciseImages.exerciseImage40, R.string.Desc_est_40, "Est_2_Notas_40", "Est_2_Reps_40", "Est_2_Series_40", "Est_2_Peso_40");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encLowerI0, R.string.est_45, R.string.musculo_2, ExerciseImages.exerciseImage45, R.string.Desc_est_45, "Est_2_Notas_45", "Est_2_Reps_45", "Est_2_Series_45", "Est_2_Peso_45");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encLowerJ0, R.string.est_46, R.string.musculo_2, ExerciseImages.exerciseImage46, R.string.Desc_est_46, "Est_2_Notas_46", "Est_2_Reps_46", "Est_2_Series_46", "Est_2_Peso_46");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encLowerL0, R.string.est_48, R.string.musculo_2, ExerciseImages.exerciseImage48, R.string.Desc_est_48, "Est_2_Notas_48", "Est_2_Reps_48", "Est_2_Series_48", "Est_2_Peso_48");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encLowerP0, R.string.est_52, R.string.musculo_2, ExerciseImages.exerciseImage52, R.string.Desc_est_52, "Est_2_Notas_52", "Est_2_Reps_52", "Est_2_Series_52", "Est_2_Peso_52");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encLowerS0, R.string.est_55, R.string.musculo_2, ExerciseImages.exerciseImage55, R.string.Desc_est_55, "Est_2_Notas_55", "Est_2_Reps_55", "Est_2_Series_55", "Est_2_Peso_55");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encLowerV0, R.string.est_58, R.string.musculo_2, ExerciseImages.exerciseImage58, R.string.Desc_est_58, "Est_2_Notas_58", "Est_2_Reps_58", "Est_2_Series_58", "Est_2_Peso_58");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperA0, R.string.est_63, R.string.musculo_2, ExerciseImages.exerciseImage63, R.string.Desc_est_63, "Est_2_Notas_63", "Est_2_Reps_63", "Est_2_Series_63", "Est_2_Peso_63");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperB0, R.string.est_64, R.string.musculo_2, ExerciseImages.exerciseImage64, R.string.Desc_est_64, "Est_2_Notas_64", "Est_2_Reps_64", "Est_2_Series_64", "Est_2_Peso_64");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperH0, R.string.est_70, R.string.musculo_2, ExerciseImages.exerciseImage70, R.string.Desc_est_70, "Est_2_Notas_70", "Est_2_Reps_70", "Est_2_Series_70", "Est_2_Peso_70");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperI0, R.string.est_71, R.string.musculo_2, ExerciseImages.exerciseImage71, R.string.Desc_est_71, "Est_2_Notas_71", "Est_2_Reps_71", "Est_2_Series_71", "Est_2_Peso_71");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperJ0, R.string.est_72, R.string.musculo_2, ExerciseImages.exerciseImage72, R.string.Desc_est_72, "Est_2_Notas_72", "Est_2_Reps_72", "Est_2_Series_72", "Est_2_Peso_72");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperK0, R.string.est_73, R.string.musculo_2, ExerciseImages.exerciseImage73, R.string.Desc_est_73, "Est_2_Notas_73", "Est_2_Reps_73", "Est_2_Series_73", "Est_2_Peso_73");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperL0, R.string.est_74, R.string.musculo_2, ExerciseImages.exerciseImage74, R.string.Desc_est_74, "Est_2_Notas_74", "Est_2_Reps_74", "Est_2_Series_74", "Est_2_Peso_74");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperM0, R.string.est_75, R.string.musculo_2, ExerciseImages.exerciseImage75, R.string.Desc_est_75, "Est_2_Notas_75", "Est_2_Reps_75", "Est_2_Series_75", "Est_2_Peso_75");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperN0, R.string.est_76, R.string.musculo_2, ExerciseImages.exerciseImage76, R.string.Desc_est_76, "Est_2_Notas_76", "Est_2_Reps_76", "Est_2_Series_76", "Est_2_Peso_76");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperO0, R.string.est_77, R.string.musculo_2, ExerciseImages.exerciseImage77, R.string.Desc_est_77, "Est_2_Notas_77", "Est_2_Reps_77", "Est_2_Series_77", "Est_2_Peso_77");
        exercises.add(e);

        // Position 31, the last entry; with two columns the 32 entries fill exactly 16 rows.
        e = new WordGym(EncodedKeys.encUpperP0, R.string.est_78, R.string.musculo_2, ExerciseImages.exerciseImage78, R.string.Desc_est_78, "Est_2_Notas_78", "Est_2_Reps_78", "Est_2_Series_78", "Est_2_Peso_78");
        exercises.add(e);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the list directly; with two columns, tapping the first cell of the
        // second row (position 2) selects est_05.
        WordGym exercise = exercises.get(position);
        int word = exercise.getWordGymId();
        int pos = exercise.getPartOfSpeech();
        String gif = exercise.getGif();
        int texto = exercise.getTexto();
        String video = exercise.getVideoId();
        String notas = exercise.getNotesKey();
        String reps = exercise.getRepsKey();
        String series = exercise.getSeriesKey();
        String peso = exercise.getWeightKey();

        // All nine puts go into one editor and take effect together at commit, replacing the
        // previous tap's values, including any written by the first muscle-group screen, which
        // uses the same file and keys.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("word", word);
        editor.putInt("pos", pos);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("video", video);
        editor.putString("notas", notas);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);
        // commit blocks until the write finishes, so the values are stored before WordActivity is
        // started; the returned success flag is not checked.
        editor.commit();

        // No extras are put on the Intent; the preference values just written are the only thing
        // carrying the selection.
        startActivity(new Intent(getApplicationContext(), WordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);
        // Locks this screen to portrait after the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageView imageView = (ImageView)findViewById(R.id.muscle_image);
        // The header image, title and banner here differ from the first muscle-group screen; the
        // rest of the layout is the same.
        imageView.setImageResource(R.drawable.musculo2);

        TextView text = (TextView)findViewById(R.id.titulo);
        text.setText(R.string.musculo_2);

        ImageView gif = (ImageView)findViewById(R.id.image);
        gif.setImageResource(R.drawable.est_pain_06);

        ImageView imageViewClose = (ImageView)findViewById(R.id.buttonClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView imageViewShare = (ImageView)findViewById(R.id.buttonShare);
        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the text of R.string.url_App as plain text; createChooser shows the
                // system app picker titled Share with instead of going straight to a default app.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        ImageView imageViewMenu = (ImageView)findViewById(R.id.buttonMenu);
        imageViewMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only constructs a MenuDialog with this activity as its context; what
                // appears after that depends on that class.
                new MenuDialog(M2ActivityEst.this);
            }
        });

        // The application context and fixed name give the same spWords file that the first
        // muscle-group screen writes to.
        prefs = getApplicationContext().getSharedPreferences("spWords", MODE_PRIVATE);
        exercises = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recicladort);
        adapter = new ExerciseAdapter(getApplicationContext(), exercises);
        // Declares that content changes never resize the RecyclerView itself, so adapter updates
        // can skip a full relayout.
        recyclerView.setHasFixedSize(true);
        adapter.setClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns, so list position p lands in row p / 2 and column p % 2, for example
        // position 31 in row 15, column 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        recyclerView.setAdapter(adapter);

        // Runs after setAdapter and fills the same list object the adapter received; no change
        // notification is sent here.
        loadExercises();
    }
}
