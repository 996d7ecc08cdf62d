package zalvalin.backpainreliefexercises.straightposture.Rut.AConfig;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import zalvalin.backpainreliefexercises.straightposture.R;

/**
 * Workout settings: speak the steps ("voz") and beep at the end of a count ("pito"), both stored
 * in the default preferences, where the sessions read them with true as default.
 */
public class UserSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Not null here: the toolbar set just above becomes the action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.ajustes);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // These keys must match the ones the sessions read; a renamed key leaves the session on
        // its default of true.
        bindSwitch(findViewById(R.id.switchVoz), "voz", prefs);
        bindSwitch(findViewById(R.id.switchPito), "pito", prefs);
    }

    private void bindSwitch(CompoundButton toggle, final String key, final SharedPreferences prefs) {
        // The default true is the same one the sessions use, so a switch never touched shows the
        // state they act on.
        toggle.setChecked(prefs.getBoolean(key, true));
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change is saved at once, with apply writing to disk in the background;
                // there is no save step on leaving.
                prefs.edit().putBoolean(key, isChecked).apply();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen and returns to the one that opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
