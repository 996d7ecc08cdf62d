/*
 * Binds the warm-up catalogue to a RecyclerView and turns row taps into navigation, gated by
 * subscription flags stored as booleans in a private SharedPreferences file. Each row holder gets
 * this adapter as its listener, so a tap flows from WarmUpViewHolder.onClick to onItemClick, which
 * switches on the position. Rows 0–4 open their exercise and then show a preloaded interstitial to
 * non-subscribers. Rows 5–6 open directly for subscribers, or else show a bottom dialog offering a
 * rewarded video or the subscription screen. Rows 7–9 open directly for subscribers, or else open
 * the subscription screen.
 */
package warmup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.WaEnt01;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05.WaEnt05;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.WaEnt08;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

import java.util.List;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class WarmUpAdapter extends RecyclerView.Adapter<WarmUpAdapter.WarmUpViewHolder>
        implements OnItemClickListener {
    /**
     * Used for preferences, ad loading, starting activities and building dialogs. It is cast to
     * Activity whenever an ad is shown, so those paths need an Activity here.
     */
    private final Context context;
    /**
     * The next interstitial ready to show. It is null while none has loaded, after a load error,
     * or right after one is shown; the load callback writes it and showInterstitial clears it.
     */
    private InterstitialAd interstitialAd;

    public WarmUpAdapter(Context context) {
        this.context = context;
    }

    /**
     * Every entitlement check reopens the same named private preferences file. A missing key reads
     * as false, so a fresh install counts as unsubscribed.
     */
    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences(
                "MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Called only from rows 0–4, after their startActivity call.
     */
    private void showInterstitial() {
        //Show Ad (only if the user has no subscription at all)
        if (!hasPurchase(SubsActivity.monthlySku) &&
                !hasPurchase(SubsActivity.biyearlySku) &&
                !hasPurchase(SubsActivity.yearlySku) &&
                !hasSubscription(SubsActivity.proSku)) {
            // The ad only exists after a load callback of loadInterstitial succeeds; until
            // then, or after a load error, nothing is shown.
            if (interstitialAd != null) {
                // Throws ClassCastException if the adapter was built with a non-Activity Context.
                interstitialAd.show((Activity) getContext());
                // Clearing the field before reloading means one loaded ad is shown once. The
                // replacement arrives asynchronously, so a quick second tap finds null and shows
                // nothing.
                interstitialAd = null;
                loadInterstitial();
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the flag stored under productName, or false when the key is absent.
     */
    public boolean hasSubscription(String productName) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(productName, false);
    }

    /**
     * Same lookup as hasSubscription. Callers pass the monthly, biyearly and yearly SKUs here and
     * the pro SKU there.
     */
    public boolean hasPurchase(String productName) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(productName, false);
    }

    @Override
    public void onBindViewHolder(WarmUpViewHolder viewHolder, int position) {

        // Entitlement is rechecked on every bind, so a flag written while the list is visible
        // shows on rows bound afterward. For example, position 7 shows the crown icon to
        // non-subscribers and ic_est1 to subscribers.
        List<ExerciseItem> lists = hasPurchase(SubsActivity.monthlySku) || hasPurchase(SubsActivity.biyearlySku) ||
                hasPurchase(SubsActivity.yearlySku) || hasSubscription(SubsActivity.proSku) ? ExerciseItem.freeItems : ExerciseItem.items;
        ExerciseItem item = lists.get(position);

        // Glide loads the drawable resource asynchronously, scoped to the row view's context.
        // Loading into the same ImageView on rebind replaces the earlier request.
        Glide.with(viewHolder.itemView.getContext())
                .load(item.getImageRes())
                .into(viewHolder.imageView);
        Glide.with(viewHolder.itemView.getContext())
                .load(item.getIconRes())
                .into(viewHolder.iconView);
        // setText with an int is the resource overload, so these IDs are resolved to strings.
        viewHolder.nameView.setText(item.getTitleRes());
        viewHolder.descView.setText(item.getDescRes());
    }

    @Override
    public WarmUpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_work, parent, false);

        // Mobile Ads SDK setup
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(final InitializationStatus initializationStatus) {

            }
        });

        // Each new row holder starts another interstitial load, and whichever callback arrives
        // last sets the field.
        loadInterstitial();

        // Passing this adapter as the listener is what routes row taps to onItemClick.
        return new WarmUpViewHolder(v, this);
    }

    /**
     * Asynchronous: it returns before the ad arrives, and the result lands in interstitialAd
     * through one of the two callbacks. The ad unit ID is read from a string resource.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(
                getContext(),
                getContext().getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Null keeps showInterstitial silent until a later load succeeds.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent in;
        switch (position) {
            case 0:
                in = new Intent(getContext(), WaEnt01.class);
                context.startActivity(in);
                // The ad is requested after startActivity, and only for users with no purchase or
                // subscription flag.
                showInterstitial();
                break;
            case 1:
                in = new Intent(getContext(), WaEnt02.class);
                context.startActivity(in);
                showInterstitial();
                break;
            case 2:
                in = new Intent(getContext(), WaEnt03.class);
                context.startActivity(in);
                showInterstitial();
                break;
            case 3:
                in = new Intent(getContext(), WaEnt04.class);
                context.startActivity(in);
                showInterstitial();
                break;
            case 4:
                in = new Intent(getContext(), WaEnt05.class);
                context.startActivity(in);
                showInterstitial();
                break;
            case 5:
                // Subscribers go straight to the sixth exercise; others get the rewarded-video
                // dialog. Neither path shows an interstitial.
                if (hasPurchase(SubsActivity.monthlySku) || hasPurchase(SubsActivity.biyearlySku) ||
                        hasPurchase(SubsActivity.yearlySku) || hasSubscription(SubsActivity.proSku)) {
                    in = new Intent(getContext(), WaEnt06.class);
                    context.startActivity(in);
                } else {
                    // The dialog object is not kept. Its constructor builds and shows the dialog,
                    // and it stays reachable through the Dialog's click listeners.
                    new VideoDialog06(this.getContext());
                }

                break;
            case 6:
                if (hasPurchase(SubsActivity.monthlySku) || hasPurchase(SubsActivity.biyearlySku) ||
                        hasPurchase(SubsActivity.yearlySku) || hasSubscription(SubsActivity.proSku)) {
                    in = new Intent(getContext(), WaEnt07.class);
                    context.startActivity(in);
                } else {
                    // Same pattern as case 5, for the seventh entry.
                    new VideoDialog07(this.getContext());
                }
                break;
            case 7:
                // Rows 7–9 have no free path: without a flag the tap opens the subscription screen
                // instead of the exercise.
                if (hasPurchase(SubsActivity.monthlySku) || hasPurchase(SubsActivity.biyearlySku) ||
                        hasPurchase(SubsActivity.yearlySku) || hasSubscription(SubsActivity.proSku)) {
                    in = new Intent(getContext(), WaEnt08.class);
                    context.startActivity(in);
                } else {
                    in = new Intent(getContext(), SubsActivity.class);
                    context.startActivity(in);
                }

                break;
            case 8:
                if (hasPurchase(SubsActivity.monthlySku) || hasPurchase(SubsActivity.biyearlySku) ||
                        hasPurchase(SubsActivity.yearlySku) || hasSubscription(SubsActivity.proSku)) {
                    in = new Intent(getContext(), WaEnt09.class);
                    context.startActivity(in);
                } else {
                    in = new Intent(getContext(), SubsActivity.class);
                    context.startActivity(in);
                }
                break;
            case 9:
                if (hasPurchase(SubsActivity.monthlySku) || hasPurchase(SubsActivity.biyearlySku) ||
                        hasPurchase(SubsActivity.yearlySku) || hasSubscription(SubsActivity.proSku)) {
                    in = new Intent(getContext(), WaEnt10.class);
                    context.startActivity(in);
                } else {
                    in = new Intent(getContext(), SubsActivity.class);
                    context.startActivity(in);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Row count always comes from items, even when onBindViewHolder reads freeItems. Both
        // lists hold ten entries, so positions 0–9 are valid in either.
        return ExerciseItem.items.size();
    }

    /**
     * Bottom dialog for the seventh warm-up entry with two routes: watch a rewarded video to open
     * it, or go to the subscription screen. The constructor builds, wires and shows everything,
     * and it starts the rewarded-ad load first. The video option works only once that load has
     * succeeded.
     */
    private class VideoDialog07 {
        /**
         * Set by the load callback. It is null until then or after a load error, and showAd
         * reports that case with a toast.
         */
        private RewardedAd adVideo;

        public VideoDialog07(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView, or the Dialog throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. Full width with
            // BOTTOM gravity pins the dialog to the lower screen edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_videorec);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Mobile Ads SDK setup
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(final InitializationStatus initializationStatus) {

                }
            });

            // Started before the dialog appears. A tap on the video option before the callback
            // arrives gets the not-ready toast.
            loadAd();
            ImageView buttonClose = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            LinearLayout linear_premium = (LinearLayout) dialog.findViewById(R.id.linear_premium);
            LinearLayout linear_videoRec = (LinearLayout) dialog.findViewById(R.id.linear_videoRec);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            // Title and description are set in code, so the shared dialog_videorec layout serves
            // both dialogs; this one uses the seventh title.
            textDesc.setText(R.string.Desc_estiramientoa);
            TextView textTitle = (TextView) dialog.findViewById(R.id.textTitle);
            textTitle.setText(R.string.est_preWorkout_07);
            linear_videoRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAd();
                }
            });

            // Opening the subscription screen leaves the dialog open.
            linear_premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    getContext().startActivity(intent);
                }
            });
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            dialog.show();
        }

        /**
         * The rewarded load is asynchronous and fills adVideo in onAdLoaded. Each content-callback
         * override only calls super, so showing, dismissing or failing changes no state here.
         */
        private void loadAd() {
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(
                    getContext(),
                    "YOUR_REWARDED_AD_UNIT_ID",
                    adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            adVideo = null;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            super.onAdLoaded(rewardedAd);
                            adVideo = rewardedAd;
                            adVideo.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                }
                            });
                        }
                    });
        }

        /**
         * WaEnt07 starts only from onUserEarnedReward, so a video closed before the reward is
         * granted leaves the exercise unopened. The cast uses the adapter's context field, not the
         * constructor argument.
         */
        private void showAd() {
            if (adVideo != null) {
                adVideo.show((Activity) context, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {

                        getContext().startActivity(new Intent(getContext(), WaEnt07.class));

                    }
                });
            } else {
                // Shown while the load is pending or has failed. No retry starts, but each tap on
                // the row builds a new dialog, and that dialog loads again.
                Toast.makeText(getContext(), "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as VideoDialog07, titled with the sixth entry and opening WaEnt06 on reward.
     */
    private class VideoDialog06 {

        private RewardedAd adVideo;

        public VideoDialog06(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_videorec);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Mobile Ads SDK setup
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(final InitializationStatus initializationStatus) {

                }
            });


            // Same order as VideoDialog07: load first, then wire the views and show.
            loadAd();
            ImageView buttonClose = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            LinearLayout linear_premium = (LinearLayout) dialog.findViewById(R.id.linear_premium);
            LinearLayout linear_videoRec = (LinearLayout) dialog.findViewById(R.id.linear_videoRec);
            TextView textTitle = (TextView) dialog.findViewById(R.id.textTitle);
            textTitle.setText(R.string.est_preWorkout_06);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(R.string.Desc_estiramientoa);
            linear_videoRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAd();
                }
            });

            linear_premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    getContext().startActivity(intent);
                }
            });
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            dialog.show();
        }

        /**
         * Fills adVideo asynchronously; a failure leaves it null so showAd falls back to the
         * toast.
         */
        private void loadAd() {
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(
                    getContext(),
                    "YOUR_REWARDED_AD_UNIT_ID",
                    adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            adVideo = null;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            super.onAdLoaded(rewardedAd);
                            adVideo = rewardedAd;
                            adVideo.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                }
                            });
                        }
                    });
        }

        private void showAd() {
            if (adVideo != null) {
                adVideo.show((Activity) context, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {

                        // The screen opened here must match the sixth title set in the
                        // constructor.
                        getContext().startActivity(new Intent(getContext(), WaEnt06.class));

                    }
                });
            } else {
                Toast.makeText(getContext(), "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Row holder that looks up its four views once per inflation and forwards clicks on the whole
     * row.
     */
    public static class WarmUpViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public ImageView iconView;
        public TextView nameView;
        public TextView descView;
        /**
         * Set to the adapter that created this holder; onClick calls it without a null check.
         */
        public OnItemClickListener listener;

        public WarmUpViewHolder(View v, OnItemClickListener listener) {
            super(v);
            nameView = v.findViewById(R.id.name);
            descView = v.findViewById(R.id.desc);
            imageView = v.findViewById(R.id.image);
            // Found by the ic_equip_1 ID; onBindViewHolder loads the item's icon resource into it.
            iconView = v.findViewById(R.id.ic_equip_1);
            v.setOnClickListener(this);

            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than captured at bind, so it follows list
            // changes. It can be NO_POSITION during layout changes, which onItemClick ignores.
            listener.onItemClick(v, getAdapterPosition());
        }
    }


}
