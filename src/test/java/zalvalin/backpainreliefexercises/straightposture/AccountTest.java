/*
 * Robolectric tests that drive the profile reached from home, and the screens it opens, through
 * real clicks: subscriptions, sign-in, rating and feedback, language, links, ads and purchase
 * signatures. openProfile runs before each test: it builds MainActivity, drains the main looper,
 * drops the permission-request start and opens the profile fragment. The helpers chain together.
 * click returns the next started Intent, open asserts the Intent's target class and builds that
 * activity, and shows searches a view tree for visible text. Tests read and write shared state
 * directly, such as the MyPrf2023_1 preferences, Firebase's current user, MainActivity.adImage and
 * BillingClient's static purchase list, and rebuild screens afterwards.
 */
package zalvalin.backpainreliefexercises.straightposture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import language.LocaleStore;
import security.SignatureVerifier;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.PainAct;
import zalvalin.backpainreliefexercises.straightposture.Sesion.InicioSesionActivity;
import zalvalin.backpainreliefexercises.straightposture.Subs.ProSubsActivity;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private MainActivity home;
    private View profile;

    @Before
    public void openProfile() {
        // Gives every media source an empty MediaInfo, so a MediaPlayer used while home sets up
        // gets an answer from the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted during setup so home is settled before the profile is opened.
        ShadowLooper.idleMainLooper();
        // Started activities queue up in order, so clearing them here makes the next click's
        // Intent the first one returned.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the notification permission request
        profile = profile();
    }

    /**
     * Clicks the perfil header, idles so the fragment transaction commits, then returns the view
     * of whatever fragment now sits in content_main. Tests call it again to rebuild the profile
     * after changing stored state.
     */
    private View profile() {
        home.findViewById(R.id.perfil).performClick();
        ShadowLooper.idleMainLooper();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_main).getView();
    }

    /** Clicks a view and returns the activity that the click started, if any. */
    private static Intent click(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // Takes the Intent off the queue, so a click that started nothing, like one that opened a
        // dialog, gives null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checks the target class before building the screen. A null Intent, or one with no
        // component, throws here instead of building the wrong activity.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static boolean shows(View view, String text) {
        // Depth-first search for exact text. isShown also needs every ancestor to be visible, and
        // buttons count because they are TextViews.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static String sign(PrivateKey key, String data) throws Exception {
        // SHA1withRSA over the string's default-charset bytes, Base64 without line breaks; the
        // signature checks below pass their data and signature to SignatureVerifier in this form.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(data.getBytes());
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    private String text(int id) {
        return home.getString(id);
    }

    /** The store here sells nothing; a purchase the screen records makes the plan "already subscribed". */
    @Test
    public void subscribeScreenOpensFromProfile() {
        SubsActivity subs = open(SubsActivity.class, click(profile, R.id.ic_equip_1));
        View screen = subs.getWindow().getDecorView();
        // With nothing for sale, the monthly click starts no activity, records no purchase and
        // shows no toast.
        assertNull(click(screen, R.id.monthly));
        assertFalse(subs.isPurchased(SubsActivity.monthlySku));
        assertNull(ShadowToast.getLatestToast());

        // Marks the plan as bought directly; the same click now only shows a toast naming the
        // plan.
        subs.setPurchased(SubsActivity.monthlySku, true);
        click(screen, R.id.monthly);
        assertEquals("Is Already Subscribed Monthly", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.buttonClose);
        assertTrue(subs.isFinishing());
    }

    @Test
    public void subscriberIsOfferedPro() {
        // commit writes synchronously, so the profile rebuilt next already sees the biyearly plan
        // and hides its subscribe entry.
        home.getSharedPreferences("MyPrf2023_1", 0).edit().putBoolean(SubsActivity.biyearlySku, true).commit();
        profile = profile();
        assertEquals(View.GONE, profile.findViewById(R.id.ic_equip_1).getVisibility());
        ProSubsActivity pro = open(ProSubsActivity.class, click(profile, R.id.buttonPro));
        // The pro button starts nothing and leaves the proSku flag false, since no purchase goes
        // through.
        assertNull(click(pro.getWindow().getDecorView(), R.id.buttonPro));
        assertFalse(home.getSharedPreferences("MyPrf2023_1", 0).getBoolean(SubsActivity.proSku, false));
        click(pro.getWindow().getDecorView(), R.id.buttonClose);
        assertTrue(pro.isFinishing());
    }

    @Test
    public void profileOpensFromTheHeader() {
        // With no plan stored, the profile offers Subscribe but not Go Pro, and shows the Language
        // entry in the default locale's text.
        assertTrue(shows(profile, "Subscribe"));
        assertFalse(shows(profile, "Go Pro"));
        assertTrue(shows(profile, "Language"));
        open(InicioSesionActivity.class, click(profile, R.id.ImgPerfil));
    }

    @Test
    public void signInStoresTheNameAndHomeWelcomesTheUser() {
        InicioSesionActivity signIn = open(InicioSesionActivity.class, click(profile, R.id.inicioSesion));
        ((EditText) signIn.findViewById(R.id.editNombre)).setText("Ana ");
        signIn.findViewById(R.id.buttonIniciarSesion).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(signIn.isFinishing());

        // Reopening the profile runs the looper again after the sign-in, and the home toolbar then
        // reads "Welcome   Ana" without the trailing space.
        profile();
        assertEquals("Welcome   Ana", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /** The profile's image listener goes with its view, so a later image loads into no destroyed home. */
    @Test
    public void profileImageChangeAfterHomeIsDestroyedIsHarmless() {
        // Signs in first so home has a uid to read profile data under.
        FirebaseAuth.getInstance().signInAnonymously();
        ActivityController<MainActivity> signedIn = Robolectric.buildActivity(MainActivity.class).setup();
        home = signedIn.get();
        ImageView image = profile().findViewById(R.id.ImgPerfil);
        Drawable shown = image.getDrawable();
        // Home is destroyed while the test keeps its image view; the later write to profileImage
        // must leave that view's drawable as it was.
        signedIn.pause().stop().destroy();
        FirebaseDatabase.getInstance().getReference().child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("profileImage").setValue("file:///profile.png");
        ShadowLooper.idleMainLooper();
        assertSame(shown, image.getDrawable());
    }

    /** The sign-in name may not be empty. */
    @Test
    public void signInWithoutANameAsksForIt() {
        InicioSesionActivity signIn = Robolectric.buildActivity(InicioSesionActivity.class).setup().get();
        // Kept so assertSame can show that no new anonymous sign-in took place.
        FirebaseUser before = FirebaseAuth.getInstance().getCurrentUser();
        EditText name = signIn.findViewById(R.id.editNombre);
        name.setText("  ");
        signIn.findViewById(R.id.buttonIniciarSesion).performClick();
        // The error is the field's hint, "Name", and the screen stays open.
        assertEquals("Name", name.getError().toString());
        assertFalse(signIn.isFinishing());
        assertSame(before, FirebaseAuth.getInstance().getCurrentUser());
    }

    /** No rating can't be sent; five stars go to the store, fewer to a feedback mail. */
    @Test
    public void fiveStarsLeadToTheStoreFewerToFeedback() {
        click(profile, R.id.calificar);
        Dialog rating = ShadowDialog.getLatestDialog();
        // The validate button stays hidden until a star is chosen.
        assertEquals(View.GONE, rating.findViewById(R.id.buttonValidar).getVisibility());
        rating.findViewById(R.id.star_5).performClick();
        assertEquals(text(R.string.puntuarGoogle), ((TextView) rating.findViewById(R.id.buttonValidar)).getText().toString());
        // With five stars the button shows the Google rating label, and its click opens url_App.
        assertEquals(text(R.string.url_App), click(rating.getWindow().getDecorView(), R.id.buttonValidar).getDataString());

        click(profile, R.id.calificar);
        rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.star_3).performClick();
        // Three stars lead to the feedback dialog instead of the store.
        rating.findViewById(R.id.buttonValidar).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.edit_coment)).setText("More neck stretches");
        Intent mail = click(feedback.getWindow().getDecorView(), R.id.buttonSend);
        // Send builds an ACTION_SENDTO mail carrying the typed comment as EXTRA_TEXT.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("More neck stretches", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** With no mail app on the device, sending feedback says so instead of crashing. */
    @Test
    public void feedbackWithoutAMailAppSaysSo() {
        // Makes startActivity fail for Intents that no installed activity resolves, which stands
        // in for a device with no mail app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(profile, R.id.calificar);
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.star_3).performClick();
        rating.findViewById(R.id.buttonValidar).performClick();
        assertNull(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.buttonSend));
        assertEquals("No email app found", ShadowToast.getTextOfLatestToast());
    }

    /** A second tap on the fifth star steps down to four, which goes to feedback, not the store. */
    @Test
    public void fiveStepsDownToFourAndLeadsToFeedback() {
        click(profile, R.id.calificar);
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.star_5).performClick();
        rating.findViewById(R.id.star_5).performClick();
        assertEquals(text(R.string.puntuar), ((TextView) rating.findViewById(R.id.buttonValidar)).getText().toString());
        // Four stars start no activity; the feedback dialog opens, shown by its comment field.
        assertNull(click(rating.getWindow().getDecorView(), R.id.buttonValidar));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edit_coment));
    }

    @Test
    public void chosenLanguageIsAppliedAndHomeRestarts() {
        click(profile, R.id.idioma);
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second language. Home finishes, and LocaleStore keeps index 1.
        shadowOf(languages.getListView()).performItemClick(1);
        assertTrue(home.isFinishing());
        assertEquals(1, new LocaleStore(home).getLocaleIndex());

        // The restart Intent is the next started activity; building it shows the toolbar title in
        // the chosen language.
        MainActivity again = open(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertEquals("Planes", ((TextView) again.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void privacyPolicyOpensFromProfileAndUpCloses() {
        PrivacyPolicyActivity policy = open(PrivacyPolicyActivity.class, click(profile, R.id.privacy));
        assertEquals(text(R.string.privacyPolicy), policy.getSupportActionBar().getTitle().toString());
        assertTrue(shows(policy.getWindow().getDecorView(), text(R.string.privacyPolicyText)));
        // Clicking the Up item finishes the policy screen.
        shadowOf(policy).clickMenuItem(android.R.id.home);
        assertTrue(policy.isFinishing());
    }

    @Test
    public void profileSharesTheAppAndOpensTheLinks() {
        // The share click starts a chooser; the ACTION_SEND it wraps sits in EXTRA_INTENT and
        // carries url_App.
        Intent share = click(profile, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(text(R.string.url_App), share.getStringExtra(Intent.EXTRA_TEXT));
        // play opens url_Desarrollador, and yotube starts an ACTION_VIEW.
        assertEquals(text(R.string.url_Desarrollador), click(profile, R.id.play).getDataString());
        assertEquals(Intent.ACTION_VIEW, click(profile, R.id.yotube).getAction());
    }

    @Test
    public void menuOffersProOtherAppsAndShare() {
        // The routine list's menu sheet is checked on its own PainAct screen, built apart from
        // home.
        PainAct list = Robolectric.buildActivity(PainAct.class).setup().get();
        list.findViewById(R.id.buttonMenu).performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        open(SubsActivity.class, click(menu, R.id.buttonPro));
        assertEquals(text(R.string.url_Desarrollador), click(menu, R.id.buttonOtherApps).getDataString());
        Intent share = click(menu, R.id.buttonShare).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text(R.string.url_App), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Without a purchase, the pulsing ad icon on home and a banner in the exit sheet. */
    @Test
    public void homeShowsAdsWithoutAPurchase() {
        // adImage is a static field, so it refers to the most recently built home's view.
        assertEquals(View.VISIBLE, MainActivity.adImage.getVisibility());
        assertNotNull(MainActivity.adImage.getAnimation());
        // Back on home opens the exit sheet; its banner container holds an AdView as its first
        // child.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        ViewGroup banner = ShadowDialog.getLatestDialog().findViewById(R.id.ad_view_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    /** A purchase recorded as SubsActivity records it hides the ads and the offers. */
    @Test
    public void aPurchaseHidesAdsAndOffers() {
        // The yearly flag set through SubsActivity is read by the home built next.
        open(SubsActivity.class, click(profile, R.id.ic_equip_1)).setPurchased(SubsActivity.yearlySku, true);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, MainActivity.adImage.getVisibility());
        home.onBackPressed();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ad_view_container).getVisibility());
        // MenuDialog is built straight on home, and its pro button is hidden as well.
        new app.keys.MenuDialog(home);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.buttonPro).getVisibility());
    }

    /** SignatureVerifier: only the key's own signature over exactly that data passes. */
    @Test
    public void signatureCheckAcceptsOnlyTheSignedData() throws Exception {
        // A fresh RSA pair; its public key is Base64-encoded the same way the sign helper encodes
        // signatures.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"productId\":\"sub_monthly\",\"purchaseState\":1}";
        String signature = sign(keys.getPrivate(), data);
        assertTrue(SignatureVerifier.verify(key, data, signature));
        // Changed data, a signature over data plus a space, and an empty signature are all
        // rejected.
        assertFalse(SignatureVerifier.verify(key, data.replace("sub_monthly", "sub_yearly"), signature));
        assertFalse(SignatureVerifier.verify(key, data, sign(keys.getPrivate(), data + " ")));
        assertFalse(SignatureVerifier.verify(key, data, ""));
        // A key string that does not decode to a public key makes verify throw IOException instead
        // of returning false.
        assertThrows(IOException.class, () -> SignatureVerifier.verify("YOUR_BASE64_ENCODED_PUBLIC_KEY", data, signature));
    }

    /** A store purchase signed by any key but the app's unlocks nothing. */
    @Test
    public void purchaseNotSignedForTheAppUnlocksNothing() throws Exception {
        String data = "{\"productId\":\"sub_monthly\",\"purchaseState\":1,\"acknowledged\":false,\"purchaseToken\":\"t1\"}";
        // Reaches BillingClient's static purchases list through reflection and adds a purchase
        // signed by a freshly generated key, not the app's.
        java.lang.reflect.Field field = BillingClient.class.getDeclaredField("purchases");
        field.setAccessible(true);
        @SuppressWarnings("unchecked") List<Purchase> store = (List<Purchase>) field.get(null);
        store.add(new Purchase(data, sign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate(), data)));
        try {
            SubsActivity subs = open(SubsActivity.class, click(profile, R.id.ic_equip_1));
            assertFalse(subs.isPurchased(SubsActivity.monthlySku));
            // The forged purchase records no plan and starts no activity.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            // The list is static, so clearing it in finally keeps the forged purchase out of later
            // tests even when an assertion fails.
            store.clear();
        }
    }
}
