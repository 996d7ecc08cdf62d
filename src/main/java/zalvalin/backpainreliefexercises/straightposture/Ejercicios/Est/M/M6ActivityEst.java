/*
 * Builds a two-column grid of exercises for one muscle group and opens the tapped exercise in
 * WordActivity. onCreate fills in the header, wires the close, share and menu buttons, and opens
 * the "spWords" preferences. It then attaches an ExerciseAdapter over the words list and finally
 * populates that list through addWordToList. onItemClick maps a grid position to a WordGym, stores
 * its fields in "spWords" with commit, and starts WordActivity with an Intent that has no extras,
 * so the preferences carry the selection.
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

public class M6ActivityEst extends AppCompatActivity implements ExerciseAdapter.ItemClickListener{

    ExerciseAdapter adapter;

    /**
     * Index order here is the grid's position order; onItemClick relies on that when it calls
     * get(position).
     */
    private List<WordGym> words;
    /**
     * Set in onCreate; a tap cannot arrive earlier, so onItemClick always sees it assigned.
     */
    private SharedPreferences prefs;


    /**
     * Appends 10 exercises with group musculo_7. Each one uses the same number nn for its est_nn
     * title, image, description and its four keys Est_6_<Notas|Reps|Series|Peso>_nn. For example,
     * est_58 gets "Est_6_Peso_58". The 6 keeps these keys from colliding with the Est_4 and Est_5
     * screens. Ten items form five full rows in the two-column grid.
     */
    private void addWordToList() {
        WordGym word;

        word = new WordGym(EncodedKeys.encLowerV, R.string.est_06, R.string.musculo_7, ExerciseImages.exerciseImage06,R.string.Desc_est_06,"Est_6_Notas_06","Est_6_Reps_06","Est_6_Series_06","Est_6_Peso_06");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperP, R.string.est_26, R.string.musculo_7, ExerciseImages.exerciseImage26,R.string.Desc_est_26,"Est_6_Notas_26","Est_6_Reps_26","Est_6_Series_26","Est_6_Peso_26");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperQ, R.string.est_27, R.string.musculo_7, ExerciseImages.exerciseImage27,R.string.Desc_est_27,"Est_6_Notas_27","Est_6_Reps_27","Est_6_Series_27","Est_6_Peso_27");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperU, R.string.est_31, R.string.musculo_7, ExerciseImages.exerciseImage31,R.string.Desc_est_31,"Est_6_Notas_31","Est_6_Reps_31","Est_6_Series_31","Est_6_Peso_31");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperV, R.string.est_32, R.string.musculo_7, ExerciseImages.exerciseImage32,R.string.Desc_est_32,"Est_6_Notas_32","Est_6_Reps_32","Est_6_Series_32","Est_6_Peso_32");
        words.add(word);
        word = new WordGym(EncodedKeys.encLowerC0, R.string.est_39, R.string.musculo_7, ExerciseImages.exerciseImage39 ,R.string.Desc_est_39,"Est_6_Notas_39","Est_6_Reps_39","Est_6_Series_39","Est_6_Peso_39");
        words.add(word);
        word = new WordGym(EncodedKeys.encLowerI0, R.string.est_45, R.string.musculo_7, ExerciseImages.exerciseImage45,R.string.Desc_est_45,"Est_6_Notas_45","Est_6_Reps_45","Est_6_Series_45","Est_6_Peso_45");
        words.add(word);
        word = new WordGym(EncodedKeys.encLowerJ0, R.string.est_46, R.string.musculo_7, ExerciseImages.exerciseImage46,R.string.Desc_est_46,"Est_6_Notas_46","Est_6_Reps_46","Est_6_Series_46","Est_6_Peso_46");
        words.add(word);
        word = new WordGym(EncodedKeys.encLowerV0, R.string.est_58, R.string.musculo_7, ExerciseImages.exerciseImage58,R.string.Desc_est_58,"Est_6_Notas_58","Est_6_Reps_58","Est_6_Series_58","Est_6_Peso_58");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperB0, R.string.est_64, R.string.musculo_7, ExerciseImages.exerciseImage64,R.string.Desc_est_64,"Est_6_Notas_64","Est_6_Reps_64","Est_6_Series_64","Est_6_Peso_64");
        words.add(word);

    }


    @Override
    public void onItemClick(View view, int position) {
        // position indexes words directly, and anything outside 0 to 9 would throw
        // IndexOutOfBoundsException.
        WordGym word = words.get(position);

        // The int getters go to putInt and the String getters to putString. A reader using the
        // wrong getter type for a key gets a ClassCastException.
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

        // M4 and M5 write the same keys, so only the most recent tap across all three screens is
        // stored.
        editor.putInt("word", title);
        editor.putInt("pos", pos);
        editor.putString("gif", imagen);
        editor.putInt("texto", desc);
        editor.putString("video", video);
        editor.putString("notas", nota);
        editor.putString("reps", repe);
        editor.putString("series", series);
        editor.putString("peso", weight);


        // commit blocks until the write is stored, so the data is there before WordActivity is
        // started.
        editor.commit();

        startActivity(new Intent(getApplicationContext(), WordActivity.class));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_ejercicios);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ((ImageView)findViewById(R.id.muscle_image)).setImageResource(R.drawable.musculo7);

        ((TextView)findViewById(R.id.titulo)).setText(R.string.musculo_7);
        ((ImageView)findViewById(R.id.image)).setImageResource(R.drawable.est_pain_05);


        // Finishing this activity returns to the screen beneath it in the task.
        ImageView back = (ImageView) findViewById(R.id.buttonClose);
        back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
        });
       // The url_App string is sent as plain text, and the chooser titled "Share with" asks the
       // user which app receives it.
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
        // Creating the MenuDialog is the only step; the object is not kept.
        ImageView setting = (ImageView) findViewById(R.id.buttonMenu);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(M6ActivityEst.this);
            }
        });

        prefs = getApplicationContext().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // The adapter receives this list while it is empty; addWordToList fills it as the last
        // step of onCreate.
        words = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recicladort);
        adapter = new ExerciseAdapter(getApplicationContext(), words);
        recyclerView.setHasFixedSize(true);
        adapter.setClickListener(this);
       recyclerView.setItemAnimator(new DefaultItemAnimator());
       // With two columns and 10 items, the grid shows five rows.
       RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
       recyclerView.setLayoutManager(mLayoutManager);
       recyclerView.setAdapter(adapter);

        addWordToList();
    }

}
