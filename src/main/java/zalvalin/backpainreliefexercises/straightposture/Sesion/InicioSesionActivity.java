/*
 * Trims and checks the typed name, signs in anonymously with FirebaseAuth, and only after that
 * sign-in succeeds writes the name for the new uid and closes the screen. An empty name stops at a
 * field error before any Firebase call. A failed sign-in leaves the screen open with nothing
 * written. The toolbar's Up arrow closes the screen without signing in.
 */
package zalvalin.backpainreliefexercises.straightposture.Sesion;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import zalvalin.backpainreliefexercises.straightposture.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Sign-in screen: signs in through FirebaseAuth and stores the entered name under
 * Users/<uid>/name, where MainActivity and ProfileFragment read it back.
 */
public class InicioSesionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio_sesion);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // just above.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.iniciarSesion);

        EditText nameInput = findViewById(R.id.editNombre);
        Button signInButton = findViewById(R.id.buttonIniciarSesion);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes "  " count as empty and stores "Ana " as "Ana".
                String name = nameInput.getText().toString().trim();
                if (name.isEmpty()) {
                    // The field's hint text is reused as the error message, for example "Name".
                    nameInput.setError(nameInput.getHint());
                    return;
                }
                FirebaseAuth auth = FirebaseAuth.getInstance();
                auth.signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // getCurrentUser is read inside the success branch, after the
                            // anonymous sign-in has set it. finish runs right after setValue is
                            // called, without waiting for the database write to complete.
                            FirebaseDatabase.getInstance().getReference().child("Users")
                                    .child(auth.getCurrentUser().getUid()).child("name").setValue(name);
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled in onCreate; it closes the screen with no
        // sign-in.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
