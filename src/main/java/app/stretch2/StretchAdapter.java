/*
 * Lists ten routines and decides what a tap on each one does, from subscription flags stored as
 * booleans in a private SharedPreferences file. A user with the monthly, biyearly or yearly
 * purchase or the pro flag sees the full list and opens every routine directly. Anyone else sees
 * the limited list and opens the first five, followed by an interstitial ad when one is loaded.
 * They unlock the sixth and seventh by watching a rewarded video in a bottom dialog, and are sent
 * to SubsActivity for the last three. The interstitial is loaded when holders are created and
 * reloaded after each showing.
 */
package app.stretch2;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;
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

public class StretchAdapter extends RecyclerView.Adapter<StretchAdapter.StretchViewHolder>
        implements ItemClickListener {

    /**
     * Used for preferences, ad loads, activity starts and dialogs; showInterstitialAd and showAd
     * cast it to Activity.
     */
    private final Context context;
    /**
     * Holds at most one loaded interstitial. It is null until the load started in
     * onCreateViewHolder finishes, after a failed load, and right after the ad is shown.
     */
    private InterstitialAd interstitialAd;


    public StretchAdapter(Context context) {
        this.context = context;
    }


    /**
     * Every check reads the same preferences file fresh, so a changed flag takes effect on the
     * next bind or tap without rebuilding the adapter.
     */
    private SharedPreferences getPrefs() {
        return this.getContext().getSharedPreferences(
                "MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // Only users without any subscription see the interstitial ad
    private void showInterstitialAd() {
        // Skipped entirely when any of the four flags is true, and also when no ad has finished
        // loading, so a tap right after the list appears may show nothing.
        if (!isPurchased(SubsActivity.monthlySku) && !isPurchased(SubsActivity.biyearlySku) && !isPurchased(SubsActivity.yearlySku) && !isFlagSet(SubsActivity.proSku) ) {

            if (interstitialAd != null) {
                // The cast requires the adapter's context to be an Activity; any other Context
                // type throws ClassCastException here.
                interstitialAd.show((Activity) getContext());
                // Clearing the field before reloading means the same ad object is not shown twice;
                // the next showing waits for the new load callback.
                interstitialAd = null;
                loadInterstitialAd();
            }
        }
    }

    /**
     * Uses the ad unit id from string resources and a default request with no extra targeting.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();


        // Loads asynchronously, and the callbacks only set or clear the field. A failure is
        // therefore silent, and nothing reloads until onCreateViewHolder runs again, since
        // showInterstitialAd reloads only after a successful showing.
        InterstitialAd.load(getContext(), getContext().getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            // This may arrive after a tap has already found the field null; that tap simply shows
            // no ad.
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    public Context getContext() {
        return context;
    }

    /**
     * Same lookup as isPurchased. Both default to false when the key is absent, so a fresh install
     * counts as unsubscribed.
     */
    public boolean isFlagSet(String str) {
        return getPrefs().getBoolean(str, false);
    }

    public boolean isPurchased(String str) {
        return getPrefs().getBoolean(str, false);
    }

    @Override
    public void onBindViewHolder(final StretchViewHolder holder, int position) {
        final List<StretchItem> quotedItems;
        // The list is chosen on every bind, not once, so rows bound after a flag changes show the
        // other list's icons. Both lists hold ten entries in the same order, so position indexes
        // either one. For example, position 5 shows the video icon to a free user and ic_est1 to a
        // subscriber.
        if (isPurchased(SubsActivity.monthlySku) ||
                isPurchased(SubsActivity.biyearlySku) ||
                isPurchased(SubsActivity.yearlySku) ||
                isFlagSet(SubsActivity.proSku) ) {
            quotedItems = StretchItem.FULL_ITEMS;
        } else {
            quotedItems = StretchItem.LIMITED_ITEMS;
        }
        // get throws IndexOutOfBoundsException for a position of 10 or more, which RecyclerView
        // does not pass while getItemCount reports ten.
        final StretchItem quotedItem = quotedItems.get(position);

        // Image and icon are drawable resource ids, which Glide loads directly; title and
        // description are string resource ids passed to setText.
        Glide.with(holder.itemView.getContext()).load(quotedItem.getImage()).into(holder.imageView);
        Glide.with(holder.itemView.getContext()).load(quotedItem.getIcon()).into(holder.iconView);
        holder.nameView.setText(quotedItem.getTitle());
        holder.descView.setText(quotedItem.getDescription());
    }

    @Override
    public StretchViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_work, viewGroup, false);

        // Runs on every holder creation, together with a new interstitial load, so several loads
        // can be in flight at once. Each load callback overwrites the field, including a failure
        // that clears an ad loaded earlier.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        loadInterstitialAd();

        // The adapter itself is the click target, so every row tap ends in onItemClick.
        return new StretchViewHolder(v,this);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent;
        // Positions outside 0 to 9, such as RecyclerView.NO_POSITION (-1) for a holder being
        // removed, match no case and do nothing.
        switch (position) {
            case 0:
                intent = new Intent(getContext(), CoolEnt01.class);
                // For cases 0 to 4 alike, the routine is started first and the interstitial
                // requested after it; subscribed users get only the launch.
                context.startActivity(intent);
                showInterstitialAd();
                break;

            case 1:
                intent = new Intent(getContext(), CoolEnt02.class);
                context.startActivity(intent);
                showInterstitialAd();
                break;

            case 2:
                intent = new Intent(getContext(), CoolEnt03.class);
                context.startActivity(intent);
                showInterstitialAd();
                break;

            case 3:
                intent = new Intent(getContext(), CoolEnt04.class);
                context.startActivity(intent);
                showInterstitialAd();
                break;

            case 4:
                intent = new Intent(getContext(), CoolEnt05.class);
                context.startActivity(intent);
                showInterstitialAd();
                break;

            case 5:
                // Cases 5 and 6 offer free users a rewarded-video dialog instead of the routine,
                // while subscribers open it directly; neither branch shows an interstitial.
                if (isPurchased(SubsActivity.monthlySku) ||
                        isPurchased(SubsActivity.biyearlySku) ||
                        isPurchased(SubsActivity.yearlySku) ||
                        isFlagSet(SubsActivity.proSku) ) {
                    Intent intent2 = new Intent(getContext(), CoolEnt06.class);
                    context.startActivity(intent2);
                } else {
                    // The dialog object is not kept, because its constructor builds, wires and
                    // shows the dialog on its own.
                    new VideoUnlockDialog06(getContext());
                }
                break;

            case 6:
                if (isPurchased(SubsActivity.monthlySku) ||
                        isPurchased(SubsActivity.biyearlySku) ||
                        isPurchased(SubsActivity.yearlySku) ||
                        isFlagSet(SubsActivity.proSku) ) {
                    Intent intent2 = new Intent(getContext(), CoolEnt07.class);
                    context.startActivity(intent2);
                } else {
                    new VideoUnlockDialog07(getContext());
                }
                break;

            case 7:
                // Cases 7 to 9 have no ad path: free users are sent straight to SubsActivity.
                if (isPurchased(SubsActivity.monthlySku) ||
                        isPurchased(SubsActivity.biyearlySku) ||
                        isPurchased(SubsActivity.yearlySku) ||
                        isFlagSet(SubsActivity.proSku) ) {
                    Intent intent2 = new Intent(getContext(), CoolEnt08.class);
                    context.startActivity(intent2);
                } else {
                    intent = new Intent(getContext(), SubsActivity.class);
                    context.startActivity(intent);
                }
                break;
            case 8:
                if (isPurchased(SubsActivity.monthlySku) ||
                        isPurchased(SubsActivity.biyearlySku) ||
                        isPurchased(SubsActivity.yearlySku) ||
                        isFlagSet(SubsActivity.proSku) ) {
                    Intent intent2 = new Intent(getContext(), CoolEnt09.class);
                    context.startActivity(intent2);
                } else {
                    intent = new Intent(getContext(), SubsActivity.class);
                    context.startActivity(intent);
                }
                break;

            case 9:
                if (isPurchased(SubsActivity.monthlySku) ||
                        isPurchased(SubsActivity.biyearlySku) ||
                        isPurchased(SubsActivity.yearlySku) ||
                        isFlagSet(SubsActivity.proSku) ) {
                    Intent intent2 = new Intent(getContext(), CoolEnt10.class);
                    context.startActivity(intent2);
                } else {
                    intent = new Intent(getContext(), SubsActivity.class);
                    context.startActivity(intent);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Ten as built in StretchItem. FULL_ITEMS is built with the same length, so the count
        // holds whichever list onBindViewHolder picks.
        return StretchItem.LIMITED_ITEMS.size();
    }

    /**
     * Bottom dialog offering the sixth routine either in exchange for a watched rewarded ad or
     * through SubsActivity. Creating an instance is the whole interface: the constructor shows the
     * dialog and starts the ad load, and the click handlers do the rest.
     */
    private class VideoUnlockDialog06 {

        /**
         * Null until loadAd's callback delivers an ad, or after that load fails.
         */
        private RewardedAd rewardedAd;

        public VideoUnlockDialog06(Context context) {
            Dialog myDialog = new Dialog(context);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable lets the back button close the dialog, besides the close button.
            myDialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.setContentView(R.layout.dialog_videorec);
            // Full width, height wraps the content. Gravity.BOTTOM pins the dialog to the bottom edge.
            myDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            myDialog.getWindow().setGravity(Gravity.BOTTOM);

            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            // The rewarded load starts as the dialog opens, so an early tap on the video row finds
            // rewardedAd still null and gets the toast instead.
            loadAd();


            // Views are looked up only after setContentView, which they depend on; looking them up
            // earlier would return null.
            ImageView closeBtn = (ImageView) myDialog.findViewById(R.id.buttonCerrar);

            LinearLayout premiumLayout = (LinearLayout) myDialog.findViewById(R.id.linear_premium);
            LinearLayout videoLayout = (LinearLayout) myDialog.findViewById(R.id.linear_videoRec);

            TextView textTitle = (TextView) myDialog.findViewById(R.id.textTitle);
            // Only this title and the activity opened after the reward differ between the two
            // dialog classes; the description is the resource every list entry uses.
            textTitle.setText(R.string.est_posWorkout_06);
            TextView desc = (TextView) myDialog.findViewById(R.id.textDesc);
            desc.setText(R.string.Desc_estiramientoa);

            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAd();
                }
            });

            // Opens SubsActivity without dismissing the dialog, so it is still showing when that
            // screen closes.
            premiumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    getContext().startActivity(intent);
                }
            });
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myDialog.dismiss();
                }
            });
            myDialog.show();
        }

        private void loadAd(){

            AdRequest adRequest = new AdRequest.Builder().build();
            // Loads with a fresh request each time a dialog is created; a failure just leaves
            // rewardedAd null.
            RewardedAd.load(getContext(), "ca-app-pub-0000000000000000/0000000000", adRequest, new RewardedAdLoadCallback(){
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    rewardedAd = null;
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    super.onAdLoaded(ad);

                    rewardedAd = ad;


                    // Every override here only calls super, so clicking, dismissing or failing to
                    // show the ad changes nothing in this dialog.
                    ad.setFullScreenContentCallback(new FullScreenContentCallback(){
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


            if (rewardedAd != null) {
                // Like the interstitial, this needs the adapter's context to be an Activity. The
                // routine opens only from onUserEarnedReward, so closing the ad before the reward
                // is granted opens nothing.
                rewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        getContext().startActivity(new Intent(getContext(), CoolEnt06.class));
                    }
                });
            } else {
                // Shown when the ad has not loaded yet or its load failed; the dialog stays open
                // so the user can tap again.
                Toast.makeText(getContext(), "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }



        }

    }

    /**
     * Same as VideoUnlockDialog06 except for the title and the activity opened after the reward,
     * so a change to one class's flow has to be copied into the other.
     */
    private class VideoUnlockDialog07 {

        private RewardedAd rewardedAd;

        public VideoUnlockDialog07(Context context) {
            Dialog myDialog = new Dialog(context);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setCancelable(true);
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.setContentView(R.layout.dialog_videorec);
            myDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            myDialog.getWindow().setGravity(Gravity.BOTTOM);

            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            loadAd();


            ImageView closeBtn = (ImageView) myDialog.findViewById(R.id.buttonCerrar);

            LinearLayout premiumLayout = (LinearLayout) myDialog.findViewById(R.id.linear_premium);
            LinearLayout videoLayout = (LinearLayout) myDialog.findViewById(R.id.linear_videoRec);
            TextView textTitle = (TextView) myDialog.findViewById(R.id.textTitle);
            // Title for the seventh routine; the reward handler in showAd opens the matching
            // activity.
            textTitle.setText(R.string.est_posWorkout_07);
            TextView desc = (TextView) myDialog.findViewById(R.id.textDesc);
            desc.setText(R.string.Desc_estiramientoa);

            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAd();
                }
            });

            premiumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    getContext().startActivity(intent);
                }
            });
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myDialog.dismiss();
                }
            });
            myDialog.show();
        }

        private void loadAd(){

            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(getContext(), "ca-app-pub-0000000000000000/0000000000", adRequest, new RewardedAdLoadCallback(){
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    rewardedAd = null;
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    super.onAdLoaded(ad);

                    rewardedAd = ad;


                    ad.setFullScreenContentCallback(new FullScreenContentCallback(){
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

            if (rewardedAd != null) {
                rewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Opens the seventh routine, matching case 6 in onItemClick.
                        getContext().startActivity(new Intent(getContext(), CoolEnt07.class));
                    }
                });
            } else {
                Toast.makeText(getContext(), "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }



        }

    }



    /**
     * Static, so it holds no adapter reference except the listener passed in, which
     * onCreateViewHolder sets to the adapter.
     */
    public static class StretchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView nameView;
        public TextView descView;
        public ImageView imageView;
        public ImageView iconView;
        public ItemClickListener clickListener;

        public StretchViewHolder(View itemView, ItemClickListener clickListener) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            descView = itemView.findViewById(R.id.desc);
            imageView = itemView.findViewById(R.id.image);
            iconView = itemView.findViewById(R.id.ic_equip_1);
            itemView.setOnClickListener(this);
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View view) {
            // No null check: the listener comes from the constructor. A tap during removal passes
            // NO_POSITION (-1) on to onItemClick, which ignores it.
            clickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
