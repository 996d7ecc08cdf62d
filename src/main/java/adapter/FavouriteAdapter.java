/*
 * Lists saved WordGym exercises with name, part of speech, a Glide-loaded animation, and the
 * series and reps read from the "spWords" SharedPreferences file. The remove button deletes the
 * exercise from the WordDatabase made in the constructor, then from the in-memory list, and then
 * tells the RecyclerView. Row clicks go to an optional OnItemClickListener with the adapter
 * position.
 */
package adapter;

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

import app.db.WordDatabase;
import app.model.WordGym;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Adapter of the favourites list: each row shows a saved exercise with the series and reps the
 * user logged for it, and a button that removes it from WordDatabase and from the list.
 */
public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.WordViewHolder> {

    /**
     * Final reference to the caller's list. The remove button changes it in place, so the caller
     * sees each removal too.
     */
    private final List<WordGym> items;
    Context context;
    WordDatabase favouriteDb;
    OnItemClickListener clickListener;

    public FavouriteAdapter(Context context, List<WordGym> exercises) {
        items = exercises;
        this.context = context;
        // One database helper per adapter, used only by the remove buttons.
        favouriteDb = new WordDatabase(this.context);
    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, int position) {
        WordGym current = items.get(position);
        // Opened on every bind. The file name has to match the file the series and reps are
        // written to, or every row shows the defaults.
        SharedPreferences sharedPreferences = context.getSharedPreferences("spWords", Context.MODE_PRIVATE);
        holder.wordView.setText(current.getWordGymId());
        holder.partOfSpeechView.setText(current.getPartOfSpeech());
        // The series and reps are kept under the exercise's own key names; "00" when none is saved.
        holder.seriesView.setText(sharedPreferences.getString(current.getSeriesKey(), "00"));
        holder.repsView.setText(sharedPreferences.getString(current.getRepsKey(), "00"));
        // Glide loads by the adapter's context, not the holder's view, so the request follows that
        // context's lifecycle.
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

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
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
            // Every row here is already a favourite, so the icon is set to delete once per holder
            // and never switched.
            favouriteButton.setBackgroundResource(R.drawable.ic_delete);
            itemView.setOnClickListener(this);
            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A click during a removal animation can report NO_POSITION (-1); indexing the
                    // list with it would throw.
                    if (position == RecyclerView.NO_POSITION) return;
                    // The order matters: the database row is deleted from the list item first,
                    // then the item leaves the list, then notifyItemRemoved with the same index
                    // keeps the adapter's count equal to items.size().
                    favouriteDb.deleteWord(items.get(position));
                    items.remove(position);
                    notifyItemRemoved(position);
                }
            });
        }

        @Override
        public void onClick(View view) {
            // The position is passed unchanged, so it can be NO_POSITION.
            if (clickListener != null)
                clickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
