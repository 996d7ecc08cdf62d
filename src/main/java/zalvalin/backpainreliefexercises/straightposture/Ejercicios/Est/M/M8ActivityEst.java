/*
 * Shows a muscle screen laid out like M7ActivityEst's but for musculo_9: header image and title,
 * close, share and menu buttons, and a two-column grid of nine exercises. A tap stores the chosen
 * exercise's fields in "spWords" and opens WordActivity. onCreate sets prefs and listExercise
 * before any tap can reach onItemClick, and populateExercises adds into the list already given to
 * the adapter.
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
 * Implements the adapter's ItemClickListener and registers itself in onCreate, so each grid tap
 * calls onItemClick with that cell's position.
 */
public class M8ActivityEst extends AppCompatActivity implements ExerciseAdapter.ItemClickListener {

    /**
     * Uses the same "spWords" file as M7ActivityEst, so a tap here replaces whatever that screen
     * stored under the same keys.
     */
    private SharedPreferences prefs;
    /**
     * Display-ordered exercises; tap positions index straight into this list, so insertion order
     * defines what each cell opens.
     */
    private List<WordGym> listExercise;


    @Override
    public void onItemClick(View view, int position) {
        // Positions 0 to 8 are valid for the nine entries; anything else throws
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
        // Each tap overwrites every one of the nine keys, so stale values from a previous exercise
        // never remain.
        editor.putInt("word", word);
        editor.putInt("pos", pos);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("video", video);
        editor.putString("notas", notas);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);


        // commit writes synchronously, so the edits are stored before WordActivity is launched
        // below.
        editor.commit();
        // Nothing is attached to the Intent; WordActivity gets the selection only via the
        // preferences just written.
        startActivity(new Intent(getApplicationContext(), WordActivity.class));

    }

    /**
     * Adds nine exercises in fixed order. The four trailing strings follow Est_8_<kind>_<n>, for
     * example Est_8_Series_19 for exercise 19. This keeps them apart from M7ActivityEst's Est_7
     * strings for the same exercises.
     */
    private void populateExercises() {

        // Each entry carries R.string.musculo_9, the string also shown as this screen's title.
        WordGym mWords10 = new WordGym(EncodedKeys.encLowerZ, R.string.est_10, R.string.musculo_9, ExerciseImages.exerciseImage10, R.string.Desc_est_10,
                "Est_8_Notas_10", "Est_8_Reps_10", "Est_8_Series_10", "Est_8_Peso_10");
        listExercise.add(mWords10);

        WordGym mWords11 = new WordGym(EncodedKeys.encUpperA, R.string.est_11, R.string.musculo_9, ExerciseImages.exerciseImage11, R.string.Desc_est_11,
                "Est_8_Notas_11", "Est_8_Reps_11", "Est_8_Series_11", "Est_8_Peso_11");
        listExercise.add(mWords11);

        WordGym mWords19 = new WordGym(EncodedKeys.encUpperI, R.string.est_19, R.string.musculo_9, ExerciseImages.exerciseImage19, R.string.Desc_est_19,
                "Est_8_Notas_19", "Est_8_Reps_19", "Est_8_Series_19", "Est_8_Peso_19");
        listExercise.add(mWords19);

        WordGym mWords20 = new WordGym(EncodedKeys.encUpperJ, R.string.est_20, R.string.musculo_9, ExerciseImages.exerciseImage20, R.string.Desc_est_20,
                "Est_8_Notas_20", "Est_8_Reps_20", "Est_8_Series_20", "Est_8_Peso_20");
        listExercise.add(mWords20);

        WordGym mWords30 = new WordGym(EncodedKeys.encUpperT, R.string.est_30, R.string.musculo_9, ExerciseImages.exerciseImage30, R.string.Desc_est_30,
                "Est_8_Notas_30", "Est_8_Reps_30", "Est_8_Series_30", "Est_8_Peso_30");
        listExercise.add(mWords30);

        WordGym mWords39 = new WordGym(EncodedKeys.encLowerC0, R.string.est_39, R.string.musculo_9, ExerciseImages.exerciseImage39, R.string.Desc_est_39,
                "Est_8_Notas_39", "Est_8_Reps_39", "Est_8_Series_39", "Est_8_Peso_39");
        listExercise.add(mWords39);

        WordGym mWords40 = new WordGym(EncodedKeys.encLowerD0, R.string.est_40, R.string.musculo_9, ExerciseImages.exerciseImage40, R.string.Desc_est_40,
                "Est_8_Notas_40", "Est_8_Reps_40", "Est_8_Series_40", "Est_8_Peso_40");
        listExercise.add(mWords40);

        WordGym mWords67 = new WordGym(EncodedKeys.encUpperE0, R.string.est_67, R.string.musculo_9, ExerciseImages.exerciseImage67, R.string.Desc_est_67,
                "Est_8_Notas_67", "Est_8_Reps_67", "Est_8_Series_67", "Est_8_Peso_67");
        listExercise.add(mWords67);

        WordGym mWords68 = new WordGym(EncodedKeys.encUpperF0, R.string.est_68, R.string.musculo_9, ExerciseImages.exerciseImage68, R.string.Desc_est_68,
                "Est_8_Notas_68", "Est_8_Reps_68", "Est_8_Series_68", "Est_8_Peso_68");
        listExercise.add(mWords68);
    }

    /**
     * Built in onCreate around listExercise; the click listener is attached before the adapter is
     * set on the RecyclerView.
     */
    ExerciseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        ImageView imageViewMuscle = findViewById(R.id.muscle_image);
        // The musculo9 image and musculo_9 title match the muscle string used by every exercise in
        // populateExercises.
        imageViewMuscle.setImageResource(R.drawable.musculo9);

        TextView textViewMuscleTitle = findViewById(R.id.titulo);
        textViewMuscleTitle.setText(R.string.musculo_9);

        ImageView image = findViewById(R.id.image);
        image.setImageResource(R.drawable.clases_06);

        final ImageView imageViewClose = findViewById(R.id.buttonClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish ends this activity, going back to the one that opened it.
                finish();
            }
        });

        final ImageView imageViewShare = findViewById(R.id.buttonShare);
        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the url_App string as plain text through ACTION_SEND. createChooser forces
                // the system picker titled "Share with" instead of a remembered default.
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
                // The dialog object is discarded, so whatever it does happens in the MenuDialog
                // constructor, called with this activity.
                new MenuDialog(M8ActivityEst.this);
            }
        });

        // Assigned before taps are possible, because onItemClick writes through prefs.
        // MODE_PRIVATE restricts the file to this app.
        prefs = getApplicationContext().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        listExercise = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recicladort);
        // listExercise is still empty here. populateExercises fills the same reference afterwards,
        // and onItemClick reads from it.
        adapter = new ExerciseAdapter(getApplicationContext(), listExercise);
        // Declares that content changes do not alter the RecyclerView's own size, letting it avoid
        // re-measuring.
        recyclerView.setHasFixedSize(true);


        adapter.setClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns give five rows for nine exercises, with one cell in the last row (9 = 2 × 4
        // + 1).
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        recyclerView.setAdapter(adapter);
        // Called after setAdapter, and adds into the very list the adapter was given.
        populateExercises();
    }
}
