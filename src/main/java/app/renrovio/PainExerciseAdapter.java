/*
 * Displays six pain-exercise rows and routes taps to exercise screens; four boolean flags in
 * shared preferences decide access. Each row holder forwards its click to this adapter, which
 * implements ItemClickListener and passes itself to every holder; onItemClick then branches on the
 * position. Rows 0 to 2 open directly and may show an interstitial to free users. Row 3 opens a
 * bottom dialog offering a rewarded video or a subscription, and rows 4 and 5 send free users to
 * SubsActivity. The context must be an Activity, because both ad show calls cast it to one.
 */
package app.renrovio;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.google.android.gms.ads.MobileAds;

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

public class PainExerciseAdapter extends RecyclerView.Adapter<PainExerciseAdapter.ExerciseViewHolder>
        implements ItemClickListener {

    /**
     * Used for preferences, intents and ad calls. The casts in showAdIfFree and showAdThenOpen
     * throw ClassCastException if this context is not an Activity.
     */
    private final Context context;

    /**
     * Shared by every load callback. It is null until a load succeeds, after a failure, and right
     * after an ad is shown.
     */
    private InterstitialAd interstitialAd;

    public PainExerciseAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ExerciseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each new holder also initializes the ads SDK and starts another interstitial load, so
        // the first screenful of rows issues several loads. Each callback overwrites
        // interstitialAd, so whichever finishes last decides whether an ad is ready.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_work, parent, false);

        /**
         * INTERSTIAL FIRST ADD
         */
        //1. inicializamos los anuncios
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // Empty completion callback; loadInterstitialAd is called without waiting for it.
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });

        loadInterstitialAd();

        // Passes this adapter as the click listener, so every holder's tap reaches onItemClick.
        return new ExerciseViewHolder(view, this);
    }

    /**
     * Returns at once; the callback later fills interstitialAd on success or clears it to null on
     * failure.
     */
    private void loadInterstitialAd() {
        //2. solicitamos un anuncio
        AdRequest adRequest = new AdRequest.Builder().build();

        //3. Cargamos el anuncio
        InterstitialAd.load(getContext(),
                getContext().getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }

    /** This is where you populate the content of the item */
    @Override
    public void onBindViewHolder(@NonNull ExerciseViewHolder holder, int position) {


        boolean user_is_pro  = false;
        // Reads all four flags with the non-short-circuit |, and any true flag selects the full
        // list. Example: if only the biyearly flag is set, row 3 binds ic_est1 instead of the
        // video icon.
        if(hasPurchaseFlag(SubsActivity.monthlySku) |
                hasPurchaseFlag(SubsActivity.biyearlySku) |
                hasPurchaseFlag(SubsActivity.yearlySku) |
                hasSubscriptionFlag(SubsActivity.proSku)){

            user_is_pro = true;
        }else{
            user_is_pro  = false;
        }

        // pro users get the list without the premium icons
        ExerciseItem currentItem;

        // Both lists are indexed by the same position, which stays within 0 to 5 because
        // getItemCount returns previewItems.size().
        if (user_is_pro) {
            currentItem = ExerciseItem.fullItems.get(position);
        }else{
            currentItem = ExerciseItem.previewItems.get(position);
        }

        // Glide loads the drawable resources into the holder's views; a new request on a recycled
        // holder's view replaces the earlier one.
        Glide.with(holder.itemView.getContext())
                .load(currentItem.getImageRes())
                .into(holder.imageView);


        Glide.with(holder.itemView.getContext())
                .load(currentItem.getIconRes())
                .into(holder.iconView);


        // setText with an int treats the value as a string resource id.
        holder.titleView.setText(currentItem.getTitleRes());
        holder.descView.setText(currentItem.getDescriptionRes());

    }

    @Override
    public int getItemCount() {
        // Always the preview list's size, six, whatever the pro status; fullItems must hold at
        // least as many entries.
        return ExerciseItem.previewItems.size();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Caches the four views of one row and reports clicks to the listener it was given.
     */
    public static class ExerciseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        public ImageView iconView;
        public TextView titleView;
        public TextView descView;
        public ImageView imageView;
        public ItemClickListener listener;



        public ExerciseViewHolder(@NonNull View itemView, ItemClickListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.name);
            descView = itemView.findViewById(R.id.desc);
            imageView = itemView.findViewById(R.id.image);
            iconView = itemView.findViewById(R.id.ic_equip_1);
            itemView.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item is
            // changing. onItemClick has no branch for -1, so such a tap does nothing.
            listener.onItemClick(view, getAdapterPosition());
        }



    }

    /**
     * Creating an instance shows the dialog at once. onItemClick keeps no reference to it, and the
     * rewarded ad lives only inside this instance.
     */
    private class VideoRecDialog {

        /**
         * Null until the rewarded load started in the constructor succeeds; a failed load sets it
         * back to null.
         */
        private RewardedAd rewardedAd;
        public VideoRecDialog(Context context){

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background, full width, wrap-content height and bottom gravity
            // make the layout slide up from the bottom with the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_videorec);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            /**
             * REWARDED AD
             */
            //1. inicializamos los anuncios
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

                }
            });
            // This starts the rewarded ad load that fills rewardedAd. Until that
            // callback runs, the video row only shows a toast.
            loadRewardedAd();

            ImageView buttonClose = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            LinearLayout linear_premium = (LinearLayout) dialog.findViewById(R.id.linear_premium);
            LinearLayout Linear_video_rec = (LinearLayout) dialog.findViewById(R.id.linear_videoRec);



            TextView title = (TextView) dialog.findViewById(R.id.textTitle);
            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);

            // Fixed to row 3's title and the shared description, because only position 3 opens
            // this dialog.
            title.setText(R.string.est_pain_04);
            desc.setText(R.string.Desc_estiramientoa);

            // The video row shows the rewarded ad and opens the exercise only after the reward is
            // earned.
            Linear_video_rec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showAdThenOpen();

                }
            });

            linear_premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i=new Intent(getContext(), SubsActivity.class);
                    getContext().startActivity(i);

                }
            });

            buttonClose .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });

            dialog.show();

        }

        private void loadRewardedAd() {

            AdRequest adRequest = new AdRequest.Builder().build();
            // Starts the rewarded load; the callback stores the ad on success or clears the field
            // to null on failure.
            RewardedAd.load(getContext(),
                "ca-app-pub-0000000000000000/0000000000",
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        super.onAdLoaded(ad);
                        rewardedAd = ad;
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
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

        private void showAdThenOpen()
        {
            // Before the load completes, or after it fails, a tap only shows a toast, and the user
            // can tap again later.
            if (rewardedAd != null) {
                // The cast requires the adapter's context to be an Activity. PainEnt04 starts only
                // inside onUserEarnedReward, so closing the video early opens nothing.
                rewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                        Intent intent = new Intent(getContext(), PainEnt04.class);
                        getContext().startActivity(intent);
                    }
                });
            } else {
                Toast.makeText(getContext(), "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }
        }


    }


    /**
     * Same preference file and mode as CompletionFragment, so both classes read the same purchase
     * flags.
     */
    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences("MyPrf2023_1", 0);
    }
    // Metodo para verificar si el usuario es premium
    public boolean hasSubscriptionFlag(String flag) {
        // A key that was never written reads as false, so the user counts as free until a flag is
        // stored.
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(flag, false);
    }

    public boolean hasPurchaseFlag(String flag) {
        // Same lookup as hasSubscriptionFlag; the two names only mark which kind of flag a call
        // site checks.
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(flag, false);
    }

    private void showAdIfFree()
    {
        boolean user_is_pro  = false;
        if(hasPurchaseFlag(SubsActivity.monthlySku) |
                hasPurchaseFlag(SubsActivity.biyearlySku) |
                hasPurchaseFlag(SubsActivity.yearlySku) |
                hasSubscriptionFlag(SubsActivity.proSku)){
            user_is_pro = true;
        }else{
            user_is_pro  = false;
        }

        // Shows nothing to pro users, or when no ad has loaded yet.
        if ((!user_is_pro )&&(interstitialAd!= null))
        {
            // The field is cleared before show, so a second click cannot show the same ad again. A
            // new load starts right after, ready for the next click.
            InterstitialAd shownAd = interstitialAd;
            interstitialAd = null;
            shownAd.show((Activity) getContext());
            loadInterstitialAd();
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        // Rows 0 to 2 start the exercise activity first, and then a free user may get the
        // interstitial. Positions outside 0 to 5 match no branch and return without action.
        if (position == 0) {
            Intent intent = new Intent(getContext(), PainEnt01.class);
            context.startActivity(intent);
            showAdIfFree();
            return;
            }
        if (position == 1) {
            Intent intent = new Intent(getContext(), PainEnt02.class);
            context.startActivity(intent);
            showAdIfFree();
            return;
        }
        if (position == 2) {
            Intent intent = new Intent(getContext(), PainEnt03.class);
            context.startActivity(intent);
            showAdIfFree();
            return;
        }

        // Row 3: pro users open PainEnt04 directly, and free users get the rewarded-video dialog.
        if (position == 3) {
            if(hasPurchaseFlag(SubsActivity.monthlySku) |
                    hasPurchaseFlag(SubsActivity.biyearlySku) |
                    hasPurchaseFlag(SubsActivity.yearlySku) |
                    hasSubscriptionFlag(SubsActivity.proSku)) {

                Intent intent = new Intent(getContext(), PainEnt04.class);
                context.startActivity(intent);
            }else{
                // create the dialog budy
                new VideoRecDialog(getContext());
            }

            return;
        }

        // Row 4 has no ad path: free users go straight to SubsActivity. Example: at position 4
        // with all four flags false, the subscription screen opens.
        if (position == 4) {
            // verify if the user has the iap premium
            if(hasPurchaseFlag(SubsActivity.monthlySku) |
                    hasPurchaseFlag(SubsActivity.biyearlySku) |
                    hasPurchaseFlag(SubsActivity.yearlySku) |
                    hasSubscriptionFlag(SubsActivity.proSku)) {
                Intent intent = new Intent(getContext(), PainEnt05.class);
                context.startActivity(intent);

            }else{
                Intent i=new Intent(getContext(), SubsActivity.class);
                context.startActivity(i);

            }
            return;
        }

        // Same gate as row 4, but pro users open PainEnt06.
        if (position == 5) {
            if(hasPurchaseFlag(SubsActivity.monthlySku) |
                    hasPurchaseFlag(SubsActivity.biyearlySku) |
                    hasPurchaseFlag(SubsActivity.yearlySku) |
                    hasSubscriptionFlag(SubsActivity.proSku)) {
                Intent intent = new Intent(getContext(), PainEnt06.class);
                context.startActivity(intent);

            }else{
                Intent i=new Intent(getContext(), SubsActivity.class);
                context.startActivity(i);
            }
            return;

        }


    }


}
