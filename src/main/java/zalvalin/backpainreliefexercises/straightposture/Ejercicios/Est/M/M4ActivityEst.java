/*
 * Lists the exercises for one muscle group in a two-column grid and opens the one the user taps in
 * WordActivity. onCreate first sets the header image, title and banner, then wires the close,
 * share and menu buttons and opens the "spWords" preferences. It then attaches an ExerciseAdapter
 * to the empty words list, and only after that calls addWordToList to fill it. A tap reaches
 * onItemClick with a grid position, which picks the WordGym at that index and writes its fields to
 * "spWords" under fixed keys before starting WordActivity. The Intent has no extras, so the
 * selection travels only through those preferences, and each tap overwrites the last one.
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

public class M4ActivityEst extends AppCompatActivity implements ExerciseAdapter.ItemClickListener{

    ExerciseAdapter adapter;

    /**
     * Holds the grid's data; it is created empty in onCreate and filled by addWordToList. Its
     * index order is the position order that onItemClick looks up.
     */
    private List<WordGym> words;
    /**
     * Points at the "spWords" file. It stays null until onCreate assigns it, which happens before
     * any tap can arrive.
     */
    private SharedPreferences prefs;


    /**
     * Appends 17 exercises in a fixed order. Each entry pairs a title est_nn with the image and
     * description of the same number, uses musculo_5 as its group, and gets four key strings of
     * the form Est_4_<Notas|Reps|Series|Peso>_nn. For example, est_22 gets "Est_4_Reps_22". The 4
     * keeps these keys apart from the Est_5 and Est_6 screens, and the nn keeps them apart within
     * this screen, so no two exercises share saved values. Reordering entries changes which
     * exercise a grid position opens.
     */
    private void addWordToList() {
        WordGym word;

        word = new WordGym(EncodedKeys.encLowerQ, R.string.est_01, R.string.musculo_5, ExerciseImages.exerciseImage01,R.string.Desc_est_01,"Est_4_Notas_01","Est_4_Reps_01","Est_4_Series_01","Est_4_Peso_01");
        words.add(word);
        word = new WordGym(EncodedKeys.encLowerR, R.string.est_02, R.string.musculo_5, ExerciseImages.exerciseImage02,R.string.Desc_est_02,"Est_4_Notas_02","Est_4_Reps_02","Est_4_Series_02","Est_4_Peso_02");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperB, R.string.est_12, R.string.musculo_5, ExerciseImages.exerciseImage12,R.string.Desc_est_12,"Est_4_Notas_12","Est_4_Reps_12","Est_4_Series_12","Est_4_Peso_12");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperC, R.string.est_13, R.string.musculo_5, ExerciseImages.exerciseImage13,R.string.Desc_est_13,"Est_4_Notas_13","Est_4_Reps_13","Est_4_Series_13","Est_4_Peso_13");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperE, R.string.est_15, R.string.musculo_5, ExerciseImages.exerciseImage15,R.string.Desc_est_15,"Est_4_Notas_15","Est_4_Reps_15","Est_4_Series_15","Est_4_Peso_15");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperF, R.string.est_16, R.string.musculo_5, ExerciseImages.exerciseImage16 ,R.string.Desc_est_16,"Est_4_Notas_16","Est_4_Reps_16","Est_4_Series_16","Est_4_Peso_16");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperL, R.string.est_22, R.string.musculo_5, ExerciseImages.exerciseImage22,R.string.Desc_est_22,"Est_4_Notas_22","Est_4_Reps_22","Est_4_Series_22","Est_4_Peso_22");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperN, R.string.est_24, R.string.musculo_5, ExerciseImages.exerciseImage24,R.string.Desc_est_24,"Est_4_Notas_24","Est_4_Reps_24","Est_4_Series_24","Est_4_Peso_24");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperO, R.string.est_25, R.string.musculo_5, ExerciseImages.exerciseImage25,R.string.Desc_est_25,"Est_4_Notas_25","Est_4_Reps_25","Est_4_Series_25","Est_4_Peso_25");
        words.add(word);





        // The numbers continue from 25 to 60; only the numbers listed here appear in this screen.
        word = new WordGym(EncodedKeys.encLowerX0, R.string.est_60, R.string.musculo_5, ExerciseImages.exerciseImage60,R.string.Desc_est_60,"Est_4_Notas_60","Est_4_Reps_60","Est_4_Series_60","Est_4_Peso_60");
        words.add(word);
        word = new WordGym(EncodedKeys.encLowerZ0, R.string.est_62, R.string.musculo_5, ExerciseImages.exerciseImage62,R.string.Desc_est_62,"Est_4_Notas_62","Est_4_Reps_62","Est_4_Series_62","Est_4_Peso_62");
        words.add(word);

        word = new WordGym(EncodedKeys.encUpperC0, R.string.est_65, R.string.musculo_5, ExerciseImages.exerciseImage65,R.string.Desc_est_65,"Est_4_Notas_65","Est_4_Reps_65","Est_4_Series_65","Est_4_Peso_65");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperD0, R.string.est_66, R.string.musculo_5, ExerciseImages.exerciseImage66 ,R.string.Desc_est_66,"Est_4_Notas_66","Est_4_Reps_66","Est_4_Series_66","Est_4_Peso_66");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperM0, R.string.est_75, R.string.musculo_5, ExerciseImages.exerciseImage75,R.string.Desc_est_75,"Est_4_Notas_75","Est_4_Reps_75","Est_4_Series_75","Est_4_Peso_75");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperN0, R.string.est_76, R.string.musculo_5, ExerciseImages.exerciseImage76,R.string.Desc_est_76,"Est_4_Notas_76","Est_4_Reps_76","Est_4_Series_76","Est_4_Peso_76");
        words.add(word);
        word = new WordGym(EncodedKeys.encUpperO0, R.string.est_77, R.string.musculo_5, ExerciseImages.exerciseImage77,R.string.Desc_est_77,"Est_4_Notas_77","Est_4_Reps_77","Est_4_Series_77","Est_4_Peso_77");
        words.add(word);
        // This is the last entry. With 17 items in two columns, the grid has 9 rows and the last
        // row holds a single cell.
        word = new WordGym(EncodedKeys.encUpperP0, R.string.est_78, R.string.musculo_5, ExerciseImages.exerciseImage78,R.string.Desc_est_78,"Est_4_Notas_78","Est_4_Reps_78","Est_4_Series_78","Est_4_Peso_78");
        words.add(word);

    }


    @Override
    public void onItemClick(View view, int position) {
        // position comes from the adapter's click and indexes words directly. A value outside 0 to
        // size-1 would throw IndexOutOfBoundsException.
        WordGym word = words.get(position);

        // The int getters below are stored with putInt and the String getters with putString. Any
        // reader must use the matching getter type for each key, or SharedPreferences throws
        // ClassCastException.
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

        // M5 and M6 write these same key names, so whichever screen was tapped last decides what
        // is stored.
        editor.putInt("word", title);
        editor.putInt("pos", pos);
        editor.putString("gif", imagen);
        editor.putInt("texto", desc);
        editor.putString("video", video);
        editor.putString("notas", nota);
        editor.putString("reps", repe);
        editor.putString("series", series);
        editor.putString("peso", weight);


        // commit writes synchronously, so the values are on disk before startActivity runs.
        editor.commit();

        // This Intent carries no extras; the chosen exercise exists only in the preferences
        // written above.
        startActivity(new Intent(getApplicationContext(), WordActivity.class));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_ejercicios);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ((ImageView)findViewById(R.id.muscle_image)).setImageResource(R.drawable.musculo5);

        ((TextView)findViewById(R.id.titulo)).setText(R.string.musculo_5);
        ((ImageView)findViewById(R.id.image)).setImageResource(R.drawable.est_warm_05);


        // The close button finishes this activity, which returns to the screen below it in the
        // task.
        ImageView back = (ImageView) findViewById(R.id.buttonClose);
        back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
        });
       // Share sends the url_App string as plain text through a system chooser titled "Share
       // with", so the user picks the receiving app each time.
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
        // Constructing MenuDialog with this activity is the whole action; the instance is not
        // kept.
        ImageView setting = (ImageView) findViewById(R.id.buttonMenu);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MenuDialog(M4ActivityEst.this);
            }
        });

        // This must run before any tap reaches onItemClick, because that method writes through
        // prefs.
        prefs = getApplicationContext().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // The adapter gets this list while it is still empty; addWordToList fills it at the end of
        // onCreate.
        words = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recicladort);
        adapter = new ExerciseAdapter(getApplicationContext(), words);
        recyclerView.setHasFixedSize(true);
        adapter.setClickListener(this);
       recyclerView.setItemAnimator(new DefaultItemAnimator());
       // Two columns: positions 0 and 1 share the first row, 2 and 3 the second, and so on.
       RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
       recyclerView.setLayoutManager(mLayoutManager);
       recyclerView.setAdapter(adapter);

        // This runs last, after the adapter and layout manager are attached and before the grid's
        // first layout.
        addWordToList();
    }

}
