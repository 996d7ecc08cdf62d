/*
 * Shows the flexibility routine list in a single-column RecyclerView fed by FlexiAdapter, under a
 * toolbar with close, share and menu buttons. The back key and the close button both finish this
 * screen and start MainActivity, so returning opens a new main screen instead of relying on the
 * back stack.
 */
package zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.flexi.list.FlexiAdapter;
import app.keys.MenuDialog;
import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.R;

public class FlexiAct extends AppCompatActivity {

    @Override
    public void onBackPressed(){
        // Super is not called, so the default back handling is skipped. Finishing before starting
        // MainActivity means this screen is gone once the new one opens.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sups);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        RecyclerView reciclador = (RecyclerView) findViewById(R.id.reciclador);

        // Single-column list
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        reciclador.setLayoutManager(layoutManager);
        // The adapter receives this activity as its context; FlexiAdapter itself decides which
        // rows are shown.
        FlexiAdapter adapter = new FlexiAdapter(this);
        reciclador.setAdapter(adapter);



        ImageView switchButton = (ImageView) findViewById(R.id.buttonClose);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the close icon and the back key share one exit
                // path.
                onBackPressed();
            }
        });


        ImageView buttonShare = (ImageView) findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the url_App string as plain text. createChooser makes the system ask each
                // time which app should receive it.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");

                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                startActivity(Intent.createChooser(intent, "Share with"));

            }
        });


        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is created with this activity and the instance is not kept.
                new MenuDialog(FlexiAct.this);

            }
        });


        ImageView image = findViewById(R.id.image);
        // The toolbar picture and title here are fixed resources, unlike ActivityFrags, which
        // reads its header image from FlexEnt01.
        image.setImageResource(R.drawable.home_toolbar);

        TextView commentText = (TextView) findViewById(R.id.t_titulo);
        commentText.setText(R.string.est_flex);


    }
}
