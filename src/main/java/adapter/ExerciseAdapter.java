/*
 * Binds a list of WordGym exercises to rows that show the name, part of speech and a Glide-loaded
 * animated image, with a favourite toggle backed by a WordDatabase opened from the adapter's
 * context. Each bind calls isFavourite, which reads every stored favourite. The toggle button
 * writes to the same database before it redraws its icon, so the icon follows what was stored. Row
 * clicks go, with the adapter position, to an optional ItemClickListener set through
 * setClickListener.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import zalvalin.backpainreliefexercises.straightposture.R;

import com.felipecsl.gifimageview.library.GifImageView;

import app.db.WordDatabase;
import app.model.WordGym;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Adapter of the exercise catalogue: each cell shows an exercise with its animated image and a
 * button that adds it to or removes it from the favourites kept in WordDatabase.
 */
public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, not copied. getItemCount, every bind and every
     * button click read it, so the caller's changes show after a notify call.
     */
    private List<WordGym> items;
    Context context;
    WordDatabase favouriteDb;
    ItemClickListener clickListener;

    public ExerciseAdapter(Context context, List<WordGym> data) {
        this.items = data;
        this.context = context;
        // One database helper per adapter, shared by isFavourite and by the toggle button in every
        // row.
        favouriteDb = new WordDatabase(this.context);
    }

    /**
     * A favourite is matched by its name id, the column WordDatabase.deleteWord removes by.
     */
    public boolean isFavourite(WordGym exercise) {
        // Walks all rows from getAllWords on every call, so the work grows with the number of
        // favourites; an empty table gives false.
        for (WordGym e : favouriteDb.getAllWords()) {
            // Only the id is compared, so a stored copy whose other fields differ still counts as
            // a match.
            if (e.getWordGymId() == exercise.getWordGymId()) return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        WordGym exercise = items.get(position);
        holder.wordView.setText(exercise.getWordGymId());
        holder.partOfSpeechView.setText(exercise.getPartOfSpeech());
        Glide.with(context).load(exercise.getGif()).into(holder.gifView);
        // Set on every bind because a recycled holder still shows the icon of the exercise it last
        // displayed.
        holder.showFavourite(isFavourite(exercise));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row gets matching layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView wordView;
        TextView partOfSpeechView;
        GifImageView gifView;
        ImageButton favouriteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            wordView = (TextView) itemView.findViewById(R.id.txtView_Word);
            partOfSpeechView = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            favouriteButton = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gifView = itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);
            favouriteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The exercise is looked up by the holder's position at click time, not the
                    // position it was bound at.
                    WordGym exercise = items.get(getAdapterPosition());
                    // The stored state is read again here rather than kept in the holder, so a
                    // change made elsewhere since the bind is respected.
                    boolean favourite = isFavourite(exercise);
                    if (favourite) {
                        favouriteDb.deleteWord(exercise);
                    } else {
                        favouriteDb.insertWord(exercise);
                    }
                    // Only the icon is redrawn from the new state; the row is not rebound.
                    showFavourite(!favourite);
                }
            });
        }

        // The delete icon marks a favourite, the add icon an exercise that is not one.
        void showFavourite(boolean favourite) {
            // The theme argument is null, so the drawable is loaded without a theme.
            Drawable icon = ResourcesCompat.getDrawable(context.getResources(), favourite ? R.drawable.ic_delete : R.drawable.ic_add, null);
            icon.setBounds(0, 0, 24, 24);
            favouriteButton.setBackground(icon);
        }

        @Override
        public void onClick(View v) {
            // The position can be RecyclerView.NO_POSITION (-1) while a row is being removed; the
            // listener gets it unchanged.
            if (clickListener != null) clickListener.onItemClick(v, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    // receives row click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
