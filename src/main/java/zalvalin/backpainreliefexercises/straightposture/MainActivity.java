/*
 * Hosts the app's main screen. It has a toolbar with a profile picture and title, a bottom
 * navigation bar that swaps four fragments into content_main, and a pulsing ad image that shows an
 * interstitial. The selected tab is saved in the "fragBands" preferences and restored in onCreate.
 * Signed-in users' profile image and name are read from Firebase through listeners that onDestroy
 * removes. Pressing back opens a bottom exit dialog that carries its own banner. That banner uses
 * the adContainer and bannerAd fields, which onPause, onResume and onDestroy then drive.
 */
package zalvalin.backpainreliefexercises.straightposture;

import static android.Manifest.permission.POST_NOTIFICATIONS;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.keys.ProfileFragment;
import app.rutina.MiRutinaFragment;
import app.planes.estimate.PlanesEstFragment;
import app.stretch.StretchFragment;
import app.stretching.StretchingFragment;

import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Arrays;
import com.bumptech.glide.Glide;

public class MainActivity extends AppCompatActivity {

 /**
  * Assigned in onCreate to the "fragBands" file; the navigation listener writes the selected tab
  * back to it.
  */
 SharedPreferences prefs;
     /**
      * Holds a ready interstitial or null; it is set null right after showing so the same ad is
      * never shown twice.
      */
     private InterstitialAd interstitial;



    /**
     * Assigned in onCreate; it stays hidden for users with any purchase flag set.
     */
    public static ImageView adImage;

    /**
     * Points at the exit dialog's container once back has been pressed; createAdSize measures this
     * view.
     */
    private FrameLayout adContainer;
    FirebaseAuth auth;
    DatabaseReference database;
    // The header's two listeners, removed at destroy; a new profile click replaces the name one.
    private DatabaseReference profileImageRef, nameRef;
    private ValueEventListener profileImageListener, nameListener;
    Toolbar toolbar;


    int sdkVersion = Build.VERSION.SDK_INT;
    public ImageView profileImage;
    TextView titleText;
    private View notifyView;
    /**
     * The exit dialog's banner, replaced each time loadBanner runs; the lifecycle callbacks pause,
     * resume and destroy whichever one is current.
     */
    private AdView bannerAd;


    /**
     * True only when POST_NOTIFICATIONS has been granted to the app.
     */
    private boolean hasNotificationPermission() {
        return (ContextCompat.checkSelfPermission(getApplicationContext(), POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
    }
    /**
     * Same pixel-to-dp conversion as the fragment's; for example, a 1440 px wide container at
     * density 3.5 gives 411 dp. If the container has no width yet, the screen width is used.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    /**
     * Gets the banner ad and adds it to the view.
     */
    private void loadBanner() {
        // Built with the application context. Clearing the container first leaves only the newest
        // AdView in it.
        bannerAd = new AdView(getApplicationContext());
        bannerAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);

        AdSize adSize = createAdSize();
        bannerAd.setAdSize(adSize);

        AdRequest request = new AdRequest.Builder().build();
        bannerAd.loadAd(request);
    }
    private void requestNotificationPermission() {
        // Asynchronous; the system reports the user's answer to the activity's permission-result
        // callback with request code 200.
        ActivityCompat.requestPermissions(this, new String[] { POST_NOTIFICATIONS }, 200);
    }
    /**
     * Same file name as BannerAdapt uses, so both screens agree on purchase state.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }
    public boolean isSubscribedPref(String subscribedSku) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(subscribedSku, false);
    }
    public boolean isPremiumPref(String premiumSku) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(premiumSku, false);
    }




    /**
     * Replaces whatever fragment currently fills content_main. Nothing is added to the back stack,
     * so pressing back never returns to an earlier tab.
     */
    public void showFragment(Fragment fragment){

        FragmentTransaction ft= getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();



    }



    /**
     * super is never called, so back does not close the activity directly; the user must confirm
     * in the dialog below.
     */
    @Override
    public void onBackPressed() {

        // The constructor builds, wires and shows the dialog in one step; the instance itself is
        // not kept.
        class ExitDialog {
            private ExitDialog(Context context) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                // A transparent window background lets the layout's own shape show; the dialog is
                // then stretched to full width and anchored at the bottom.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_cerrar_rutina);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().setGravity(Gravity.BOTTOM);

                ImageView btnCerrar = dialog.findViewById(R.id.buttonCerrar);
                Button btnExit = dialog.findViewById(R.id.buttonSalir);
                Button btnContinue = dialog.findViewById(R.id.buttonContinuar);
                TextView txt = dialog.findViewById(R.id.txtCerrar);
                txt.setText(R.string.CerrarApp);

                btnCerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btnExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishes this activity and every activity below it in the same task,
                        // which closes the app's screens.
                        finishAffinity();
                    }
                });
                btnContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Log.d(
                        "MyAct",
                        "Google Mobile Ads SDK Version: " + MobileAds.getVersion());
                MobileAds.initialize(
                        getApplicationContext(),
                        new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                            }
                        });

                RequestConfiguration configuration =
                        new RequestConfiguration.Builder()
                                .setTestDeviceIds(Arrays.asList("ABCDEF012345"))
                                .build();
                MobileAds.setRequestConfiguration(configuration);

                // Re-points the activity's adContainer field at the dialog's container, so
                // createAdSize and loadBanner work on the dialog's banner.
                adContainer = dialog.findViewById(R.id.ad_view_container);
                if(isSubscribedPref(SubsActivity.monthlySku) || isSubscribedPref(SubsActivity.biyearlySku) || isSubscribedPref(SubsActivity.yearlySku) || isPremiumPref(SubsActivity.proSku)) {
                    adContainer.setVisibility(View.GONE);
                }else{
                    adContainer.setVisibility(View.VISIBLE);
                }
                // The runnable is queued before dialog.show() and runs after it, once the dialog's
                // views exist. If the width is still 0, createAdSize falls back to the screen
                // width.
                adContainer.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                loadBanner();
                            }
                        });


                dialog.show();

            }

        }

        new ExitDialog(this);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Locks the screen to portrait, so the banner width and layouts only need to fit one
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU); on older
        // versions no request is needed.
        if (sdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            verifyNotifyPermission(notifyView);
        }

        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                    }
                });

        // The interstitial is loaded here and after each show; the field stays null until a load
        // succeeds, and the ad image click checks for that.
        loadInterstitial();

        auth = FirebaseAuth.getInstance();
        // Root reference of the realtime database; user data is read under Users/<uid>.
        database = FirebaseDatabase.getInstance().getReference();

        titleText = findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.app_name));
        profileImage = findViewById(R.id.perfil);








        // Only signed-in users get the image listener. It stays attached, so every later change to
        // profileImage reloads the picture until onDestroy removes it.
        if (auth.getCurrentUser() != null) {
            profileImageRef = database.child("Users").child(auth.getCurrentUser().getUid()).child("profileImage");
            profileImageListener = profileImageRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError error) {

                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // If the node is missing, the current picture is left as it is. The stored
                    // value is turned into a string and handed to Glide to load.
                    if (snapshot.exists()) {
                        String imageURL = snapshot.getValue().toString();
                        Glide.with(getApplicationContext()).load(imageURL).into(profileImage);
                    }

                }
            });


        }
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile fragment opens whether or not a user is signed in; only the title
                // text depends on sign-in.
                showFragment(new ProfileFragment());

                if (auth.getCurrentUser() != null) {
                    String userId = auth.getCurrentUser().getUid();


                    // Dropping the previous listener first keeps repeated clicks from stacking
                    // several name listeners on the same node.
                    if (nameListener != null) {
                        nameRef.removeEventListener(nameListener);
                    }
                    nameRef = database.child("Users").child(userId).child("name");
                    nameListener = nameRef.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError error) {

                        }

                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                String userName = snapshot.getValue().toString();
                                // Produces the Welcome string, three spaces and the name. The
                                // listener stays attached, so a later name change rewrites the
                                // title even after another tab is chosen.
                                titleText.setText(getResources().getString(R.string.Welcome) + "   " + userName);

                            }

                        }
                    });

                } else { titleText.setText("");}





            }
        });

        adImage = findViewById(R.id.ad);
        // For purchasers the image is hidden and gets neither the pulse animation nor a click
        // handler.
        if(isSubscribedPref(SubsActivity.monthlySku) || isSubscribedPref(SubsActivity.biyearlySku) || isSubscribedPref(SubsActivity.yearlySku) || isPremiumPref(SubsActivity.proSku)) {
            adImage.setVisibility(View.GONE);
        }else{
            adImage.setVisibility(View.VISIBLE);
            Animation pulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.breath);
            adImage.startAnimation(pulse);

            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing until a load has succeeded. After showing, the field is
                    // cleared and the next ad is requested, so a second tap before that load
                    // finishes is ignored.
                    if (interstitial != null) {interstitial.show(MainActivity.this);
                        interstitial = null;
                        loadInterstitial();}
                }
            });
        }


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ap = getSupportActionBar();
        ap.setTitle(R.string.espacio);
        Fragment fragment;
        BottomNavigationView bv = findViewById(R.id.bottom_navigation);
        // Holds one flag per tab; only the most recently selected tab is true.
        prefs = getSharedPreferences("fragBands", Context.MODE_PRIVATE);

        // The defaults make a first launch open the plans tab, because only frag1 defaults to
        // true.
        final boolean[] frag1 = {prefs.getBoolean("frag1", true)};
        final boolean[] frag2 = {prefs.getBoolean("frag2", false)};
        final boolean[] frag3 = {prefs.getBoolean("frag3", false)};
        final boolean[] frag4 = {prefs.getBoolean("frag4", false)};
        prefs.getBoolean("frag5", false);

        // The first true flag wins; for example, stored frag1=false and frag3=true opens the
        // exercises tab. The tab is selected before the listener is registered, so this does not
        // also trigger the listener.
        if (frag1[0]) {
            titleText.setText(getResources().getString(R.string.Planes));
            bv.setSelectedItemId(R.id.plans);
            fragment= new PlanesEstFragment();
            showFragment(fragment);
        } else if (frag2[0]) {
            titleText.setText(getResources().getString(R.string.workouts));
            bv.setSelectedItemId(R.id.rutinas);
            fragment= new StretchFragment();
            showFragment(fragment);

        } else if (frag3[0]) {
            titleText.setText(getResources().getString(R.string.ejercicios));
            bv.setSelectedItemId(R.id.ejercicios);
            fragment= new StretchingFragment();
            showFragment(fragment);

        } else if (frag4[0]){
            titleText.setText(getResources().getString(R.string.miRutina));
            bv.setSelectedItemId(R.id.miRutina);
            fragment= new MiRutinaFragment();
            showFragment(fragment);

        }

            // Each branch shows its fragment, sets its title and writes exactly one of frag1 to
            // frag4 as true, clearing the rest.
            bv.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    // remember the selected tab for the next launch

                    int itemId = menuItem.getItemId();
                    if (itemId == R.id.plans) {
                            titleText.setText(getResources().getString(R.string.Planes));
                            showFragment(new PlanesEstFragment());
                            prefs.edit().putBoolean("frag1", true).apply();
                            prefs.edit().putBoolean("frag2", false).apply();
                            prefs.edit().putBoolean("frag3", false).apply();
                            prefs.edit().putBoolean("frag4", false).apply();
                            prefs.edit().putBoolean("frag5", false).apply();
                    } else if (itemId == R.id.rutinas) {
                            titleText.setText(getResources().getString(R.string.workouts));
                            showFragment(new StretchFragment());
                            prefs.edit().putBoolean("frag1", false).apply();
                            prefs.edit().putBoolean("frag2", true).apply();
                            prefs.edit().putBoolean("frag3", false).apply();
                            prefs.edit().putBoolean("frag4", false).apply();
                            prefs.edit().putBoolean("frag5", false).apply();
                    } else if (itemId == R.id.ejercicios) {
                            titleText.setText(getResources().getString(R.string.ejercicios));
                            showFragment(new StretchingFragment());

                            prefs.edit().putBoolean("frag1", false).apply();
                            prefs.edit().putBoolean("frag2", false).apply();
                            prefs.edit().putBoolean("frag3", true).apply();
                            prefs.edit().putBoolean("frag4", false).apply();
                            prefs.edit().putBoolean("frag5", false).apply();

                    } else if (itemId == R.id.miRutina) {

                            titleText.setText(getResources().getString(R.string.miRutina));
                            showFragment(new MiRutinaFragment());
                            prefs.edit().putBoolean("frag1", false).apply();
                            prefs.edit().putBoolean("frag2", false).apply();
                            prefs.edit().putBoolean("frag3", false).apply();
                            prefs.edit().putBoolean("frag4", true).apply();
                            prefs.edit().putBoolean("frag5", false).apply();

                        }
                    // Returning true tells the navigation bar to mark the tapped item as selected.
                    return true;
                }
            });

        }
    /**
     * Asynchronous: the field is filled only from the callback, so a click made before it
     * completes finds null.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                this,
                getResources().getString(R.string.interstitial_ad_unit_id_home),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        interstitial = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitial = interstitialAd;
                    }
                });
    }
    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Each ref is assigned together with its listener, so a non-null listener means its ref
        // can be used. Removing both stops callbacks from touching views after destroy.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (profileImageListener != null) {
            profileImageRef.removeEventListener(profileImageListener);
        }
        if (nameListener != null) {
            nameRef.removeEventListener(nameListener);
        }
        super.onDestroy();
    }
    public void verifyNotifyPermission(View view) {
        // A request is made only when the permission is missing, so launches after it is granted
        // ask nothing.
        if (!hasNotificationPermission()) {
            requestNotificationPermission();
        }
    }


}
