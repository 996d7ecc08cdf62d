/*
 * Shows WordGym exercises as RecyclerView rows, each with a button that adds the exercise to a
 * FavouriteDatabase5 store or removes it. Binding reads the row's series and reps from the
 * "spWords" preferences, loads its GIF, and asks the store whether the item is present to choose
 * the button's icon and its "empty" or "filled" tag. On a button tap the tag and the holder's
 * selected flag decide between addItem, which only restyles the button, and removeItem, which also
 * takes the row out of the list. Row taps go to a static listener set through setClickListener.
 */
package app.routine.favourites;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList.FavouriteListActivity5;
import zalvalin.backpainreliefexercises.straightposture.R;

import com.felipecsl.gifimageview.library.GifImageView;

import app.model.WordGym;
import database.FavouriteDatabase5;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FavouriteListAdapter5 extends RecyclerView.Adapter<FavouriteListAdapter5.WordViewHolder> {

    /**
     * Not copied from the constructor argument, so the list the caller holds loses an element on
     * each removal tap.
     */
    private final List<WordGym> items;
    public List<WordGym> words = new ArrayList<>();
    Context context;
    FavouriteDatabase5 routineStore;
    static OnItemClickListener clickListener;

    /**
     * Queries the store on every call. A null result counts as "not in routine". A match is
     * decided by the getWordGymId value alone.
     */
    public boolean isInRoutine(WordGym gym){
        ArrayList<WordGym> routine = routineStore.getItems();
        boolean done = false;
        if(routine != null) {
            for (WordGym w : routine) {
                if (w.getWordGymId() == gym.getWordGymId()) {
                    done = true;
                    break;
                }
            }
        }
        return done;
    }

    /**
     * Builds a store of its own from the given context; isInRoutine and the button listener both
     * go through this one instance.
     */
    public FavouriteListAdapter5(Context context, List<WordGym> gyms) {
        items = gyms;
        this.context = context;
        routineStore = new FavouriteDatabase5(this.context);

    }

    /**
     * Sets every field of the row on each call, since a recycled holder still shows the previous
     * item's text, icon and tag until they are overwritten.
     */
    @Override
    public void onBindViewHolder(WordViewHolder holder, int position) {
        WordGym current = items.get(position);
        SharedPreferences sharedPreferences = context.getSharedPreferences("spWords", Context.MODE_PRIVATE);

        holder.wordView.setText(current.getWordGymId());
        holder.partOfSpeechView.setText(current.getPartOfSpeech());

        String series;
        String reps;

        // When no value was saved under the item's key the row shows "00"; series and reps are
        // read and shown as strings, unparsed.
        series = sharedPreferences.getString(current.getSeriesKey(), "00");
        holder.seriesView.setText(series);
        reps = sharedPreferences.getString(current.getRepsKey(), "00");
        holder.repsView.setText(reps);

        Glide.with(context).load(items.get(position).getGif()).into(holder.gifView);

        // Resets the tap flag for the row being bound; a reused holder whose last tap left
        // selected true would otherwise skip the add branch on its new row even with an empty tag.
        holder.selected = false;
        // The button's tag records whether the item is already in the routine
        Drawable d;
        if (isInRoutine(current)) {
            d = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_delete, null);
            d.setBounds(0, 0, 24, 24);
            holder.favouriteButton.setBackground(d);
            holder.favouriteButton.setTag("filled");
        } else {
            d = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_add, null);
            d.setBounds(0, 0, 24, 24);
            holder.favouriteButton.setBackground(d);
            holder.favouriteButton.setTag("empty");
        }

    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so the row's layout params apply, and passes false because
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina_fav, parent, false);
        return new WordViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    public void setClickListener(FavouriteListActivity5 itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public class WordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView wordView;
        TextView partOfSpeechView;
        TextView seriesView;
        TextView repsView;
        ImageButton favouriteButton;
        GifImageView gifView;
        boolean selected;



        public WordViewHolder(View itemView) {
            super(itemView);
            wordView = itemView.findViewById(R.id.txtView_Word);
            partOfSpeechView = itemView.findViewById(R.id.txtView_PartOfSpeech);
            seriesView = itemView.findViewById(R.id.txtSeries);
            repsView = itemView.findViewById(R.id.txtReps);
            favouriteButton = itemView.findViewById(R.id.imgButton_Favourite);
            gifView = itemView.findViewById(R.id.gifImageView);
            selected = false;
            itemView.setOnClickListener(this);


            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // NO_POSITION means the holder no longer maps to an item, as after a removal
                    // that is not yet laid out; indexing items with it would fail.
                    if (pos == RecyclerView.NO_POSITION) return;
                    // With a "filled" tag, or with selected already true, the tap removes. A row
                    // bound while in the store starts filled with selected false, so its first tap
                    // removes it.
                    if(favouriteButton.getTag().toString().equalsIgnoreCase("empty") && selected == false) {
                        routineStore.addItem(items.get(getAdapterPosition()));
                        favouriteButton.setTag("filled");
                        Drawable d = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        d.setBounds(0, 0, 24, 24);
                        favouriteButton.setBackground(d);
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // Runs before items.remove(pos), since afterwards that index holds the
                        // next exercise or lies past the end; with 3 items and pos 2, get(2) would
                        // then throw.
                        routineStore.removeItem(items.get(pos));
                        items.remove(pos);
                        getOuter().notifyItemRemoved(pos);
                        getOuter().notifyItemRangeChanged(pos, items.size());
                        favouriteButton.setTag("empty");
                        Drawable d = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        d.setBounds(0, 0, 24, 24);
                        favouriteButton.setBackground(d);
                   }

                    selected = !selected;

                }
            });

        }

        @Override
        public void onClick(View view) {
            // Nothing is forwarded until setClickListener has run on some instance, because
            // clickListener starts null.
            if (clickListener != null)
                clickListener.onItemClick(view, getAdapterPosition());

        }

        final FavouriteListAdapter5 getOuter() {
            return FavouriteListAdapter5.this;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
