/*
 * Binds a fixed list of three routine cards and opens the matching routine activity when a card is
 * tapped. Positions line up across two static lists: items holds what a row shows and routines
 * holds the activity it starts. One field holds the interstitial ad. Each created view holder
 * starts a load, and a tap shows a loaded ad to users without a subscription flag, then clears it
 * and loads another.
 */
package app.flexi.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import app.renrovio.ExerciseItem;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * List of the three flexibility routines shown by FlexiAct; a row opens FlexEnt01..03. Twin of
 * app.renrovio.PainExerciseAdapter (its free rows: the routine opens, then an interstitial for users
 * without a subscription).
 */
public class FlexiAdapter extends RecyclerView.Adapter<FlexiAdapter.ViewHolder> {

    /**
     * Shared by every adapter instance; entry n here must describe the activity at routines[n].
     */
    private static final List<ExerciseItem> items = Arrays.asList(
            new ExerciseItem(R.string.est_flex_01, R.string.Desc_estiramientoa, R.drawable.est_flex_01, R.drawable.ic_est1),
            new ExerciseItem(R.string.est_flex_02, R.string.Desc_estiramientoa, R.drawable.est_flex_02, R.drawable.ic_est1),
            new ExerciseItem(R.string.est_flex_03, R.string.Desc_estiramientoa, R.drawable.est_flex_03, R.drawable.ic_est1));
    private static final Class<?>[] routines = {FlexEnt01.class, FlexEnt02.class, FlexEnt03.class};

    private final Context context;
    /**
     * Holds the latest ad to finish loading; later loads overwrite earlier ones, and a failed load
     * sets it back to null.
     */
    private InterstitialAd interstitialAd;

    public FlexiAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_work, parent, false);
        // Runs once per created holder, so a screen with several rows starts several loads, and
        // only the last callback to arrive is kept.
        loadInterstitial();
        return new ViewHolder(view);
    }

    private void loadInterstitial() {
        InterstitialAd.load(context, context.getResources().getString(R.string.interstitial_ad_unit_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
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

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExerciseItem item = items.get(position);
        Glide.with(holder.itemView.getContext()).load(item.getImageRes()).into(holder.imageView);
        Glide.with(holder.itemView.getContext()).load(item.getIconRes()).into(holder.iconView);
        holder.titleView.setText(item.getTitleRes());
        holder.descView.setText(item.getDescriptionRes());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private boolean hasFlag(String key) {
        // Mode 0 is Context.MODE_PRIVATE; an absent key reads as false, meaning not subscribed.
        SharedPreferences prefs = context.getSharedPreferences("MyPrf2023_1", 0);
        return prefs.getBoolean(key, false);
    }

    private void onItemClick(int position) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a holder being removed, and
        // such taps are ignored.
        if (position < 0 || position >= routines.length) return;
        // The routine is started first, so it opens whether or not an ad follows.
        context.startActivity(new Intent(context, routines[position]));
        // The bitwise | evaluates all four preference reads, and any true flag marks the user as
        // subscribed.
        boolean userIsPro = hasFlag(SubsActivity.monthlySku) | hasFlag(SubsActivity.biyearlySku)
                | hasFlag(SubsActivity.yearlySku) | hasFlag(SubsActivity.proSku);
        if (!userIsPro && interstitialAd != null) {
            // The cast requires the adapter to be built with an Activity context, or it throws
            // ClassCastException; clearing the field afterwards keeps one ad from being shown
            // twice.
            interstitialAd.show((Activity) context);
            interstitialAd = null;
            loadInterstitial();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView iconView;
        final TextView titleView;
        final TextView descView;
        final ImageView imageView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.name);
            descView = itemView.findViewById(R.id.desc);
            imageView = itemView.findViewById(R.id.image);
            iconView = itemView.findViewById(R.id.ic_equip_1);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time and passed to onItemClick, which checks its range.
            onItemClick(getAdapterPosition());
        }
    }
}
