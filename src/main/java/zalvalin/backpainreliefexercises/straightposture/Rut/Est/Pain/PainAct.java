/*
 * Shows the pain exercise menu: a single-column RecyclerView filled by PainExerciseAdapter, under
 * a toolbar with a fixed image and title. The close button and the back key both finish this
 * screen and start MainActivity. The share button sends the app link string as plain text through
 * a chooser, and the menu button opens a MenuDialog.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.keys.MenuDialog;
import app.renrovio.PainExerciseAdapter;

import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;

public class PainAct extends AppCompatActivity {


    @Override
    public void onBackPressed() {
        // Finishes before starting MainActivity, so this screen is removed rather than left
        // underneath the new one; super is not called.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sups);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        RecyclerView recyclerView = findViewById(R.id.reciclador);
        // A grid with a span count of 1 lays the items out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        PainExerciseAdapter adapter = new PainExerciseAdapter(this);
        recyclerView.setAdapter(adapter);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the back handling so that both ways of leaving behave the same.
                onBackPressed();
            }
        });

        ImageView buttonShare = findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is only the url_App string resource, and the chooser title is
                // fixed English text.
                String app = getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, app);
                startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MenuDialog(PainAct.this);
            }
        });

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(R.drawable.home_toolbar);

        TextView textView = findViewById(R.id.t_titulo);
        textView.setText(R.string.est_pain);

    }

}
