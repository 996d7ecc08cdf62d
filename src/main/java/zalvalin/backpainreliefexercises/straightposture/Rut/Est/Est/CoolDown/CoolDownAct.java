/*
 * Lists the cool-down stretches in a single-column RecyclerView fed by StretchAdapter, under a top
 * bar whose header image and title are fixed resources. The bar's close button and the system Back
 * key share one exit path, which finishes this screen and opens MainActivity. The share button
 * sends the app link through a chooser, and the menu button opens MenuDialog.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import app.keys.MenuDialog;
import app.stretch2.StretchAdapter;

public class CoolDownAct extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        // Back does not pop to the previous screen: this activity finishes and MainActivity is
        // started in its place.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sups);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        RecyclerView recyclerView = findViewById(R.id.reciclador);
        // A span count of 1 makes the grid a plain vertical list with one stretch per row.
        GridLayoutManager layout1 = new GridLayoutManager(this,1);
        recyclerView.setLayoutManager(layout1);
        StretchAdapter exadapter = new StretchAdapter(this);
        recyclerView.setAdapter(exadapter);

        //barra de arriba

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing through onBackPressed makes the close button and the Back key behave the
                // same.
                onBackPressed();
            }
        });

        ImageView buttonShare = findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is the url_App string resource, sent as plain text.
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog object is created here and not kept in any field.
                new MenuDialog(CoolDownAct.this);
            }
        });

        //toolbar
        ImageView toolbar = findViewById(R.id.image);
        toolbar.setImageResource(R.drawable.home_toolbar);

        TextView textViewTitulo = findViewById(R.id.t_titulo);
        textViewTitulo.setText(R.string.est_warm_02);


    }

}
