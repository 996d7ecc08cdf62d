/*
 * Presents WordGym entries in a RecyclerView, each row with a text, a part of speech, a
 * Glide-loaded GIF, and a button that toggles the entry's membership in a routine stored through
 * FavouriteDatabase4. Binding looks the entry up in the store and marks the button with either the
 * delete icon and tag "filled" or the add icon and tag "empty". When the button is tapped, its
 * handler decides from the tag alone whether to add or remove the entry, then swaps the tag and
 * icon. A tap anywhere else on the row is forwarded to a listener stored in a static field.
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

public class RoutineFavouriteAdapter extends RecyclerView.Adapter<RoutineFavouriteAdapter.RoutineFavouriteViewHolder> {
    
    /**
     * Called with the tapped row view and that holder's adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Refers to the list the caller passed in; the adapter reads it by position and never copies
     * it.
     */
    private List<WordGym> words;
    public List<WordGym> displayedWords = new ArrayList<>();
    int lastPosition=-1;

    /**
     * Because the field is static, all instances of this adapter share one listener, and setting
     * it on one replaces it on the others.
     */
    static OnItemClickListener clickListener;
    Context context;
    public ArrayList<WordGym> wordArrayList = new ArrayList<>();
    FavouriteDatabase4 routineStore;

    public RoutineFavouriteAdapter(Context context, List<WordGym> words) {
        this.words=words;
        this.context=context;
        this.routineStore=new FavouriteDatabase4(this.context);
        // Throws ClassCastException unless the list given to the constructor is an ArrayList.
        this.wordArrayList = (ArrayList<WordGym>) words;
    }

    /**
     * Reads every saved entry from the store on each call and compares getWordGymId values one by
     * one; a null result from getRoutine returns false.
     */
    public boolean isFavourite(WordGym wordGym) {
        ArrayList<WordGym> favouritePractices = this.routineStore.getRoutine();
        if (favouritePractices != null) {
            Iterator<WordGym> it = favouritePractices.iterator();
            while (it.hasNext()) {
                if (it.next().getWordGymId() == wordGym.getWordGymId()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(RoutineFavouriteViewHolder wordViewHolder, final int position) {
        final WordGym wordObject = words.get(position);

        wordViewHolder.wordText.setText(wordObject.getWordGymId());

        wordViewHolder.partOfSpeechText.setText(wordObject.getPartOfSpeech());

        Glide.with(context).load(words.get(position).getGif()).into(wordViewHolder.gifImage);

        // The click handler trusts this tag rather than the store, so it is reset on every bind;
        // otherwise a reused holder would keep the state of the row it showed before.
        if (isFavourite(wordObject)) {
            Drawable deleteIcon = ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.ic_delete, null);
            deleteIcon.setBounds(0, 0, 24, 24);
            wordViewHolder.favouriteButton.setBackground(deleteIcon);
            wordViewHolder.favouriteButton.setTag("filled");
            // The return keeps the following add-icon branch from undoing the delete icon.
            return;
        }
        Drawable addIcon = ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.ic_add, null);
        addIcon.setBounds(0, 0, 24, 24);
        wordViewHolder.favouriteButton.setBackground(addIcon);
        wordViewHolder.favouriteButton.setTag("empty");
    }

    @Override
    public RoutineFavouriteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot stays false because RecyclerView adds the row view itself; the parent is
        // passed so the row's layout params are honoured.
        View view= LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_row_mirutina,viewGroup,false);

        return new RoutineFavouriteViewHolder(view);
    }

    public class RoutineFavouriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView wordText;
        TextView partOfSpeechText;
        ImageButton favouriteButton;
        GifImageView gifImage;
        boolean toggled = false;

        public RoutineFavouriteViewHolder(View itemView){
            super(itemView);

            this.wordText=(TextView) itemView.findViewById(R.id.txtView_Word) ;
            this.partOfSpeechText=(TextView) itemView.findViewById(R.id.txtView_PartOfSpeech) ;
            this.favouriteButton = (ImageButton)itemView.findViewById(R.id.imgButton_Favourite);

            this.gifImage = (GifImageView)itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);

            //explicit implementation of toggle mechanism
            this.favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds only when the tag is "empty"; any other state
                    // removes. Example: a new holder adds on the first click and removes on the
                    // second.
                    if (favouriteButton.getTag().toString().equalsIgnoreCase("empty")) {
                        // Uses the holder's adapter position at click time to pick the entry.
                        routineStore.addToRoutine(words.get(getAdapterPosition()));
                        favouriteButton.setTag("filled");

                        final Drawable deleteIcon = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        deleteIcon.setBounds(0, 0, 24, 24);
                        favouriteButton.setBackground(deleteIcon);
                        // Confirmation appears only on add; remove updates the icon quietly.
                        Toast.makeText(itemView.getContext(),R.string.addToRoutine,Toast.LENGTH_SHORT).show();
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
            // A row tap is dropped when no listener has been registered.
            if(clickListener!=null)
            {
                clickListener.onItemClick(view,getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener)
    {
        RoutineFavouriteAdapter.clickListener=clickListener;
    }


    @Override
    public int getItemCount() {
        return words.size();
    }
}
