/*
 * Shows a two-column grid of exercises for one muscle group and hands the tapped exercise to
 * WordActivity. onCreate sets the header image, title and banner, hooks up the close, share and
 * menu buttons, and opens the "spWords" preferences. It then binds an ExerciseAdapter to the words
 * list, which addWordToList fills last. onItemClick looks up the tapped position in words and
 * writes that WordGym's fields under fixed keys, waits for commit, and starts WordActivity with an
 * Intent that carries no extras.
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
import app.model.WordGym;
import app.keys.EncodedKeys;
import app.keys.ExerciseImages;
import app.keys.MenuDialog;
import zalvalin.backpainreliefexercises.straightposture.Ejercicios.Est.wordActivity.WordActivity;
import zalvalin.backpainreliefexercises.straightposture.R;

import java.util.ArrayList;
import java.util.List;

public class M5ActivityEst extends AppCompatActivity implements ExerciseAdapter.ItemClickListener{

    ExerciseAdapter adapter;

    /**
     * Created empty in onCreate and filled by addWordToList. A grid position is used directly as
     * an index into this list.
     */
    private List<WordGym> words;
    /**
     * Assigned in onCreate before the grid can deliver a tap; onItemClick depends on it being set.
     */
    private SharedPreferences prefs;


    /**
     * Appends 14 exercises, each with group musculo_6 and four key strings
     * Est_5_<Notas|Reps|Series|Peso>_nn. Here nn is the same number as the entry's est_nn title,
     * image and description; for example, est_43 gets "Est_5_Series_43". The 5 separates these
     * keys from those built by the other screens. The order of the add calls is the order of grid
     * positions, so 14 items fill exactly 7 rows of two.
     */
    private void addWordToList() {
        WordGym word;

        word = new WordGym(EncodedKeys.encLowerW, R.string.est_07, R.string.musculo_6, ExerciseImages.exerciseImage07,R.string.Desc_est_07,"Est_5_Notas_07","Est_5_Reps_07","Est_5_Series_07","Est_5_Peso_07");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperR, R.string.est_28, R.string.musculo_6, ExerciseImages.exerciseImage28,R.string.Desc_est_28,"Est_5_Notas_28","Est_5_Reps_28","Est_5_Series_28","Est_5_Peso_28");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperS, R.string.est_29, R.string.musculo_6, ExerciseImages.exerciseImage29,R.string.Desc_est_29,"Est_5_Notas_29","Est_5_Reps_29","Est_5_Series_29","Est_5_Peso_29");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperW, R.string.est_33, R.string.musculo_6, ExerciseImages.exerciseImage33,R.string.Desc_est_33,"Est_5_Notas_33","Est_5_Reps_33","Est_5_Series_33","Est_5_Peso_33");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperX, R.string.est_34, R.string.musculo_6, ExerciseImages.exerciseImage34,R.string.Desc_est_34,"Est_5_Notas_34","Est_5_Reps_34","Est_5_Series_34","Est_5_Peso_34");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperY, R.string.est_35, R.string.musculo_6, ExerciseImages.exerciseImage35 ,R.string.Desc_est_35,"Est_5_Notas_35","Est_5_Reps_35","Est_5_Series_35","Est_5_Peso_35");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperZ, R.string.est_36, R.string.musculo_6, ExerciseImages.exerciseImage36,R.string.Desc_est_36,"Est_5_Notas_36","Est_5_Reps_36","Est_5_Series_36","Est_5_Peso_36");
        words.add(word);
        word = new WordGym(EncodedKeys.encLowerA0, R.string.est_37, R.string.musculo_6, ExerciseImages.exerciseImage37,R.string.Desc_est_37,"Est_5_Notas_37","Est_5_Reps_37","Est_5_Series_37","Est_5_Peso_37");
        words.add(word);
        word = new WordGym(EncodedKeys.encLowerB0, R.string.est_38, R.string.musculo_6, ExerciseImages.exerciseImage38,R.string.Desc_est_38,"Est_5_Notas_38","Est_5_Reps_38","Est_5_Series_38","Est_5_Peso_38");
        words.add(word);
        word = new WordGym(EncodedKeys.encLowerG0, R.string.est_43, R.string.musculo_6, ExerciseImages.exerciseImage43,R.string.Desc_est_43,"Est_5_Notas_43","Est_5_Reps_43","Est_5_Series_43","Est_5_Peso_43");
        words.add(word);
        word = new WordGym(EncodedKeys.encLowerH0, R.string.est_44, R.string.musculo_6, ExerciseImages.exerciseImage44,R.string.Desc_est_44,"Est_5_Notas_44","Est_5_Reps_44","Est_5_Series_44","Est_5_Peso_44");
        words.add(word);
        word = new WordGym(EncodedKeys.encLowerT0, R.string.est_56, R.string.musculo_6, ExerciseImages.exerciseImage56,R.string.Desc_est_56,"Est_5_Notas_56","Est_5_Reps_56","Est_5_Series_56","Est_5_Peso_56");
        words.add(word);
        word = new WordGym(EncodedKeys.encLowerU0, R.string.est_57, R.string.musculo_6, ExerciseImages.exerciseImage57,R.string.Desc_est_57,"Est_5_Notas_57","Est_5_Reps_57","Est_5_Series_57","Est_5_Peso_57");
        words.add(word);
        // This is the final entry, at position 13.
        word = new WordGym(EncodedKeys.encUpperA0, R.string.est_63, R.string.musculo_6, ExerciseImages.exerciseImage63,R.string.Desc_est_63,"Est_5_Notas_63","Est_5_Reps_63","Est_5_Series_63","Est_5_Peso_63");
        words.add(word);

    }


    @Override
    public void onItemClick(View view, int position) {
        // An out-of-range position would throw IndexOutOfBoundsException, because words is indexed
        // directly.
        WordGym word = words.get(position);

        // The int values are written with putInt and the String values with putString. Any reader
        // has to use the same types per key, or SharedPreferences throws ClassCastException.
        int title = word.getWordGymId();
        int pos = word.getPartOfSpeech();
        String imagen = word.getGif();
        int desc = word.getTexto();
        String video = word.getVideoId();
        String nota = word.getNotesKey();
        String repe = word.getRepsKey();
        String series = word.getSeriesKey();
        String weight = word.getWeightKey();


        // The selected exercise is handed to WordActivity through shared preferences
        SharedPreferences.Editor editor = prefs.edit();

        // These key names match the ones used by M4 and M6, so a tap in any of them replaces the
        // previous selection.
        editor.putInt("word", title);
        editor.putInt("pos", pos);
        editor.putString("gif", imagen);
        editor.putInt("texto", desc);
        editor.putString("video", video);
        editor.putString("notas", nota);
        editor.putString("reps", repe);
        editor.putString("series", series);
        editor.putString("peso", weight);


        // commit finishes writing before it returns, so the stored values exist when startActivity
        // is called.
        editor.commit();

        // No extras are attached; the selection is only in "spWords".
        startActivity(new Intent(getApplicationContext(), WordActivity.class));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_ejercicios);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ((ImageView)findViewById(R.id.muscle_image)).setImageResource(R.drawable.musculo6);

        ((TextView)findViewById(R.id.titulo)).setText(R.string.musculo_6);
        ((ImageView)findViewById(R.id.image)).setImageResource(R.drawable.clases_17);


        // Finishing pops this screen and shows whatever activity is below it.
        ImageView back = (ImageView) findViewById(R.id.buttonClose);
        back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
        });
       // The chooser titled "Share with" lists apps that accept plain text, and the url_App string
       // is passed as EXTRA_TEXT.
       ImageView shareapp = (ImageView) findViewById(R.id.buttonShare);
       shareapp.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {

               Intent sendIntent = new Intent();
               sendIntent.setAction(Intent.ACTION_SEND);
               String msg = getResources().getString(R.string.url_App);
               sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
               sendIntent.setType("text/plain");
               startActivity(Intent.createChooser(sendIntent, "Share with"));
           }
       });
        // Only the MenuDialog constructor runs here; no reference to the dialog is kept.
        ImageView setting = (ImageView) findViewById(R.id.buttonMenu);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(M5ActivityEst.this);
            }
        });

        // The same "spWords" file is used by the M4 and M6 screens.
        prefs = getApplicationContext().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // The list is still empty when the adapter is built; addWordToList fills it at the end of
        // onCreate.
        words = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recicladort);
        adapter = new ExerciseAdapter(getApplicationContext(), words);
        recyclerView.setHasFixedSize(true);
        adapter.setClickListener(this);
       recyclerView.setItemAnimator(new DefaultItemAnimator());
       // The grid has 2 columns, so position p sits in row p/2 and column p%2; position 5 is row
       // 2, column 1.
       RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
       recyclerView.setLayoutManager(mLayoutManager);
       recyclerView.setAdapter(adapter);

        // This is called after setAdapter and before the first layout of the grid.
        addWordToList();
    }

}
