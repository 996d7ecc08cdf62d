/*
 * Shows a paywall screen with a muted looping video, the prices of three subscription plans and
 * one one-time purchase, and starts a Google Play Billing flow when a plan is tapped. Ownership is
 * kept as boolean flags in one private SharedPreferences file keyed by SKU string; isSubscribed
 * and isInAppPurchased read them, and saveSubscription and saveInAppPurchase write them. On
 * create, a subscription client and an in-app client each connect, query existing purchases and
 * reconcile the flags, setting SKUs the store does not report to false, while a second pair of
 * connections loads prices into static fields and text views. Purchases pass through
 * handleSubsPurchases or handleInAppPurchases, which check the signature, acknowledge if needed,
 * save the flag and, after a fresh acknowledgement, restart the app at SplashActivity.
 */
package zalvalin.backpainreliefexercises.straightposture.Subs;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.SplashActivity;

import security.SignatureVerifier;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the PurchasesUpdatedListener of every billing client it builds, so results of
 * purchase flows on either client are delivered to onPurchasesUpdated.
 */
public class ProSubsActivity extends AppCompatActivity implements
        PurchasesUpdatedListener {
    /**
     * Background video. It is prepared asynchronously in onCreate and started only once
     * preparation completes.
     */
    ScalableVideoView videoView;

    /**
     * Client for subscription products. onCreate and the plan buttons may replace it with a new
     * instance, so callbacks and onDestroy act on whichever instance the field holds at that
     * moment.
     */
    private BillingClient subsBillingClient;
    /**
     * Client for one-time ("inapp") products. It is replaced in the same way as subsBillingClient.
     */
    private BillingClient inAppBillingClient;

    LinearLayout monthlyButton;
    LinearLayout biyearlyButton;
    LinearLayout yearlyButton;
    LinearLayout proButton;
    ImageView closeButton;

    TextView monthlyPriceView;
    TextView biyearlyPriceView;
    TextView yearlyPriceView;
    TextView proPriceView;

    /**
     * The order matters: a SKU's position in this list is the index the reconciliation code and
     * handleSubsPurchases use to pick the key to save. For example, "sub_yearly" is index 2.
     */
    public static final ArrayList<String> subSkus = new ArrayList<String>(){{
        add("sub_monthly");
        add("sub_biyearly");
        add("sub_yearly");
    }};
    /**
     * These three values must equal entries of subSkus, because the buttons check the flag under
     * this key and the handlers save under the subSkus entry.
     */
    public static String monthlySku = "sub_monthly";
    public static String biyearlySku = "sub_biyearly";
    public static String yearlySku = "sub_yearly";


    /**
     * The only one-time SKU with a button and a price view. It is also the first entry of
     * inAppSkus.
     */
    public static String proSku = "app.pro";
    /**
     * Every SKU listed here gets a stored flag during reconciliation, but only proSku is bought or
     * priced on this screen.
     */
    public static ArrayList<String> inAppSkus = new ArrayList<String>(){{
        add("app.pro");
        add("app.proo");
        add("app.prooo");
    }};



    // Formatted prices as reported by the store
    public static String monthlyPrice, biyearlyPrice, yearlyPrice, proPrice;


    /**
     * All four accessors open the same named file. SharedPreferences are per-name within the app,
     * so activity and application contexts share the same subscription and in-app flags.
     */
    public SharedPreferences getPrefs() { return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE); }
    private SharedPreferences.Editor getPrefsEditor() { return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE).edit(); }
    private SharedPreferences.Editor getAppPrefsEditor() { return getApplicationContext().getSharedPreferences("MyPrf2023_1", MODE_PRIVATE).edit(); }
    private SharedPreferences getAppPrefs() { return getApplicationContext().getSharedPreferences("MyPrf2023_1", MODE_PRIVATE); }
    /**
     * Returns false for any SKU that has never been saved.
     */
    private boolean isInAppPurchased(String sku) {
        return getAppPrefs().getBoolean(sku, false);
    }
    /**
     * Reads the flag written by saveSubscription. A SKU that has never been stored counts as not
     * subscribed.
     */
    public boolean isSubscribed(String sku) {return getPrefs().getBoolean(sku, false);}

    /**
     * Requests the store details for one subscription SKU and launches the purchase UI with them.
     * The result arrives later in onPurchasesUpdated. The caller must make sure subsBillingClient
     * is connected.
     */
    private void launchSubscriptionFlow(String selectedSubSku) {
        List<String> skuList = new ArrayList<>();
        skuList.add(selectedSubSku);
        SkuDetailsParams.Builder params =
                SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType("subs");
        // Response code 0 is OK in the billing library. If subscriptions are unsupported, nothing
        // happens and the user sees no message.
        if (subsBillingClient.isFeatureSupported("subscriptions").getResponseCode() == 0) {

            subsBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                    // Only the first returned SkuDetails is used. A failed query or an empty or
                    // null list silently skips the purchase flow.
                    if (billingResult.getResponseCode()==0&&list!=null&&list.size()>0) {
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(list.get(0)).build();
                        subsBillingClient.launchBillingFlow(ProSubsActivity.this, billingFlowParams);
                    }
                }
            });


        }
    }

    /**
     * Same flow as launchSubscriptionFlow, but for "inapp" products on inAppBillingClient and
     * without the feature-support check.
     */
    private void launchInAppFlow(String selectedSubSku) {
        List<String> skuList = new ArrayList<>();
        skuList.add(selectedSubSku);
        SkuDetailsParams.Builder params =
                SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("inapp");
        inAppBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                if (billingResult.getResponseCode()==0&&list!=null&&list.size()>0) {
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(list.get(0)).build();
                    inAppBillingClient.launchBillingFlow(ProSubsActivity.this, billingFlowParams);
                }
            }
        });


    }

    /**
     * commit() writes synchronously, so a later isInAppPurchased call in the same process already
     * sees the new value.
     */
    private void saveInAppPurchase(String selectedSubSku, boolean isPurchased) {
        getAppPrefsEditor().putBoolean(selectedSubSku, isPurchased).commit();


    }

    /**
     * Stores whether the subscription SKU is active. The value is written synchronously with
     * commit() under the SKU string as the key.
     */
    public void saveSubscription(String sub, boolean isSubscribed) {
        getPrefsEditor().putBoolean(sub, isSubscribed).commit();
    }

    @Override
    public void onBackPressed() {
        // Closes only this screen without calling super, so no other back handling runs. The close
        // button routes here too.
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subs);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The cast requires R.id.video_view in activity_subs to be a ScalableVideoView.
        videoView = (ScalableVideoView) findViewById(R.id.video_view);

        try {
            // setRawData, setVolume and setLooping configure the player before prepare. If loading
            // the raw resource throws IOException, the catch below ignores it and the screen works
            // without video.
            videoView.setRawData(R.raw.video);
            videoView.setVolume(0.0F, 0.0F);
            videoView.setLooping(true);

            videoView.prepare(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {

                    // Runs on the prepared callback, because starting before preparation finishes
                    // would not play.
                    videoView.start();



                }
            });
        } catch (IOException ioe) {

        }

        closeButton = (ImageView) findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        // These builders are built once here and captured by the price-lookup callbacks further
        // down, which build the query parameters only after their connection succeeds.
        SkuDetailsParams.Builder  params =
                SkuDetailsParams.newBuilder();
        params.setSkusList(subSkus).setType("subs");
        SkuDetailsParams.Builder  inAppParams =
                SkuDetailsParams.newBuilder();
        inAppParams.setSkusList(inAppSkus).setType("inapp");

        monthlyPriceView=(TextView) findViewById(R.id.id_price_montly);
        biyearlyPriceView=(TextView) findViewById(R.id.id_price_biyearly);
        yearlyPriceView=(TextView) findViewById(R.id.id_price_yearly);

        // First subscription connection: it checks which subscriptions the store already reports
        // and syncs the stored flags with that list.
        subsBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases().setListener(this).build();

       subsBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // 0 is the billing library's OK code. On any other code the flags stay as stored
                // before.
                if (billingResult.getResponseCode() ==
                        0) {
                    // The listener reads subsBillingClient when it runs, so it uses whatever
                    // instance the field holds by then.
                    subsBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            if (list.size()>0)
                            {
                                // Acknowledges any unacknowledged verified purchases first. That
                                // step can save flags and restart the app asynchronously, while
                                // the loop below writes the flags right away.
                                handleSubsPurchases(list);
                            }
                            int purchaseIndex;

                            // Collects the subSkus indexes the store reported, so the second loop
                            // can clear the rest.
                            ArrayList<Integer> purchasedSubs= new ArrayList<>();
                            if(list.size()>0) {
                                for (Purchase purchase : list) {

                                    // Only the first SKU of each purchase is looked up. Purchases
                                    // whose SKU is not in subSkus are ignored.
                                    purchaseIndex = subSkus.indexOf(purchase.getSkus().get(0));
                                    if (purchaseIndex > -1) {
                                        purchasedSubs.add(purchaseIndex);
                                        // State 1 is PURCHASED. The flag becomes true only if the
                                        // purchase is both purchased and signature-verified, so
                                        // pending purchases or purchases that fail verification
                                        // are stored as false.
                                        saveSubscription(subSkus.get(purchaseIndex), purchase.getPurchaseState()==1
                                                && verifyPurchase(purchase.getOriginalJson(), purchase.getSignature()));


                                    }

                                }
                                // Clear every subscription the store no longer reports
                                for (int i=0;i< subSkus.size();i++) {

                                    // Example: the store reports only "sub_yearly", so
                                    // purchasedSubs is [2]. Indexes 0 and 1 are not found, and
                                    // "sub_monthly" and "sub_biyearly" are saved as false.
                                    if (purchasedSubs.indexOf(i)==-1)
                                        saveSubscription(subSkus.get(i), false);
                                }
                            } else {
                                // An empty purchase list means no active subscription, so every
                                // subscription flag is reset to false.
                                for (String sub :subSkus)
                                    saveSubscription(sub,false);
                            }

                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });


        // First in-app connection. It reconciles the flags of every SKU in inAppSkus the same way
        // the subscription block does.
        inAppBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases().setListener(this).build();

        inAppBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() ==
                        0) {
                    inAppBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                           if (list.size()>0)
                            {
                                // Acknowledges new verified one-time purchases before the flags
                                // are overwritten below. As with subscriptions, the
                                // acknowledgement can restart the app asynchronously.
                                handleInAppPurchases(list);
                            }
                            int purchaseIndex;

                            ArrayList<Integer> purchasedSubs= new ArrayList<>();
                            if(list.size()>0) {
                                for (Purchase purchase : list) {
                                    // A SKU outside inAppSkus gets no index and leaves every flag
                                    // untouched.
                                    purchaseIndex = inAppSkus.indexOf(purchase.getSkus().get(0));
                                    if (purchaseIndex > -1) {
                                        purchasedSubs.add(purchaseIndex);
                                        // Stored as true only for a purchased (state 1) purchase
                                        // whose signature verifies.
                                        saveInAppPurchase(inAppSkus.get(purchaseIndex), purchase.getPurchaseState()==1
                                                && verifyPurchase(purchase.getOriginalJson(), purchase.getSignature()));
                                    }

                                }
                                // Clears the flags of listed one-time SKUs the store did not
                                // report. Example: if only "app.pro" is reported, the flags for
                                // "app.proo" and "app.prooo" are set to false.
                                for (int i=0;i< inAppSkus.size();i++) {
                                    if (purchasedSubs.indexOf(i)==-1)
                                        saveInAppPurchase(inAppSkus.get(i), false);
                                }
                            } else {
                                // With no reported purchases, every one-time flag is set to false.
                                for (String sub :inAppSkus)
                                    saveInAppPurchase(sub, false);
                            }

                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        // Each plan button first checks the stored flag and shows a toast instead of buying again.
        monthlyButton = (LinearLayout) findViewById(R.id.monthly);
        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSubscribed(monthlySku)) {
                    Toast.makeText(ProSubsActivity.this.getApplicationContext(),
                            "Is Already Subscribed Monthly",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // If the client is not connected, a new client replaces the field, and the flow
                // starts only after that connection reports OK. A failed setup ends the tap with
                // no feedback.
                if (subsBillingClient.isReady())
                launchSubscriptionFlow(monthlySku);
                else {
                    subsBillingClient = BillingClient.newBuilder(ProSubsActivity.this)
                            .enablePendingPurchases().setListener(ProSubsActivity.this).build();

                    subsBillingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                            if (billingResult.getResponseCode() ==
                                    0) {
                                launchSubscriptionFlow(monthlySku);

                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {

                        }
                    });
                }
            }
        });

        // Same guard-then-connect pattern as the monthly button, for the biyearly SKU.
        biyearlyButton = (LinearLayout) findViewById(R.id.biyearly);
        biyearlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSubscribed(biyearlySku)) {
                    Toast.makeText(ProSubsActivity.this.getApplicationContext(),
                            "Is Already Subscribed Biyearly",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (subsBillingClient.isReady())
                    launchSubscriptionFlow(biyearlySku);
                else {
                    subsBillingClient = BillingClient.newBuilder(ProSubsActivity.this)
                            .enablePendingPurchases().setListener(ProSubsActivity.this).build();

                    subsBillingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                            if (billingResult.getResponseCode() ==
                                    0) {
                                launchSubscriptionFlow(biyearlySku);

                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {

                        }
                    });
                }
            }
        });

        // Same guard-then-connect pattern as the monthly button, for the yearly SKU.
        yearlyButton = (LinearLayout) findViewById(R.id.yearly);
        yearlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSubscribed(yearlySku)) {
                    Toast.makeText(ProSubsActivity.this.getApplicationContext(),
                            "Is Already Subscribed Yearly",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (subsBillingClient.isReady())
                    launchSubscriptionFlow(yearlySku);
                else {
                    subsBillingClient = BillingClient.newBuilder(ProSubsActivity.this)
                            .enablePendingPurchases().setListener(ProSubsActivity.this).build();

                    subsBillingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                            if (billingResult.getResponseCode() ==
                                    0) {
                                launchSubscriptionFlow(yearlySku);

                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {

                        }
                    });
                }
            }
        });

        // Buys the one-time proSku on inAppBillingClient.
        proButton = (LinearLayout) findViewById(R.id.buttonPro);
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Already owned according to the stored flag: the tap is ignored silently, unlike
                // the subscription buttons, which show a toast.
                if (isInAppPurchased(proSku)) {

                    return;
                }
                if (inAppBillingClient.isReady())
                    launchInAppFlow(proSku);
                else {
                    // Replaces the in-app client when it is not ready and launches the flow once
                    // the new connection reports OK.
                    inAppBillingClient = BillingClient.newBuilder(ProSubsActivity.this)
                            .enablePendingPurchases().setListener(ProSubsActivity.this).build();

                    inAppBillingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                            if (billingResult.getResponseCode() ==
                                    0) {
                                launchInAppFlow(proSku);

                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {

                        }
                    });
                }
            }
        });

        // Builds another subscription client for the price lookup. From here on, the field refers
        // to this instance, including in the purchase-query callback above if it runs later.
        subsBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases().setListener(this).build();

       subsBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() ==
                        0) {
                  // Queries all three subscription SKUs at once. The response may list them in any
                  // order, so the switch below matches each one by SKU.
                  subsBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() == 0&&skuDetailsList!=null) {
                                for (SkuDetails skuDetails:skuDetailsList){
                                  // The case labels must match the subSkus strings. An unknown SKU
                                  // falls through the switch without changing anything.
                                  switch (skuDetails.getSku()) {
                                    case "sub_monthly":
                                        // Saves the formatted price in a static field, so other
                                        // code can read it after this screen is gone, and shows it
                                        // in the matching view.
                                        monthlyPrice=skuDetails.getPrice();
                                        monthlyPriceView.setText(skuDetails.getPrice());
                                        break;
                                    case "sub_biyearly":
                                        biyearlyPrice=skuDetails.getPrice();
                                        biyearlyPriceView.setText(skuDetails.getPrice());
                                        break;
                                    case "sub_yearly":
                                        yearlyPrice=skuDetails.getPrice();
                                        yearlyPriceView.setText(skuDetails.getPrice());
                                        break;
                                }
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
        // The view is looked up before the connection starts, so the callback below can set its
        // text.
        proPriceView=(TextView) findViewById(R.id.id_price_pro);
        // Another in-app client, used for the price lookup. It replaces the one that ran the
        // purchase reconciliation.
        inAppBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases().setListener(this).build();

        inAppBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() ==
                        0) {
                    // Asks for details of all three one-time SKUs, but only "app.pro" gets a price
                    // shown.
                    inAppBillingClient.querySkuDetailsAsync(inAppParams.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() == 0&&skuDetailsList!=null) {
                                for (SkuDetails skuDetails:skuDetailsList){
                                    // Any SKU other than "app.pro" is skipped by this switch.
                                    switch (skuDetails.getSku()) {
                                        case "app.pro":
                                            proPrice=skuDetails.getPrice();
                                            proPriceView.setText(skuDetails.getPrice());
                                            break;

                                    }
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
        // Ends the connection of the subscription client the field currently holds.
        // inAppBillingClient is not ended here.
        if (subsBillingClient != null) {
            subsBillingClient.endConnection();
        }
    }

    @Override
    public void onPurchasesUpdated(
            @NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

        // Both clients send their purchase results here, and every result goes to
        // handleSubsPurchases, which skips any SKU not in subSkus. A cancelled flow or any other
        // error code does nothing.
        if (billingResult.getResponseCode() == 0
                && purchases != null) {
            handleSubsPurchases(purchases);
        } else if (billingResult.getResponseCode() == 7) {
            // Item already owned: reload the current subscriptions
            subsBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), new PurchasesResponseListener() {
                // Reprocesses the owned subscriptions, so flags and acknowledgements catch up when
                // the store says an item is already owned (code 7). An empty list changes nothing.
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    if (list.size() > 0) {
                        handleSubsPurchases(list);

                    }
                }
            });

        }
    }
    /**
     * Syncs each reported purchase of a known subscription SKU with the stored flags. A verified
     * purchase that is not yet acknowledged is acknowledged first; only after a successful
     * acknowledgement is the flag saved as true and the app restarted at SplashActivity. A
     * verified purchase that is already acknowledged just has its flag set. A purchase whose state
     * is unspecified (0) clears its flag.
     */
    void handleSubsPurchases(List<Purchase> purchases)
    {
        for (Purchase purchase : purchases) {
            // purchaseIndex is effectively final, so the acknowledgement callback can use it to
            // save the right key after the loop has moved on.
            int purchaseIndex = subSkus.indexOf(purchase.getSkus().get(0));
            if (purchaseIndex > -1) {
                if (purchase.getPurchaseState() == 1) {
                    // If the signature check fails, the purchase is neither acknowledged nor
                    // saved, and its flag keeps its earlier value.
                    if (verifyPurchase(purchase.getOriginalJson(),
                            purchase.getSignature())) {

                        // The billing library expects every new purchase to be acknowledged.
                        if (!purchase.isAcknowledged()) {

                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams
                                            .newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                            subsBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                    if (billingResult.getResponseCode()==0) {

                                        // The flag is saved only after the store confirms the
                                        // acknowledgement. If the acknowledgement fails, nothing
                                        // is stored here.
                                        saveSubscription(subSkus.get(purchaseIndex), true);

                                        // CLEAR_TOP with NEW_TASK restarts the app from
                                        // SplashActivity, which can then read the new flag. This
                                        // activity is finished first so it is not left behind.
                                        Intent intent = new Intent(ProSubsActivity.this, SplashActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        finish();

                                        startActivity(intent);
                                    }
                                }
                            });

                        } else {
                            // The flag is written only if it is not already set, which avoids a
                            // redundant commit for an already-acknowledged subscription.
                            if (!isSubscribed(subSkus.get(purchaseIndex)))
                                saveSubscription(subSkus.get(purchaseIndex), true);
                        }
                    }
                }
                else if (purchase.getPurchaseState() == 1) {
                    Intent intent = new Intent(this, SplashActivity.class);

                } else if (purchase.getPurchaseState() == 2) {

                } else if (purchase.getPurchaseState() == 0) {
                    // State 0 is UNSPECIFIED_STATE. The subscription is treated as inactive. A
                    // pending purchase (state 2) leaves the flag unchanged.
                    saveSubscription(subSkus.get(purchaseIndex), false);
                }
            }

        }
    }

    /**
     * Mirror of handleSubsPurchases for the one-time SKUs. It uses inAppSkus for the keys,
     * inAppBillingClient for the acknowledgement and saveInAppPurchase for the flags.
     */
    void handleInAppPurchases(List<Purchase> purchases)
    {
        for (Purchase purchase : purchases) {
            int purchaseIndex = inAppSkus.indexOf(purchase.getSkus().get(0));
            if (purchaseIndex > -1) {
                if (purchase.getPurchaseState() == 1) {
                    if (verifyPurchase(purchase.getOriginalJson(),
                            purchase.getSignature())) {

                        if (!purchase.isAcknowledged()) {

                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams
                                            .newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                            // The acknowledgement must go through the in-app client, because the
                            // purchase belongs to the "inapp" product type.
                            inAppBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                    if (billingResult.getResponseCode()==0) {

                                        // Stored as owned only after the acknowledgement succeeds,
                                        // then the app restarts at SplashActivity.
                                        saveInAppPurchase(inAppSkus.get(purchaseIndex), true);

                                        Intent intent = new Intent(ProSubsActivity.this, SplashActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        finish();

                                        startActivity(intent);
                                    }
                                }
                            });

                        } else {
                            // An already-acknowledged verified purchase only needs its local flag
                            // set, with no restart.
                            if (!isInAppPurchased(inAppSkus.get(purchaseIndex)))
                                saveInAppPurchase(inAppSkus.get(purchaseIndex), true);
                        }
                    }
                }
                else if (purchase.getPurchaseState() == 1) {
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    startActivity(intent);

                } else if (purchase.getPurchaseState() == 2) {

                } else if (purchase.getPurchaseState() == 0) {
                    // An unspecified purchase state clears the one-time flag, while a pending
                    // state (2) leaves it unchanged.
                    saveInAppPurchase(inAppSkus.get(purchaseIndex), false);
                }
            }

        }
    }

    // Checks the purchase signature against the app's Base64-encoded public key
    private boolean verifyPurchase(String signedData,
                                   String signature) {
        try {
            // Checks the purchase's original JSON against its signature with the embedded public
            // key, and returns whatever SignatureVerifier.verify returns.
            return SignatureVerifier.verify(
                    "YOUR_BASE64_ENCODED_PUBLIC_KEY",
                    signedData, signature);
        } catch (IOException e) {
            // An IOException counts as a failed check, so the purchase is treated as unverified:
            // the reconciliation saves its flag as false, and the handlers skip it.
            return false;
        }
    }

}
