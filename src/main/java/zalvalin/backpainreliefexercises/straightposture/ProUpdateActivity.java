/*
 * Mirrors one-time (INAPP) Google Play purchases into boolean SharedPreferences entries keyed by
 * product id, limited to the ids in SubsActivity.inAppSkus, and then opens MainActivity. On create
 * it connects a BillingClient, queries owned in-app items, passes them through processPurchases,
 * and then overwrites each known id's flag from the query result. onPurchasesUpdated handles
 * purchase updates through the same processPurchases path. Navigation is scheduled with no delay
 * on a java.util.Timer, so it does not wait for any billing callback; those callbacks write the
 * flags whenever they arrive.
 */
package zalvalin.backpainreliefexercises.straightposture;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.BillingClientStateListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import security.SignatureVerifier;

public class ProUpdateActivity extends AppCompatActivity implements  PurchasesUpdatedListener {

    private BillingClient billingClient;
    /**
     * Returns a new editor on each call. It goes through the application context, so it uses the
     * same preferences file that SplashActivity writes.
     */
    private SharedPreferences.Editor getPrefsEditor()
    {
        Context context = getApplicationContext();
        SharedPreferences sharedPref = context.getSharedPreferences("MyPrf2023_1", 0); // 0 - for private mode
        return sharedPref.edit();
    }

    private SharedPreferences getPrefs()
    {
        Context context = getApplicationContext();
        SharedPreferences sharedPref = context.getSharedPreferences("MyPrf2023_1", 0); // 0 - for private mode
        return sharedPref;
    }


    /**
     * A product id with no stored entry counts as not purchased.
     */
    private boolean isSkuPurchased (String sku)
    {
        return getPrefs().getBoolean(sku, false);
    }

    private void setSkuPurchased (String sku, boolean purchased)
    {
        // commit writes synchronously on the calling thread; each call writes one product flag.
        getPrefsEditor().putBoolean(sku,purchased).commit();
    }

    /**
     * Returns true only when SignatureVerifier.verify accepts the signature for the given JSON. An
     * IOException leaves the result false.
     */
    private boolean verifySignature(String itempurchased, String signature)
    {
        boolean result= false;
        // The embedded key string is passed to the verifier unchanged.
        String strPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnk1jLhz5g4p7KnZLTQphsMDkZDWDF01lfXp/EzO6sqovjkpvV/de/vdC+pO+stSg3qQ3kotJwAuTPvkxhwKRrMfypnlU1RFGfuEBVzUA06N08cai85dWaBzGcn7FnbliM8UAiHCMRg81L8h1DIlAMrKD3nb/bTs5FKyxCDg2/zD3ADAAqzp119+FOu8XrFcz10y1cNku1b1UV3fRr7dOdbLBUIZPvJYMYyzbTsWub+XHJdT+6QJEsYvZLXKx4rY6Nn0eoZX8FgOJTRUG2BeaREP6iiW0G8G7CPSseKwn8SCmVxsqHj0TuTfk8zWOnWSnhcVuw4oAAfRSdg7krX0zRQIDAQAB";


        try {
                result = SignatureVerifier.verify(strPublicKey, itempurchased, signature);
        }catch (IOException e)
        {

        }

        return result;
    }

    void processPurchases(List<Purchase> purchases) {

        // Only the first product id of each purchase is looked up, and purchases whose id is not
        // in inAppSkus are skipped.
        for (Purchase purchase : purchases) {
            // Verify the purchase.
            // Ensure entitlement was not already granted for this purchaseToken.
            // Grant entitlement to the user.
            int index = SubsActivity.inAppSkus.indexOf (purchase.getSkus().get(0));
            if (index > -1) {



                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                    // A purchased item whose signature fails verification writes nothing, so its
                    // existing flag stays as it was.
                    if (verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {

                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                            // The flag is set inside the callback, so it becomes true only after
                            // Play confirms the acknowledgement; index is effectively final, which
                            // lets the listener capture it.
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        setSkuPurchased(SubsActivity.inAppSkus.get(index), true);
                                    }
                                }
                            });
                        } else {

                            // For an item that is already acknowledged, the flag is written only
                            // when it is not already true.
                            if (!isSkuPurchased(SubsActivity.inAppSkus.get(index))) {
                                setSkuPurchased(SubsActivity.inAppSkus.get(index), true);
                            }

                        }
                    }
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // Here you can confirm to the user that they've started a pending
                    // purchase, and to complete it, they should follow instructions that
                    // are given to them. You can also choose to remind the user in the
                    // future to complete the purchase if you detect that it is still
                    // pending.
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    // The PENDING branch writes nothing, while an unspecified state clears the
                    // flag.
                    setSkuPurchased(SubsActivity.inAppSkus.get(index), false);
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Full screen and locked portrait match the splash layout this activity reuses.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Definimos el Timer
        TimerTask TareaNueva = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, starts MainActivity, and closes this
                // activity.
                Intent in = new Intent().setClass(ProUpdateActivity.this, MainActivity.class);
                startActivity(in);
                ProUpdateActivity.this.finish();
            }
        };
        // Passing this as the listener routes later purchase results to onPurchasesUpdated.
        billingClient =  BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The response code of the query is not checked; the list alone drives the
                    // updates below.
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            if (list.size() > 0)
                                processPurchases(list);

                            // This second pass overwrites what processPurchases wrote. Each listed
                            // known id becomes true only when it is PURCHASED and its signature
                            // verifies, whatever its acknowledgement state.
                            ArrayList<Integer> purchasedskus = new ArrayList<Integer>();
                            if (list.size() > 0) {
                                for (Purchase purchase : list) {
                                    int index = SubsActivity.inAppSkus.indexOf(purchase.getSkus().get(0));
                                    if (index > -1) {
                                        purchasedskus.add(index);
                                        setSkuPurchased(SubsActivity.inAppSkus.get(index), purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                                && verifySignature(purchase.getOriginalJson(), purchase.getSignature()));
                                    }
                                }
                                // Known ids that did not appear in the list are cleared. For
                                // example, with three ids and only index 1 returned, indices 0 and
                                // 2 are set to false.
                                for (int i = 0; i < SubsActivity.inAppSkus.size(); i++) {
                                    if (purchasedskus.indexOf(i) == -1) {
                                        setSkuPurchased(SubsActivity.inAppSkus.get(i), false);
                                    }
                                }

                            } else {
                                // An empty result clears the flag of every known in-app id.
                                for (String itemsku : SubsActivity.inAppSkus) {
                                    setSkuPurchased(itemsku, false);
                                }
                            }
                        }
                    });

                }
            }
            // On disconnect, the flags keep whatever values were last written.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        //Indicamos el tiempo de retardo antes de que llame al metodo Run
        new Timer().schedule(TareaNueva, 0);
    }
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // The OK branch needs a non-null list before the purchases can be processed.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

            // When an item is already owned, the code queries again and processes the result, but
            // does not clear the flags of absent ids.
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    if (list.size()>0)
                        processPurchases(list);
                }
            });

        } else {
            // Any other response code changes no stored flag.
            billingResult.getResponseCode();
        }
    }

}
