/*
 * Binds a caller's list of WordGym exercises to rows of list_row_mirutina_fav. Each row shows the
 * name, the getPartOfSpeech text, a GIF, and the series and reps saved in the "spWords"
 * preferences under that exercise's own keys. A row's delete button removes the exercise first
 * from a FavouriteDatabase3 store that the adapter opens itself, then from the list, so both stay
 * in step. Taps on a whole row go to an optional OnItemClickListener.
 */
package app.routine.favourites;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zalvalin.backpainreliefexercises.straightposture.R;

import com.felipecsl.gifimageview.library.GifImageView;

import app.model.WordGym;
import database.FavouriteDatabase3;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Adapter of the day-3 routine list: each row shows an exercise with its stored series and reps,
 * and a button that removes it from the FavouriteDatabase3 routine and from the list.
 */
public class FavouriteAdapter3 extends RecyclerView.Adapter<FavouriteAdapter3.WordViewHolder> {

    /**
     * The caller's list is kept by reference, not copied, so removals made by the delete button
     * also change the list the caller holds.
     */
    private final List<WordGym> items;
    Context context;
    /**
     * Opened by the constructor on the given context and used here only to delete stored
     * exercises.
     */
    FavouriteDatabase3 routineStore;
    /**
     * Null until setClickListener is called; row taps do nothing while it is null.
     */
    OnItemClickListener clickListener;

    public FavouriteAdapter3(Context context, List<WordGym> gyms) {
        items = gyms;
        this.context = context;
        routineStore = new FavouriteDatabase3(this.context);
    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, int position) {
        WordGym current = items.get(position);
        // The preferences are read on every bind, so series or reps saved after the list was built
        // appear whenever a row is rebound.
        SharedPreferences sharedPreferences = context.getSharedPreferences("spWords", Context.MODE_PRIVATE);
        holder.wordView.setText(current.getWordGymId());
        holder.partOfSpeechView.setText(current.getPartOfSpeech());
        // Series and reps are stored as strings under keys supplied by the exercise; an exercise
        // with nothing saved shows "00".
        holder.seriesView.setText(sharedPreferences.getString(current.getSeriesKey(), "00"));
        holder.repsView.setText(sharedPreferences.getString(current.getRepsKey(), "00"));
        Glide.with(context).load(current.getGif()).into(holder.gifView);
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

    public void setClickListener(OnItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public class WordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView wordView;
        TextView partOfSpeechView;
        TextView seriesView;
        TextView repsView;
        ImageButton favouriteButton;
        GifImageView gifView;

        public WordViewHolder(View itemView) {
            super(itemView);
            wordView = itemView.findViewById(R.id.txtView_Word);
            partOfSpeechView = itemView.findViewById(R.id.txtView_PartOfSpeech);
            seriesView = itemView.findViewById(R.id.txtSeries);
            repsView = itemView.findViewById(R.id.txtReps);
            favouriteButton = itemView.findViewById(R.id.imgButton_Favourite);
            gifView = itemView.findViewById(R.id.gifImageView);
            // The favourite button is given the delete icon, because in this list it removes the
            // exercise.
            favouriteButton.setBackgroundResource(R.drawable.ic_delete);
            itemView.setOnClickListener(this);
            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not at bind, because earlier deletions
                    // shift the rows. NO_POSITION means the holder is no longer tied to a row, so
                    // it is skipped rather than used as an index.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    // The exercise is deleted from the store while it can still be fetched from
                    // the list, and only then removed from the list. notifyItemRemoved updates
                    // just that row: deleting position 2 of 5 moves rows 3 and 4 up to 2 and 3.
                    routineStore.deleteWord(items.get(position));
                    items.remove(position);
                    notifyItemRemoved(position);
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Passes the tapped view and the holder's current adapter position, which can be
            // NO_POSITION if the row is being removed.
            if (clickListener != null)
                clickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
