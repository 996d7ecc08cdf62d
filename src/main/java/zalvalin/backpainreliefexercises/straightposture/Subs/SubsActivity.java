/*
 * Paywall screen that sells three subscriptions and one in-app product through Google Play
 * Billing. It records what the user owns as boolean flags in the private preferences file
 * "MyPrf2023_1", with each flag keyed by its SKU string. onCreate starts a muted, looping
 * background video and opens billing connections. Those connections first reconcile owned
 * purchases into the flags and then fill the price labels. The buttons start a purchase flow
 * unless the matching flag is already set. Results come back through onPurchasesUpdated, which
 * passes them to handleSubscriptions and handleInAppPurchases; these verify signatures,
 * acknowledge new purchases, set flags and restart at SplashActivity.
 */
package zalvalin.backpainreliefexercises.straightposture.Subs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.SplashActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SubsActivity extends AppCompatActivity implements PurchasesUpdatedListener{

   /**
    * Subscription SKUs in a fixed order. A SKU's position here is the index the handlers carry
    * into their callbacks and use to look it back up: sub_monthly is 0, sub_biyearly 1 and
    * sub_yearly 2. The same strings are used as preference keys.
    */
   public static final ArrayList<String> SUBSCRIPTION_SKUS = new ArrayList<String>() { { add("sub_monthly");

        add("sub_biyearly");

        add("sub_yearly"); }};

    /**
     * The buttons use these for both the owned check and the purchase flow. They must match
     * entries in SUBSCRIPTION_SKUS, or the flag the handlers write will not be the one the buttons
     * read.
     */
    public static String monthlySku ="sub_monthly";
    public static String biyearlySku ="sub_biyearly";
    public static String yearlySku ="sub_yearly";



    /**
     * Localized price strings written by the subscription price lookup in onCreate. They are null
     * until that callback runs, and being static they keep their values after this activity is
     * gone.
     */
    public static String monthlyPrice;
    public static String biyearlyPrice;
    public static String yearlyPrice;
    /**
     * The in-app product the pro button sells; proPrice is set only when the price lookup returns
     * this SKU.
     */
    public static String proSku = "app.pro";

    public static String proPrice;

    /**
     * In-app SKUs queried for ownership and prices. As with SUBSCRIPTION_SKUS, a SKU's position is
     * the index that handleInAppPurchases uses.
     */
    public static ArrayList<String> inAppSkus = new ArrayList<String>() { { add("app.pro");
        add("app.proo");
        add("app.prooo"); }};

    /**
     * The activity-context and application-context helpers all open the same named file (mode 0 is
     * MODE_PRIVATE), so a flag written through one is read by the others.
     */
    private SharedPreferences.Editor getPurchaseEditor(){
        return getSharedPreferences("MyPrf2023_1",0).edit();
    }

    private SharedPreferences.Editor getAppPurchaseEditor(){
        return getApplicationContext().getSharedPreferences("MyPrf2023_1",0).edit();
    }
    public SharedPreferences getPurchasePrefs (){
        return getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    public boolean isPurchased(String key){
        return getPurchasePrefs().getBoolean(key,false);
    }
    private SharedPreferences getAppPurchasePrefs(){
        return getApplicationContext().getSharedPreferences("MyPrf2023_1",0);
    }
    private boolean isAppPurchased(String key){
        return getAppPurchasePrefs().getBoolean(key,false);
    }
    /**
     * commit writes synchronously, so the flag is stored before the next read; setAppPurchased
     * does the same through the application context.
     */
    public void setPurchased(String key, boolean stt){
        getPurchaseEditor().putBoolean(key,stt).commit();
    }
    private void setAppPurchased(String key, boolean stt){
        getAppPurchaseEditor().putBoolean(key,stt).commit();
    }
    /**
     * Separate clients for subscriptions and in-app products. A button replaces a client with a
     * new instance when it finds it not ready, and each later use reads whichever instance the
     * field holds at that moment.
     */
    private BillingClient subsBillingClient, inAppBillingClient;
    LinearLayout monthlyButton, biyearlyButton, yearlyButton;
    TextView monthlyPriceText, biyearlyPriceText, yearlyPriceText;
    ImageView closeButton;
    ScalableVideoView videoView;
    LinearLayout proButton;
    TextView proPriceText;

    // Checks the signed purchase data against its signature with the app's public key.
    private boolean verifyValidSignature(String a, String b){
        try {
            return security.SignatureVerifier.verify("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnk1jLhz5g4p7KnZLTQphsMDkZDWDF01lfXp/EzO6sqovjkpvV/de/vdC+pO+stSg3qQ3kotJwAuTPvkxhwKRrMfypnlU1RFGfuEBVzUA06N08cai85dWaBzGcn7FnbliM8UAiHCMRg81L8h1DIlAMrKD3nb/bTs5FKyxCDg2/zD3ADAAqzp119+FOu8XrFcz10y1cNku1b1UV3fRr7dOdbLBUIZPvJYMYyzbTsWub+XHJdT+6QJEsYvZLXKx4rY6Nn0eoZX8FgOJTRUG2BeaREP6iiW0G8G7CPSseKwn8SCmVxsqHj0TuTfk8zWOnWSnhcVuw4oAAfRSdg7krX0zRQIDAQAB", a, b);
        } catch (IOException e) {
            // An IOException from the verifier counts as a failed check, so the purchase is
            // treated as unverified.
            return false;
        }
    }

    /**
     * Reconciles subscription purchases into the flags. In the Play Billing library, purchase
     * state 1 is PURCHASED, 2 is PENDING and 0 is UNSPECIFIED_STATE. A verified purchase that is
     * not yet acknowledged is acknowledged first, and its flag is set only when acknowledgment
     * returns OK (code 0); then the app restarts at SplashActivity. An already acknowledged
     * purchase just has its flag set if it is missing.
     */
    void handleSubscriptions(List<Purchase> list) {
        Intent intent ;
        for (Purchase purchase : list) {
            // Only the first SKU of each purchase is matched. A SKU not in SUBSCRIPTION_SKUS gives
            // -1 and the purchase is skipped, as happens with in-app purchases passed in by
            // onPurchasesUpdated.
            int index = SUBSCRIPTION_SKUS.indexOf(purchase.getSkus().get(0));
            if (index > -1) {
                if (purchase.getPurchaseState() == 1) {
                    // A purchase whose signature check fails is skipped entirely: no
                    // acknowledgment and no flag change.
                    if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                        continue;
                    }

                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        subsBillingClient.acknowledgePurchase(ackParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                // The flag is written only after Play confirms acknowledgment, so
                                // a failed acknowledgment leaves the flag unchanged here.
                                if (billingResult.getResponseCode() == 0) {
                                    setPurchased(SUBSCRIPTION_SKUS.get(index), true);
                                    Intent intent = new Intent(SubsActivity.this, SplashActivity.class);
                                    // The splash screen starts with CLEAR_TOP and NEW_TASK just
                                    // after this screen finishes, so the user leaves the paywall
                                    // once the purchase is recorded.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    finish();
                                    startActivity(intent);
                                }
                            }
                        });
                    } else if (!isPurchased(SUBSCRIPTION_SKUS.get(index))) {
                        setPurchased(SUBSCRIPTION_SKUS.get(index), true);
                    }
                    // grant entitlement to the user.
                } else if (purchase.getPurchaseState() == 1) {
                    intent = new Intent(this, SplashActivity.class);

                } else if (purchase.getPurchaseState() == 2) {

                } else if (purchase.getPurchaseState() == 0) {
                    // State 0 clears the flag; a pending purchase (state 2) leaves it as it was.
                    setPurchased(SUBSCRIPTION_SKUS.get(index),false);

                }

            }
        }

    }

    /**
     * Follows the same steps as handleSubscriptions but for inAppSkus. It acknowledges through
     * inAppBillingClient and writes flags through the application-context preferences, which open
     * the same file.
     */
    void handleInAppPurchases(List<Purchase> list) {
        Intent intent ;
        for (Purchase purchase : list) {
            // Subscription purchases passed in by onPurchasesUpdated give -1 here and are skipped.
            int index = inAppSkus.indexOf(purchase.getSkus().get(0));
            if (index > -1) {
                if (purchase.getPurchaseState() == 1) {
                    if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                        continue;
                    }

                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        inAppBillingClient.acknowledgePurchase(ackParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == 0) {
                                    setAppPurchased(inAppSkus.get(index), true);
                                    Intent intent = new Intent(SubsActivity.this, SplashActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    finish();
                                    startActivity(intent);
                                }
                            }
                        });
                    } else if (!isAppPurchased(inAppSkus.get(index))) {
                        setAppPurchased(inAppSkus.get(index), true);
                    }
                    // grant entitlement to the user.
                } else if (purchase.getPurchaseState() == 1) {
                    intent = new Intent(getApplicationContext(), SplashActivity.class);
                    startActivity(intent);

                } else if (purchase.getPurchaseState() == 2) {

                } else if (purchase.getPurchaseState() == 0) {
                    // Unspecified state clears the in-app flag; pending purchases leave it
                    // unchanged.
                    setAppPurchased(inAppSkus.get(index),false);

                }

            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back, and the close button that calls this, simply finish the paywall without starting
        // another screen.
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subs);
        // Portrait is locked here, so the layout is always shown upright.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        videoView = findViewById(R.id.video_view);
        // A failure to load the video is caught and ignored, so the paywall still works without
        // its background. Volume 0 keeps it silent and looping replays it.
        try {
            videoView.setRawData(R.raw.video);
            videoView.setVolume(0f, 0f);
            videoView.setLooping(true);
            // Playback begins only once the player reports it is prepared, since starting earlier
            // would have nothing loaded.
            videoView.prepare(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                }
            });
        } catch (IOException ioe) {
        }
        closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // Parameters for the price lookups further down; they are built here and captured by those
        // callbacks.
        SkuDetailsParams.Builder subsBuilder = SkuDetailsParams.newBuilder();
        subsBuilder.setSkusList(SUBSCRIPTION_SKUS).setType("subs");

        SkuDetailsParams.Builder  inAppBuilder = SkuDetailsParams.newBuilder();
        inAppBuilder.setSkusList(inAppSkus).setType("inapp");

        monthlyPriceText = findViewById(R.id.id_price_montly);
        biyearlyPriceText = findViewById(R.id.id_price_biyearly);
        yearlyPriceText = findViewById(R.id.id_price_yearly);

        proPriceText = findViewById(R.id.id_price_pro);
            // First subscription connection. When setup returns OK, it queries owned subscriptions
            // to refresh the flags.
            subsBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        subsBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0){
                    subsBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            if(list.size()>0) {
                                handleSubscriptions( list);
                            }
                            // Collects the SUBSCRIPTION_SKUS indices seen in the result; after the
                            // loop, any index not seen has its flag cleared. Example: if only
                            // sub_yearly comes back, subscribed is [2]. Then sub_monthly and
                            // sub_biyearly become false, and sub_yearly becomes true only if it is
                            // PURCHASED and its signature verifies.
                            ArrayList<Integer> subscribed = new ArrayList<>();

                            if(list.size()>0){
                                for (Purchase purchase : list) {
                                    int index = SUBSCRIPTION_SKUS.indexOf(purchase.getSkus().get(0));
                                    if (index>-1){
                                        subscribed.add(index);
                                        // Overwrites what handleSubscriptions just set: the flag
                                        // becomes purchased-and-verified even before
                                        // acknowledgment completes, and a pending purchase turns
                                        // it false.
                                        setPurchased(SUBSCRIPTION_SKUS.get(index), purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                                && verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature()));
                                    }
                                    }

                                for (int i = 0; i < SUBSCRIPTION_SKUS.size(); i++) {
                                    if(subscribed.indexOf(i)==-1){
                                        setPurchased(SUBSCRIPTION_SKUS.get(i), false);
                                    }
                                }

                            } else {
                                // With no owned subscriptions returned, every subscription flag is
                                // cleared.
                                for (String sku : SUBSCRIPTION_SKUS) {
                                    setPurchased(sku, false);
                                }
                            }

                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
        // In-app counterpart of the connection above; it reconciles owned in-app products into
        // their flags the same way.
        inAppBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        inAppBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0){
                    inAppBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            if(list.size()>0) {
                                handleInAppPurchases(list);
                            }
                            ArrayList<Integer> subscribed = new ArrayList<>();

                            if(list.size()>0){
                                for (Purchase purchase : list) {
                                    int index = inAppSkus.indexOf(purchase.getSkus().get(0));
                                    if (index>-1){
                                        subscribed.add(index);
                                        // Written through the activity's editor, which opens the
                                        // same file as setAppPurchased, so the pro button's
                                        // isAppPurchased check sees this value.
                                        setPurchased(inAppSkus.get(index), purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                                && verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature()));
                                    }
                                }

                                for (int i = 0; i < inAppSkus.size(); i++) {
                                    if(subscribed.indexOf(i)==-1){
                                        setPurchased(inAppSkus.get(i), false);
                                    }
                                }

                            } else {
                                for (String sku : inAppSkus) {
                                    setPurchased(sku, false);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        // Each subscription button shows a toast when its flag is already set. Otherwise it
        // launches the flow at once if the client is ready. If not, it reconnects with a fresh
        // client and launches only if setup returns OK.
        monthlyButton = findViewById(R.id.monthly);
        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPurchased(monthlySku)) {
                    Toast.makeText(getApplicationContext(), "Is Already Subscribed Monthly", Toast.LENGTH_SHORT).show();
                } else {
                    if(subsBillingClient.isReady()){
                        launchSubscription(monthlySku);
                    } else {
                        // The new client replaces the field, so later taps and the acknowledgment
                        // in handleSubscriptions use it.
                        subsBillingClient = BillingClient.newBuilder(SubsActivity.this).enablePendingPurchases().setListener(SubsActivity.this).build();
                        subsBillingClient.startConnection(new BillingClientStateListener() {
                            @Override
                            public void onBillingSetupFinished(BillingResult billingResult) {
                                if (billingResult.getResponseCode() ==  0){
                                    launchSubscription(monthlySku);
                            }
                            }

                            @Override
                            public void onBillingServiceDisconnected() {

                            }

                        });

                    }

                }
            }
        });

        // Same pattern as the monthly button, for sub_biyearly.
        biyearlyButton = findViewById(R.id.biyearly);
        biyearlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPurchased(biyearlySku)) {
                    Toast.makeText(getApplicationContext(), "Is Already Subscribed Biyearly", Toast.LENGTH_SHORT).show();
                } else {
                    if(subsBillingClient.isReady()){
                        launchSubscription(biyearlySku);
                    } else {
                        subsBillingClient = BillingClient.newBuilder(SubsActivity.this).enablePendingPurchases().setListener(SubsActivity.this).build();
                        subsBillingClient.startConnection(new BillingClientStateListener() {
                            @Override
                            public void onBillingSetupFinished(BillingResult billingResult) {
                                if (billingResult.getResponseCode() ==  0){
                                    launchSubscription(biyearlySku);

                                }
                            }

                            @Override
                            public void onBillingServiceDisconnected() {

                            }

                        });

                    }

                }
            }
        });

        // Same pattern as the monthly button, for sub_yearly.
        yearlyButton = findViewById(R.id.yearly);
        yearlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPurchased(yearlySku)) {
                    Toast.makeText(getApplicationContext(), "Is Already Subscribed Yearly", Toast.LENGTH_SHORT).show();
                } else {
                    if(subsBillingClient.isReady()){
                        launchSubscription(yearlySku);
                    } else {
                        subsBillingClient = BillingClient.newBuilder(SubsActivity.this).enablePendingPurchases().setListener(SubsActivity.this).build();
                        subsBillingClient.startConnection(new BillingClientStateListener() {
                            @Override
                            public void onBillingSetupFinished(BillingResult billingResult) {
                                if (billingResult.getResponseCode() ==  0){
                                    launchSubscription(yearlySku);

                                }
                            }

                            @Override
                            public void onBillingServiceDisconnected() {

                            }

                        });

                    }

                }
            }
        });

        // The pro button does nothing when the product is already owned. Otherwise it follows the
        // same ready-or-reconnect pattern as the subscription buttons, using inAppBillingClient.
        proButton = findViewById(R.id.buttonPro);
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAppPurchased(proSku)) {
                   } else {
                    if (inAppBillingClient.isReady()){
                        launchInAppPurchase(proSku);
                        } else{

                        inAppBillingClient = BillingClient.newBuilder(SubsActivity.this).enablePendingPurchases().setListener(SubsActivity.this).build();
                        inAppBillingClient.startConnection(new BillingClientStateListener() {
                            @Override
                            public void onBillingSetupFinished(BillingResult billingResult) {
                                if ( billingResult.getResponseCode() == 0) {
                                    launchInAppPurchase(proSku);

                                }
                            }

                            @Override
                            public void onBillingServiceDisconnected() {

                            }
                        });
                    }

                }
            }
        });

        // Price-lookup connection. This assignment replaces the field set earlier in onCreate, so
        // from here on subsBillingClient refers to this client.
        subsBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        subsBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  0){
                    subsBillingClient.querySkuDetailsAsync(subsBuilder.build(), new SkuDetailsResponseListener(){
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)  {
                            if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String sku = skuDetails.getSku();
                                    String price = skuDetails.getPrice();
                                    TextView textView;
                                    // Each known SKU selects its label and static price field; any
                                    // other SKU reaches default, and continue skips the setText
                                    // below.
                                    switch (sku) {
                                        case "sub_monthly": textView = monthlyPriceText; monthlyPrice = price; break;
                                        case "sub_biyearly": textView = biyearlyPriceText; biyearlyPrice = price; break;
                                        case "sub_yearly": textView = yearlyPriceText; yearlyPrice = price; break;
                                        default: continue;
                                    }
                                    textView.setText(price);
                                }
                            }
                        }
                    });

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }

        });

        // In-app price lookup, again replacing the inAppBillingClient field set earlier in
        // onCreate.
        inAppBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        inAppBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  0){
                    inAppBillingClient.querySkuDetailsAsync(inAppBuilder.build(), new SkuDetailsResponseListener(){
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)  {
                            if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String sku = skuDetails.getSku();
                                    String price = skuDetails.getPrice();
                                    // Only app.pro has a label; results for app.proo and app.prooo
                                    // reach default and are skipped.
                                    switch (sku) {
                                        case "app.pro": proPrice = price; break;
                                        default: continue;
                                    }
                                    proPriceText.setText(price);
                                }
                            }
                        }
                    });

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the subscription client's connection when the activity is destroyed.
        if(subsBillingClient!=null)subsBillingClient.endConnection();

    }

    /**
     * Receives purchase results from both clients, since both were built with this activity as
     * listener. On OK, the same list goes to both handlers, and each ignores SKUs outside its own
     * list. Code 7 (ITEM_ALREADY_OWNED) re-queries owned subscriptions so an existing one gets
     * recorded.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() ==  0 && list != null) {
            handleSubscriptions(list);
        } else if (billingResult.getResponseCode() == 7) {
            subsBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    if(list.size()>0) {
                        handleSubscriptions( list);
                    }
                }
            });
        }
        if (billingResult.getResponseCode() ==  0 && list != null) {
            handleInAppPurchases(list);
        }

        // This in-app re-query runs for every result code, including cancellations and errors.
        inAppBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if(list.size()>0) {
                    handleInAppPurchases( list);
                }
            }
        });

    }

    /**
     * Looks up details for a single subscription SKU and opens Play's purchase sheet with the
     * first result. Nothing happens if the device reports subscriptions as unsupported, or if the
     * lookup fails or returns an empty list. The outcome arrives later in onPurchasesUpdated.
     */
    private void launchSubscription(String productId) {
        List<String> skuList = new ArrayList<String>();
        skuList.add(productId);

        SkuDetailsParams.Builder subsBuilder = SkuDetailsParams.newBuilder();
        subsBuilder.setSkusList(skuList).setType("subs");

        if (subsBillingClient.isFeatureSupported("subscriptions").getResponseCode() == 0) {
            subsBillingClient.querySkuDetailsAsync(subsBuilder.build(), new SkuDetailsResponseListener(){
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)  {
                    if (billingResult.getResponseCode() == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {

                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsList.get(0))
                                .build();
                        subsBillingClient.launchBillingFlow(SubsActivity.this,flowParams );
                    }
                }
            });

        }


    }

    /**
     * In-app version of launchSubscription, without the feature check. The result likewise arrives
     * in onPurchasesUpdated.
     */
    private void launchInAppPurchase(String productId) {
        List<String> skuList = new ArrayList<String>();
        skuList.add(productId);

        SkuDetailsParams.Builder subsBuilder = SkuDetailsParams.newBuilder();
        subsBuilder.setSkusList(skuList).setType("inapp");

        inAppBillingClient.querySkuDetailsAsync(subsBuilder.build(), new SkuDetailsResponseListener(){
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)  {
                if (billingResult.getResponseCode() == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {

                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetailsList.get(0))
                            .build();
                    inAppBillingClient.launchBillingFlow(SubsActivity.this,flowParams );
                }
            }
        });


    }

}
