/*
 * Lists WordGym exercises in a RecyclerView where each row's button toggles the exercise's
 * membership in the routine kept by a RoutineStore. onBindViewHolder draws the row from the item,
 * from the "spWords" preferences and from a full routine read, stamps the button "filled" or
 * "empty", and clears the holder's selected flag. The button listener uses that tag and flag to
 * add the item, or to remove it from store and list and tell the adapter; only adding shows a
 * toast. A shared static listener receives taps on the rest of the row.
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

import zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList.FavouriteListActivity6;
import zalvalin.backpainreliefexercises.straightposture.R;

import com.felipecsl.gifimageview.library.GifImageView;

import app.model.WordGym;
import storage.RoutineStore;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FavouriteListAdapter6 extends RecyclerView.Adapter<FavouriteListAdapter6.WordViewHolder> {

    private final List<WordGym> items;
    public List<WordGym> words = new ArrayList<>();
    Context context;
    RoutineStore routineStore;
    /**
     * Static: every FavouriteListAdapter6 shares it, so setting it on one adapter also routes row
     * taps from the others.
     */
    static OnItemClickListener clickListener;

    /**
     * Every call loads the full routine from the store. A null result means "not in routine". A
     * match is decided by the getWordGymId value alone.
     */
    public boolean isInRoutine(WordGym gym){
        ArrayList<WordGym> routine = routineStore.getRoutine();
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

    public FavouriteListAdapter6(Context context, List<WordGym> gyms) {
        items = gyms;
        this.context = context;
        routineStore = new RoutineStore(this.context);

    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, int position) {
        WordGym current = items.get(position);
        SharedPreferences sharedPreferences = context.getSharedPreferences("spWords", Context.MODE_PRIVATE);

        holder.wordView.setText(current.getWordGymId());
        holder.partOfSpeechView.setText(current.getPartOfSpeech());

        String series;
        String reps;

        series = sharedPreferences.getString(current.getSeriesKey(), "00");
        holder.seriesView.setText(series);
        reps = sharedPreferences.getString(current.getRepsKey(), "00");
        holder.repsView.setText(reps);

        // Reads the GIF source from items at position, the same object as current; Glide replaces
        // any load already aimed at this view when the holder is rebound.
        Glide.with(context).load(items.get(position).getGif()).into(holder.gifView);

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
        // Cleared after the button is styled; the order does not matter, since isInRoutine does
        // not touch the holder. The reset keeps a reused holder whose last tap set selected true
        // from treating an empty row as a removal.
        holder.selected = false;

    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina_fav, parent, false);
        return new WordViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    /**
     * The activity is kept as an OnItemClickListener, so FavouriteListActivity6 must implement
     * this adapter's interface for this to compile.
     */
    public void setClickListener(FavouriteListActivity6 itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public class WordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView wordView;
        TextView partOfSpeechView;
        TextView seriesView;
        TextView repsView;
        ImageButton favouriteButton;
        GifImageView gifView;
        /**
         * Inverted on each button tap and cleared on bind; the add branch needs it false as well
         * as an empty tag.
         */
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
                    // Ignores taps that arrive once the holder has lost its adapter position, for
                    // instance between a removal and the next layout.
                    if (pos == RecyclerView.NO_POSITION) return;

                    // Trace for a row bound as not in the routine: tag empty, selected false, so
                    // the tap adds; selected flips to true and the tag reads filled, so a second
                    // tap removes.
                    if(favouriteButton.getTag().toString().equalsIgnoreCase("empty") && selected == false) {
                        routineStore.addToRoutine(items.get(pos));
                        favouriteButton.setTag("filled");
                        Drawable d = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        d.setBounds(0, 0, 24, 24);
                        favouriteButton.setBackground(d);
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // The store entry is removed first, while the item is still at pos in the
                        // list.
                        routineStore.removeFromRoutine(items.get(pos));
                        items.remove(pos);
                        getOuter().notifyItemRemoved(pos);
                        // Count is the size after removal. Example: 4 items, tap at 2, the list
                        // drops to 3, then notifyItemRemoved(2) and notifyItemRangeChanged(2, 3)
                        // rebind the rows from index 2.
                        getOuter().notifyItemRangeChanged(pos, items.size());
                        // This holder's view is leaving the list; the next onBindViewHolder on it
                        // sets tag, icon and selected again.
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
            if (clickListener != null)
                clickListener.onItemClick(view, getAdapterPosition());

        }

        final FavouriteListAdapter6 getOuter() {
            return FavouriteListAdapter6.this;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
