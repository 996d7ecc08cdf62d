/*
 * Shows one muscle group's exercises as a two-column grid and hands the tapped exercise to
 * WordActivity through shared preferences. onCreate fills the header views, wires the close, share
 * and menu buttons, builds the RecyclerView around the exercises list and then calls loadExercises
 * to append seven WordGym entries. onItemClick looks up the tapped position in that same list,
 * writes the entry's nine values into the spWords preferences file and only then starts
 * WordActivity, which gets no intent extras, so the preferences carry the selection.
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

public class M1ActivityEst extends AppCompatActivity implements ExerciseAdapter.ItemClickListener {

    ExerciseAdapter adapter;
    /**
     * Backing list for the grid: created in onCreate, filled by loadExercises and indexed by
     * adapter position in onItemClick, so its order is the on-screen order.
     */
    private List<WordGym> exercises;
    /**
     * Handle to the spWords file, opened in onCreate; onItemClick writes the current selection
     * into it.
     */
    private SharedPreferences prefs;

    /**
     * Adds this screen's seven exercises in grid order, position 0 being est_04 and position 6
     * est_51. Each key string ends in the exercise number and starts with Est_1_, so an exercise
     * also listed on another screen keeps separate stored values.
     */
    private void loadExercises() {
        WordGym e;
        e = new WordGym(EncodedKeys.encLowerT, R.string.est_04, R.string.musculo_1, ExerciseImages.exerciseImage04, R.string.Desc_est_04, "Est_1_Notas_04", "Est_1_Reps_04", "Est_1_Series_04", "Est_1_Peso_04");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encLowerU, R.string.est_05, R.string.musculo_1, ExerciseImages.exerciseImage05, R.string.Desc_est_05, "Est_1_Notas_05", "Est_1_Reps_05", "Est_1_Series_05", "Est_1_Peso_05");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string.musculo_1, ExerciseImages.exerciseImage30, R.string.Desc_est_30, "Est_1_Notas_30", "Est_1_Reps_30", "Est_1_Series_30", "Est_1_Peso_30");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encLowerC0, R.string.est_39, R.string.musculo_1, ExerciseImages.exerciseImage39, R.string.Desc_est_39, "Est_1_Notas_39", "Est_1_Reps_39", "Est_1_Series_39", "Est_1_Peso_39");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string.musculo_1, ExerciseImages.exerciseImage40, R.string.Desc_est_40, "Est_1_Notas_40", "Est_1_Reps_40", "Est_1_Series_40", "Est_1_Peso_40");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encLowerN0, R.string.est_50, R.string.musculo_1, ExerciseImages.exerciseImage50, R.string.Desc_est_50, "Est_1_Notas_50", "Est_1_Reps_50", "Est_1_Series_50", "Est_1_Peso_50");
        exercises.add(e);

        e = new WordGym(EncodedKeys.encLowerO0, R.string.est_51, R.string.musculo_1, ExerciseImages.exerciseImage51, R.string.Desc_est_51, "Est_1_Notas_51", "Est_1_Reps_51", "Est_1_Series_51", "Est_1_Peso_51");
        exercises.add(e);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter position is used directly as the list index, so tapping the third cell
        // (position 2) picks the est_30 entry.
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

        // Each put replaces the value left by the previous tap, so the file holds only the latest
        // selection; any reader of spWords must use these exact key names.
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
        // commit writes synchronously before startActivity runs; its boolean result is ignored.
        editor.commit();

        startActivity(new Intent(getApplicationContext(), WordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageView imageView = (ImageView)findViewById(R.id.muscle_image);
        imageView.setImageResource(R.drawable.musculo1);

        TextView text = (TextView)findViewById(R.id.titulo);
        text.setText(R.string.musculo_1);

        ImageView gif = (ImageView)findViewById(R.id.image);
        gif.setImageResource(R.drawable.hiit_06);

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
                new MenuDialog(M1ActivityEst.this);
            }
        });

        // The application context plus a fixed file name gives the same preferences file whichever
        // activity opens it.
        prefs = getApplicationContext().getSharedPreferences("spWords", MODE_PRIVATE);
        exercises = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recicladort);
        adapter = new ExerciseAdapter(getApplicationContext(), exercises);
        recyclerView.setHasFixedSize(true);
        adapter.setClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns: the seven entries fill four rows, the last holding a single cell.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        recyclerView.setAdapter(adapter);

        // Runs after setAdapter and fills the same list object that was given to the adapter; no
        // change notification is sent here.
        loadExercises();
    }
}
