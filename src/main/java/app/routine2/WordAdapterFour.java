/*
 * Shows WordGym entries in a RecyclerView. Each row has text, a GIF and a button that saves the
 * entry to FavouriteStore or removes it. During binding, isFavourite picks the button's icon and a
 * string tag, and the button's click handler reads that tag to choose between adding and deleting.
 * Taps on the row itself are passed to a listener stored in a static field.
 */
package app.routine2;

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

import data.FavouriteStore;
import com.bumptech.glide.Glide;
import app.model.WordGym;

import java.util.ArrayList;
import java.util.List;

public class WordAdapterFour extends RecyclerView.Adapter<WordAdapterFour.ViewHolder> {

    public List<WordGym> results = new ArrayList<WordGym>();
    int selectedPosition = -1;
    public ArrayList<WordGym> items = new ArrayList<WordGym>();
    FavouriteStore favouriteStore;
    Context context;

    private List<WordGym> words;
    // Shared by every instance of this adapter
    static ItemClickListener clickListener;

    /**
     * The caller's list is held by reference. The cast below throws ClassCastException unless it
     * is a java.util.ArrayList, and afterwards items and words point to the same list.
     */
    public WordAdapterFour(Context context, List<WordGym> words) {
        this.words = words;
        this.context = context;
        favouriteStore = new FavouriteStore(this.context);
        items = (ArrayList<WordGym>) words;
    }

    /**
     * Fetches all favourites from the store on every call, so each bind does one store read and a
     * linear scan. For example, 4 saved favourites with the third matching returns true after 3
     * comparisons. A null list means false.
     */
    public boolean isFavourite(WordGym word){

        // Get all favourite words
        ArrayList<WordGym> favouriteWords = favouriteStore.getAllFavourites();

        if(favouriteWords != null) {

            for(WordGym favoriteWord: favouriteWords) {

                // Only the id is compared, so two WordGym objects with equal ids count as one
                // entry.
                if(favoriteWord.getWordGymId() == word.getWordGymId()) {

                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Rows are reused for other positions, so every view and the tag are set again on each
        // bind.
        WordGym word = words.get(position);
        holder.wordView.setText(word.getWordGymId());
        holder.partOfSpeechView.setText(word.getPartOfSpeech());

        Glide.with(context).load(words.get(position).getGif()).into(holder.gifView);

        // The button's tag must match its icon, because a later tap reads only the tag. A stored
        // entry gets "filled" and ic_delete, and an unstored one gets "empty" and ic_add.
        if (isFavourite(word)) {

            Drawable newImage = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_delete, null);
            newImage.setBounds(0, 0, 24, 24);
            holder.favouriteButton.setBackground(newImage);
            holder.favouriteButton.setTag("filled");
        }
        else{
            Drawable newImage = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_add, null);
            newImage.setBounds(0, 0, 24, 24);
            holder.favouriteButton.setBackground(newImage);
            holder.favouriteButton.setTag("empty");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView wordView;
        TextView partOfSpeechView;
        com.felipecsl.gifimageview.library.GifImageView gifView;
        ImageButton favouriteButton;
        boolean toggled = false;

        public ViewHolder(View itemView) {

            super(itemView);

            wordView = (TextView) itemView.findViewById(R.id.txtView_Word);
            partOfSpeechView = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            favouriteButton = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gifView = (GifImageView) itemView.findViewById(R.id.gifImageView);

            itemView.setOnClickListener(this);
            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tag tells whether the word is currently in the routine
                    if(favouriteButton.getTag().toString().equalsIgnoreCase("empty")){
                        // Adds only when the tag reads "empty"; every
                        // other tap deletes instead.
                        getAdapter().favouriteStore.addFavourite(getAdapter().words.get(getAdapterPosition()));

                        // Updating the tag and icon here, without a rebind, makes the next tap on
                        // this row take the other branch: "filled" now means the next tap deletes.
                        favouriteButton.setTag("filled");
                        Drawable newImage = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        newImage.setBounds(0, 0, 24, 24);
                        favouriteButton.setBackground(newImage);
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // The entry is taken from the adapter's list at the holder's current
                        // position, not the position it was bound at.
                        getAdapter().favouriteStore.deleteFavourite(getAdapter().words.get(getAdapterPosition()));
                        favouriteButton.setTag("empty");
                        Drawable newImage = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_add, null);
                        newImage.setBounds(0, 0, 24, 24);
                        favouriteButton.setBackground(newImage);
                    }
                    toggled = !toggled;
                }
            });

        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // The position comes from getAdapterPosition at click time and can be NO_POSITION
                // (-1) while the row is being removed.
                clickListener.onItemClick(view, getAdapterPosition ());
            }
        }

        final WordAdapterFour getAdapter() {

            return WordAdapterFour.this;
        }
    }

    public void setItemClickListener(WordAdapterFour.ItemClickListener itemClickListener) {

        // Because the field is static, one call sets the listener for rows of every
        // WordAdapterFour instance, and the most recent call wins.
        WordAdapterFour.clickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {

        // Assuming all of our data comes to 'words'
        return words.size();
    }


    public interface ItemClickListener { // => 'clickListener' is referred to this interface

        void onItemClick(View exerciseView, int position);
    }
}
