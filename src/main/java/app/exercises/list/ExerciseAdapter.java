/*
 * Lists WordGym exercises in a RecyclerView. Each row shows two text fields, a Glide-loaded GIF
 * and a button that adds the exercise to, or removes it from, the routine kept in
 * FavouriteDatabase4. onBindViewHolder checks the database for each row and stores "filled" or
 * "empty" in the button's tag. The button's click handler reads that tag to choose add or remove,
 * then flips the tag and icon itself. Row clicks outside the button go to the listener given to
 * setClickListener, along with the adapter position.
 */
package app.exercises.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import zalvalin.backpainreliefexercises.straightposture.R;

import com.felipecsl.gifimageview.library.GifImageView;

import database.FavouriteDatabase4;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.model.WordGym;

public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {

    public List<WordGym> items = new ArrayList<>();
    /**
     * The list that positions, binding and the item count all read from.
     */
    private List<WordGym> exercises;
    Context context;
    OnItemClickListener clickListener;
    FavouriteDatabase4 favouriteStore;
    public ArrayList<WordGym> itemList = new ArrayList<>();
    int selectedPosition = -1;


    public ExerciseAdapter(Context context, List<WordGym> exercises) {
        this.exercises = exercises;
        this.context = context;
        // One database helper per adapter, created with the context passed in. All add, remove and
        // lookup calls go through it.
        this.favouriteStore = new FavouriteDatabase4(context);
        // The cast needs the caller to pass an ArrayList, otherwise it throws ClassCastException.
        // itemList then refers to the same list object as exercises.
        itemList = (ArrayList<WordGym>) exercises;


    }

    /**
     * Reads the whole routine from the database on every call and scans it for a matching
     * getWordGymId. Each bind therefore costs one query plus a linear scan. A null routine counts
     * as not favourite.
     */
    public boolean isFavourite(WordGym wordGym) {
        ArrayList<WordGym> wordGyms = favouriteStore.getRoutine();
        if (wordGyms != null) {
            for (WordGym favourite : wordGyms) {
                if (favourite.getWordGymId() == wordGym.getWordGymId()) {
                    return true;
                }
            }
        }
        return false;
    }


    public class ExerciseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView wordView;
        TextView partOfSpeechView;
        boolean toggled = false;
        ImageButton favouriteButton;
        GifImageView gifView;

        public ExerciseViewHolder(final View itemView) {
            super(itemView);
            wordView = (TextView) itemView.findViewById(R.id.txtView_Word);
            partOfSpeechView = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            favouriteButton = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gifView = (GifImageView) itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);

            this.favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag must say "not yet added" for the add path
                    // to run. Otherwise the click removes the item, so a second tap on a
                    // just-added row always removes it.
                    if (favouriteButton.getTag().toString().equalsIgnoreCase("empty")) {

                        // getAdapter().favouriteStore and the plain favouriteStore below are the
                        // same adapter field. The position is read at click time, so it names the
                        // row's current item.
                        getAdapter().favouriteStore.addToRoutine(exercises.get(getAdapterPosition()));
                        favouriteButton.setTag("filled");
                        Drawable img = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        img.setBounds(0, 0, 24, 24);
                        favouriteButton.setBackground(img);

                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();

                    } else {

                        // Removes the exercise at the holder's current position from the routine
                        // and switches the icon back to the add drawable.
                        favouriteStore.removeFromRoutine(exercises.get(getAdapterPosition()));

                        favouriteButton.setTag("empty");
                        Drawable img = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_add, null);
                        img.setBounds(0, 0, 24, 24);
                        favouriteButton.setBackground(img);
                    }
                    toggled = !toggled;
                }
            });

        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }

        final
        ExerciseAdapter getAdapter() {
            // Returns the enclosing adapter instance, which gives the button handler access to its
            // database field.
            return ExerciseAdapter.this;
        }
    }


    @Override
    public void onBindViewHolder(ExerciseViewHolder holder, int position) {
        WordGym currentWord = exercises.get(position);
        holder.wordView.setText(currentWord.getWordGymId());
        holder.partOfSpeechView.setText(currentWord.getPartOfSpeech());
        Glide.with(context).load(exercises.get(position).getGif()).into(holder.gifView);
        // The tag and icon are set from the database on every bind, because a recycled holder
        // still carries the previous row's tag and the favourite handler decides by that tag.
        if (isFavourite(currentWord)) {
            Drawable img = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_delete, null);
            img.setBounds(0, 0, 24, 24);
            holder.favouriteButton.setBackground(img);
            holder.favouriteButton.setTag("filled");
        } else {
            Drawable img = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_add, null);
            img.setBounds(0, 0, 24, 24);
            holder.favouriteButton.setBackground(img);
            holder.favouriteButton.setTag("empty");
        }


    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView attaches the row itself
        // while the parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new ExerciseViewHolder(view);
    }

    // allows click events to be caught
    public void setClickListener(OnItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        // Counts the same exercises list that onBindViewHolder indexes, so every position passed
        // to bind is in range.
        return exercises.size();
    }
}
