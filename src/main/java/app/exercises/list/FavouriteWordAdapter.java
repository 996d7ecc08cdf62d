/*
 * Binds a list of WordGym items to RecyclerView rows. Each row shows a text, a part of speech, an
 * animated image loaded with Glide, and a button that adds the item to or removes it from a
 * routine kept in FavouriteDatabase4. On each bind the adapter asks the store whether the item is
 * saved, then sets the button's icon and a string tag of "filled" or "empty". The button's click
 * handler reads that tag to choose between add and remove, and then flips the tag and icon itself.
 * Taps elsewhere on a row go to a listener held in a static field.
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

import app.model.WordGym;

import zalvalin.backpainreliefexercises.straightposture.R;

import com.felipecsl.gifimageview.library.GifImageView;

import database.FavouriteDatabase4;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavouriteWordAdapter extends RecyclerView.Adapter<FavouriteWordAdapter.FavouriteViewHolder> {
    
    /**
     * Callback for a tap on a whole row; position is the holder's adapter position at the moment
     * of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The caller's list itself, not a copy; bind, click handling and getItemCount all read it by
     * position.
     */
    private List<WordGym> words;
    public List<WordGym> displayedWords = new ArrayList<>();
    int lastPosition = -1;

    /**
     * Static, so one listener is shared by every instance of this adapter, and setting it on any
     * instance replaces it for all of them.
     */
    static OnItemClickListener clickListener;
    Context context;
    public ArrayList<WordGym> wordArrayList = new ArrayList<>();
    FavouriteDatabase4 routineStore;

    public FavouriteWordAdapter(Context context, List<WordGym> words) {
        this.words = words;
        this.context = context;
        this.routineStore = new FavouriteDatabase4(this.context);
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        this.wordArrayList = (ArrayList<WordGym>) words;
    }

    /**
     * Loads the whole saved routine from the store on every call and scans it for an entry with
     * the same getWordGymId; a null routine counts as no match and gives false.
     */
    public boolean isFavourite(WordGym wordObject) {
        ArrayList<WordGym> favouritedWords = this.routineStore.getRoutine();
        if (favouritedWords != null) {
            Iterator<WordGym> it = favouritedWords.iterator();
            while (it.hasNext()) {
                if (it.next().getWordGymId() == wordObject.getWordGymId()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(FavouriteViewHolder wordViewHolder, final int position) {
        final WordGym wordObject = words.get(position);

        wordViewHolder.wordText.setText(wordObject.getWordGymId());

        wordViewHolder.partOfSpeechText.setText(wordObject.getPartOfSpeech());

        Glide.with(context).load(words.get(position).getGif()).into(wordViewHolder.gifImage);

        // The tag set here is the state the button's click handler reads, so every bind rewrites
        // it from the store; a recycled holder then shows the new row's state, not the old row's.
        if (isFavourite(wordObject)) {
            Drawable deleteIcon = ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.ic_delete, null);
            deleteIcon.setBounds(0, 0, 24, 24);
            wordViewHolder.favouriteButton.setBackground(deleteIcon);
            wordViewHolder.favouriteButton.setTag("filled");
            // Returning here keeps the add icon below from overwriting the delete icon.
            return;
        }

        Drawable addIcon = ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.ic_add, null);
        addIcon.setBounds(0, 0, 24, 24);
        wordViewHolder.favouriteButton.setBackground(addIcon);
        wordViewHolder.favouriteButton.setTag("empty");
    }

    @Override
    public FavouriteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's layout params apply.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_row_mirutina, viewGroup, false);
        return new FavouriteViewHolder(view);
    }

    public class FavouriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView wordText;
        TextView partOfSpeechText;
        ImageButton favouriteButton;
        GifImageView gifImage;
        boolean toggled = false;

        public FavouriteViewHolder(View itemView) {
            super(itemView);

            this.wordText = (TextView) itemView.findViewById(R.id.txtView_Word);

            this.partOfSpeechText = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            this.favouriteButton = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);

            this.gifImage = (GifImageView) itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);
            this.favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds only if the tag is "empty"; all other clicks
                    // remove. First click on a new holder adds, the second removes.
                    if (favouriteButton.getTag().toString().equalsIgnoreCase("empty")) {
                        // Reads the item at the holder's current adapter position, not the
                        // position it was bound at.
                        routineStore.addToRoutine(words.get(getAdapterPosition()));
                        favouriteButton.setTag("filled");

                        final Drawable deleteIcon = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        deleteIcon.setBounds(0, 0, 24, 24);
                        favouriteButton.setBackground(deleteIcon);
                        // Only adding shows a toast; removal just swaps the icon back.
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    } else {
                        routineStore.removeFromRoutine(words.get(getAdapterPosition()));
                        favouriteButton.setTag("empty");

                        final Drawable addIcon = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_add, null);
                        addIcon.setBounds(0, 0, 24, 24);
                        favouriteButton.setBackground(addIcon);
                    }
                    toggled = !toggled;
                }

            });

        }

        @Override
        public void onClick(View view) {
            // Row taps are ignored until a listener has been set.
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        FavouriteWordAdapter.clickListener = clickListener;
    }


    @Override
    public int getItemCount() {
        return words.size();
    }
}
