/*
 * Builds the profile screen, wiring each row to an activity, a web link, a share chooser, a rating
 * dialog or a language picker. It decides from boolean flags in shared preferences which purchase
 * row to show, and it re-applies the stored language. When a user is signed in, it keeps a
 * realtime database listener on that user's profile image URL, loads each new value into the
 * header image, and removes the listener in onDestroyView. A language choice goes from
 * showLanguageDialog through applyLocale into the LocaleStore, then MainActivity is restarted so
 * the new language takes effect.
 */
package app.keys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import zalvalin.backpainreliefexercises.straightposture.MainActivity;
import zalvalin.backpainreliefexercises.straightposture.PrivacyPolicyActivity;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Sesion.InicioSesionActivity;
import zalvalin.backpainreliefexercises.straightposture.Subs.ProSubsActivity;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import dialogs.RatingDialog;
import language.LocaleStore;
import com.bumptech.glide.Glide;

import java.util.Locale;

public class ProfileFragment extends Fragment {


    private ImageView profileImage;
    FirebaseAuth auth;
    DatabaseReference databaseRef;
    /**
     * This reference is kept with the listener below so that onDestroyView can remove the exact
     * listener that was added. Both stay null when no user was signed in.
     */
    private DatabaseReference profileImageRef;
    private ValueEventListener profileImageListener;
    LinearLayout rateButton, languageButton,shareButton;
    LinearLayout playButton, facebookButton, instagramButton, youtubeButton, privacyButton;
    LinearLayout  proButton, equipButton;

    public LocaleStore localeStore;
    public String[] supportedLocales;
    public String[] localeNames;
    private int pendingLocaleIndex;
    private int currentLocaleIndex = 0;
    /**
     * Fills supportedLocales and localeNames, which showLanguageDialog and applyLocale index into.
     * onCreateView calls this before it returns the view, so the arrays are ready before any row
     * can be tapped.
     */
    private void setupLocale() {
        localeStore = new LocaleStore(getContext());
        supportedLocales = getResources().getStringArray(R.array.supported_locales);
        localeNames = getResources().getStringArray(R.array.locale_names);

        int lastLocaleIndex = localeStore.getLocaleIndex();
        // Re-applies the last applied index each time the view is created, so the Resources
        // configuration matches the stored language. applyLocale skips a negative index.
        applyLocale(lastLocaleIndex);

        currentLocaleIndex = localeStore.getSelectedIndex();

        // This call replaces currentLocaleIndex, so the value read on the line above does not
        // outlast it, and it also writes pendingLocaleIndex back as the selected index.
        saveLocaleIndex(pendingLocaleIndex);
    }

    /**
     * The only callers run from onCreateView, while the fragment is attached and getActivity() has
     * an activity to return.
     */
    private SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("MyPrf2023_1",
                Context.MODE_PRIVATE);
    }
    public boolean isPurchased(String sku) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(sku, false);
    }

    public boolean isSubscribed(String sku) {
        return getPrefs().getBoolean(sku, false);
    }
    /**
     * A negative index leaves the configuration unchanged. Any other index must be below
     * supportedLocales.length, or the array access throws. For example, index 1 builds a Locale
     * from the second language code, writes it into the Resources configuration and stores 1 as
     * the last applied index.
     */
    public  void applyLocale(int localeIndex) {

        if (localeIndex > -1) {

            Locale locale = new Locale(supportedLocales[localeIndex]);
            Configuration config = getResources().getConfiguration();
            config.locale = locale;
            // The new configuration affects resources looked up afterwards, not views that are
            // already inflated, which is why the language picker restarts MainActivity after
            // calling this.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());

            localeStore.setLocaleIndex(localeIndex);
        }
    }

    private void showLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(R.string.language_dialog_title);
        // The tapped position indexes supportedLocales directly, so both string arrays must list
        // the languages in the same order and have the same length. Tapping the third name, for
        // example, applies supportedLocales[2].
        builder.setItems(localeNames, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                applyLocale(which);

                Intent i = new Intent(getContext(), MainActivity.class);

                startActivity(i);

                getActivity().finish();
            }
        });

        builder.show();
    }
    /**
     * Creates the LocaleStore if needed, so this method does not depend on setupLocale having
     * built one.
     */
    private  void saveLocaleIndex(int localeIndex) {
        currentLocaleIndex = localeIndex;

        if (localeStore == null)
            localeStore = new LocaleStore(getContext());
        localeStore.setSelectedIndex(localeIndex);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perfil, container, false);





        profileImage = view.findViewById(R.id.ImgPerfil);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(),
                        InicioSesionActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout loginButton = view.findViewById(R.id.inicioSesion);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(),
                        InicioSesionActivity.class);
                startActivity(intent);
            }
        });

        equipButton = view.findViewById(R.id.ic_equip_1);
        proButton = view.findViewById(R.id.buttonPro);
        // If any of the three subscription flags is true, the pro row is shown and the upgrade row
        // hidden; if none is true, the reverse.
        boolean isSub1S = isSubscribed(SubsActivity.monthlySku);
        boolean isSub2S = isSubscribed(SubsActivity.biyearlySku);
        boolean isSub3S = isSubscribed(SubsActivity.yearlySku);

        if (isSub1S || isSub2S || isSub3S) {
            equipButton.setVisibility(View.GONE);
            proButton.setVisibility(View.VISIBLE);
        } else {
            equipButton.setVisibility(View.VISIBLE);
            proButton.setVisibility(View.GONE);

        }
        // This check runs after the subscription test and overrides it: when the pro flag is true,
        // both rows end up GONE. For example, with monthly true and pro true the block above shows
        // proButton and this block hides it again.
        boolean isProS = isPurchased(SubsActivity.proSku);

        if (isProS) {
            equipButton.setVisibility(View.GONE);
            proButton.setVisibility(View.GONE);
        }
        equipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        SubsActivity.class);
                startActivity(intent);
            }
        });
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        ProSubsActivity.class);
                startActivity(intent);
            }
        });

        rateButton = view.findViewById(R.id.calificar);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new RatingDialog(getActivity());
            }
        });

        playButton = view.findViewById(R.id.play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This row and the social rows each send ACTION_VIEW with a fixed address and let
                // the system choose the app. startActivity throws ActivityNotFoundException if no
                // app on the device can handle it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getResources().getString(R.string.url_Desarrollador)));
                startActivity(i);
            }
        });

        facebookButton = view.findViewById(R.id.facebook);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://facebook.com/example-page/"));
                startActivity(i);
            }
        });

        instagramButton = view.findViewById(R.id.insta);
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.instagram.com/example_account/"));
                startActivity(i);
            }
        });

        youtubeButton = view.findViewById(R.id.yotube);
        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
                startActivity(i);
            }
        });

        privacyButton = view.findViewById(R.id.privacy);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(),
                        PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });


        shareButton = view.findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                // The chooser title is a fixed English string, while the shared text comes from
                // resources and so follows the selected language.
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });
        languageButton = view.findViewById(R.id.idioma);
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });

        setupLocale();


        databaseRef = FirebaseDatabase.getInstance().getReference();

       auth = FirebaseAuth.getInstance();
        // With no signed-in user, no listener is attached and the image set in the layout stays in
        // place.
        if (auth.getCurrentUser() != null) {
            String userId = auth.getCurrentUser().getUid();
            // The listener stays attached until the view is destroyed, so a later change to
            // Users/<userId>/profileImage reloads the image.
            profileImageRef = databaseRef.child("Users").child(userId).child("profileImage");
            profileImageListener = profileImageRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // A missing node leaves the current image unchanged. When the node exists, its
                    // value is turned into a string, whatever its stored type, and passed to Glide
                    // as the URL.
                    if (snapshot.exists()) {
                        // view is captured from onCreateView; the listener is removed when the
                        // view is destroyed.
                        String imageUrl = snapshot.getValue().toString();
                        Glide.with(view.getContext())
                                .load(imageUrl)
                                .into(profileImage);
                    }
                }

                // Read errors are ignored, so a denied or cancelled read leaves the image
                // unchanged and shows no message.
                @Override
                public void onCancelled(DatabaseError error) {
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before super.onDestroyView, so no later update tries to load
        // into a view that is being torn down. Setting the listener field to null makes a second
        // call skip this block, while profileImageRef keeps its last value.
        if (profileImageRef != null && profileImageListener != null) {
            profileImageRef.removeEventListener(profileImageListener);
            profileImageListener = null;
        }
        super.onDestroyView();
    }

}
