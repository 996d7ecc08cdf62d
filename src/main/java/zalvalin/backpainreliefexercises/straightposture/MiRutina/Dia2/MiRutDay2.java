/*
 * Shows day 2 of My routine. onCreate fixes portrait, sets activity_mirutday and puts
 * app.exercise.list2.TabsFragment into content_main_mirut. The back key and the close icon both
 * end this activity and open FavouriteListActivity2. The menu icon opens MenuDialog.
 */
package zalvalin.backpainreliefexercises.straightposture.MiRutina.Dia2;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.keys.MenuDialog;
import app.exercise.list2.TabsFragment;
import zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList.FavouriteListActivity2;
import zalvalin.backpainreliefexercises.straightposture.R;

public class MiRutDay2 extends AppCompatActivity {
	
	/**
	 * replace drops the fragment already in content_main_mirut. With no back stack, the back key
	 * goes straight to onBackPressed.
	 */
	public  void showFragment(final Fragment fragment) {
		final FragmentManager fragmentManager = getSupportFragmentManager();
		final FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.content_main_mirut, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onBackPressed() {
		// finish only marks the activity to close, so the list screen is still started below.
		finish();
		Intent intent = new Intent(getApplicationContext(), FavouriteListActivity2.class);
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the findViewById calls, which look up views in activity_mirutday.
		setContentView (R.layout.activity_mirutday);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		showFragment(new TabsFragment());

		ImageView buttonClose = this.findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routing through onBackPressed gives the close icon the same exit as the back
				// key.
				onBackPressed();
			}
		});

		ImageView buttonMenu = this.findViewById(R.id.buttonMenu);
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Constructing MenuDialog is all the click does; no reference is kept.
				new MenuDialog(MiRutDay2.this);
			}
		});

	}
}
