/*
 * Builds one muscle screen: a header image and title, close, share and menu buttons, and a
 * two-column grid of nine exercises created in code. Tapping a cell copies that exercise's fields
 * into the preferences file "spWords" under fixed keys, then starts WordActivity. onCreate must
 * run first, because it sets both prefs and listExercise, which onItemClick depends on.
 * populateExercises fills the same list object that was handed to the adapter.
 */
package zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.M;

import android.content.Context;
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
 * The activity is its own grid click listener (registered in onCreate), so taps arrive in
 * onItemClick with the tapped position.
 */
public class M7ActivityEst extends AppCompatActivity implements ExerciseAdapter.ItemClickListener {

    /**
     * Opened once in onCreate. M8ActivityEst opens the same file name, so both screens write one
     * shared set of keys and only the latest tap is kept.
     */
    private SharedPreferences prefs;
    /**
     * Holds the exercises in display order. A tapped position is used directly as an index here,
     * so this order must match the grid.
     */
    private List<WordGym> listExercise;

    @Override
    public void onItemClick(View view, int position) {
        // Nine items are added, so valid positions are 0 to 8; any other index makes get throw
        // IndexOutOfBoundsException.
        WordGym rowPosition = listExercise.get(position);
        int word = rowPosition.getWordGymId();
        int pos = rowPosition.getPartOfSpeech();
        String gif = rowPosition.getGif();
        int texto = rowPosition.getTexto();
        String video = rowPosition.getVideoId();
        String notas = rowPosition.getNotesKey();
        String reps = rowPosition.getRepsKey();
        String series = rowPosition.getSeriesKey();
        String peso = rowPosition.getWeightKey();


        // Store the selected exercise for WordActivity to read
        SharedPreferences.Editor editor = prefs.edit();
        // All nine keys are written on every tap, so no value from an earlier selection survives
        // under these names.
        editor.putInt("word", word);
        editor.putInt("pos", pos);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("video", video);
        editor.putString("notas", notas);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);


        // commit stores the edits synchronously before the next line starts WordActivity.
        editor.commit();
        // The Intent carries no extras; the selection reaches WordActivity only through the
        // preferences written above.
        startActivity(new Intent(getApplicationContext(), WordActivity.class));
    }

    /**
     * Appends nine exercises in a fixed order. Each entry's last four strings follow
     * Est_7_<kind>_<n>, for example Est_7_Reps_10 for exercise 10. M8ActivityEst builds the same
     * exercises with an Est_8 prefix, so these strings differ between the two screens.
     */
    private void populateExercises() {

        // Every entry passes R.string.musculo_8, the same string onCreate puts in the title.
        WordGym mWords10 = new WordGym(EncodedKeys.encLowerZ, R.string.est_10, R.string.musculo_8, ExerciseImages.exerciseImage10, R.string.Desc_est_10,
                "Est_7_Notas_10", "Est_7_Reps_10", "Est_7_Series_10", "Est_7_Peso_10");
        listExercise.add(mWords10);

        WordGym mWords11 = new WordGym(EncodedKeys.encUpperA, R.string.est_11, R.string.musculo_8, ExerciseImages.exerciseImage11, R.string.Desc_est_11,
                "Est_7_Notas_11", "Est_7_Reps_11", "Est_7_Series_11", "Est_7_Peso_11");
        listExercise.add(mWords11);

        WordGym mWords19 = new WordGym(EncodedKeys.encUpperI, R.string.est_19, R.string.musculo_8, ExerciseImages.exerciseImage19, R.string.Desc_est_19,
                "Est_7_Notas_19", "Est_7_Reps_19", "Est_7_Series_19", "Est_7_Peso_19");
        listExercise.add(mWords19);

        WordGym mWords20 = new WordGym(EncodedKeys.encUpperJ, R.string.est_20, R.string.musculo_8, ExerciseImages.exerciseImage20, R.string.Desc_est_20,
                "Est_7_Notas_20", "Est_7_Reps_20", "Est_7_Series_20", "Est_7_Peso_20");
        listExercise.add(mWords20);

        WordGym mWords30 = new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string.musculo_8, ExerciseImages.exerciseImage30, R.string.Desc_est_30,
                "Est_7_Notas_30", "Est_7_Reps_30", "Est_7_Series_30", "Est_7_Peso_30");
        listExercise.add(mWords30);

        WordGym mWords39 = new WordGym(EncodedKeys.encLowerC0, R.string.est_39, R.string.musculo_8, ExerciseImages.exerciseImage39, R.string.Desc_est_39,
                "Est_7_Notas_39", "Est_7_Reps_39", "Est_7_Series_39", "Est_7_Peso_39");
        listExercise.add(mWords39);

        WordGym mWords40 = new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string.musculo_8, ExerciseImages.exerciseImage40, R.string.Desc_est_40,
                "Est_7_Notas_40", "Est_7_Reps_40", "Est_7_Series_40", "Est_7_Peso_40");
        listExercise.add(mWords40);

        WordGym mWords67 = new WordGym(EncodedKeys.encUpperE0, R.string.est_67, R.string.musculo_8, ExerciseImages.exerciseImage67, R.string.Desc_est_67,
                "Est_7_Notas_67", "Est_7_Reps_67", "Est_7_Series_67", "Est_7_Peso_67");
        listExercise.add(mWords67);

        WordGym mWords68 = new WordGym(EncodedKeys.encUpperF0, R.string.est_68, R.string.musculo_8, ExerciseImages.exerciseImage68, R.string.Desc_est_68,
                "Est_7_Notas_68", "Est_7_Reps_68", "Est_7_Series_68", "Est_7_Peso_68");
        listExercise.add(mWords68);
    }

    /**
     * Created in onCreate over listExercise; its click listener is set before it is attached to
     * the RecyclerView.
     */
    ExerciseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        ImageView imageViewMuscle = findViewById(R.id.muscle_image);
        // Header image and title use musculo8 and musculo_8, matching the muscle string given to
        // each exercise in populateExercises.
        imageViewMuscle.setImageResource(R.drawable.musculo8);

        TextView textViewMuscleTitle = findViewById(R.id.titulo);
        textViewMuscleTitle.setText(R.string.musculo_8);

        ImageView image = findViewById(R.id.image);
        image.setImageResource(R.drawable.clases_03);

        final ImageView imageViewClose = findViewById(R.id.buttonClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes this screen and returns to the activity that started it.
                finish();
            }
        });

        final ImageView imageViewShare = findViewById(R.id.buttonShare);
        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with text/plain carries the url_App string as EXTRA_TEXT. Wrapping
                // it in createChooser shows the system chooser titled "Share with" rather than a
                // default app.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareBody = getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        final ImageView imageViewMenu = findViewById(R.id.buttonMenu);
        imageViewMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instance is not stored, so any effect comes from the MenuDialog constructor,
                // which gets this activity as its context.
                new MenuDialog(M7ActivityEst.this);
            }
        });

        // Must be assigned before any tap can arrive, since onItemClick writes through prefs.
        // MODE_PRIVATE limits the file to this app.
        prefs = getApplicationContext().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        listExercise = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recicladort);
        // The adapter receives listExercise while it is still empty. populateExercises later adds
        // to this same reference, which onItemClick indexes.
        adapter = new ExerciseAdapter(getApplicationContext(), listExercise);
        // Tells RecyclerView that changes to its content do not change its own size, so it can
        // skip re-measuring itself.
        recyclerView.setHasFixedSize(true);

        adapter.setClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // With two columns, the nine exercises fill five rows, and the last row holds a single
        // cell (9 = 2 × 4 + 1).
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        recyclerView.setAdapter(adapter);
        // Runs last, after the adapter is attached, and fills the list object the adapter was
        // constructed with.
        populateExercises();
    }
}
