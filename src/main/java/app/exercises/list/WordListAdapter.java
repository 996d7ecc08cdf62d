/*
 * Fills RecyclerView rows from a list of WordGym items, showing a text, a part of speech, a GIF
 * loaded with Glide, and a button that adds the item to or removes it from a routine saved in
 * FavouriteDatabase4. During binding the adapter checks the store and gives the button the delete
 * icon with tag "filled" or the add icon with tag "empty". The button's click handler works from
 * that tag: it adds or removes the item, then sets the opposite tag and icon. Any other tap on a
 * row is sent to a listener held in a static field.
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

public class WordListAdapter extends RecyclerView.Adapter<WordListAdapter.WordViewHolder> {
    
    /**
     * Notified of a tap on a row, with that holder's adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * A reference to the caller's list rather than a copy; binding, clicks and getItemCount read
     * it by position.
     */
    private List<WordGym> words;
    public List<WordGym> displayedWords = new ArrayList<>();
    int lastPosition=-1;

    /**
     * Static, so one listener serves every WordListAdapter instance, and each
     * setOnItemClickListener call replaces it for all.
     */
    static OnItemClickListener clickListener;
    Context context;
    public ArrayList<WordGym> wordArrayList = new ArrayList<>();
    FavouriteDatabase4 routineStore;

    public WordListAdapter(Context context, List<WordGym> words) {
        this.words=words;
        this.context=context;
        this.routineStore=new FavouriteDatabase4(this.context);
        // The list must be an ArrayList, or this cast throws ClassCastException.
        this.wordArrayList = (ArrayList<WordGym>) words;
    }

    /**
     * Fetches the whole saved routine on every call and scans it for the same getWordGymId; a null
     * routine is treated as no match, giving false.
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
    public void onBindViewHolder(WordViewHolder wordViewHolder, final int position) {
        final WordGym wordObject = words.get(position);

        wordViewHolder.wordText.setText(wordObject.getWordGymId());

        wordViewHolder.partOfSpeechText.setText(wordObject.getPartOfSpeech());
        Glide.with(context).load(words.get(position).getGif()).into(wordViewHolder.gifImage);

        // Since the click handler goes by the tag rather than the store, the tag is rewritten on
        // each bind; a recycled holder would otherwise keep its previous row's state.
        if (isFavourite(wordObject)) {
            Drawable deleteIcon = ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.ic_delete, null);
            deleteIcon.setBounds(0, 0, 24, 24);
            wordViewHolder.favouriteButton.setBackground(deleteIcon);
            wordViewHolder.favouriteButton.setTag("filled");
            // The early return keeps the add-icon code after this block from overwriting the
            // delete icon.
            return;
        }
        Drawable addIcon = ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.ic_add, null);
        addIcon.setBounds(0, 0, 24, 24);
        wordViewHolder.favouriteButton.setBackground(addIcon);
        wordViewHolder.favouriteButton.setTag("empty");
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row; the parent still supplies
        // the context for the row's layout params.
        View view= LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_row_mirutina,viewGroup,false);

        return new WordViewHolder(view);
    }

    public class WordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView wordText;
        TextView partOfSpeechText;
        ImageButton favouriteButton;
        GifImageView gifImage;
        boolean toggled = false;

        public WordViewHolder(View itemView){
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
                    // Adds only when the tag is "empty"; every other case
                    // removes. Example: a new holder (tag "empty") adds, then the
                    // next click (tag "filled") removes.
                    if (favouriteButton.getTag().toString().equalsIgnoreCase("empty")) {
                        // Picks the item by the holder's adapter position at click time.
                        routineStore.addToRoutine(words.get(getAdapterPosition()));
                        favouriteButton.setTag("filled");
                        final Drawable deleteIcon = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        deleteIcon.setBounds(0, 0, 24, 24);

                        favouriteButton.setBackground(deleteIcon);
                        // Adding shows a toast; removing does not.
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
            // When no listener is set, a row tap is ignored.
            if(clickListener!=null)
            {
                clickListener.onItemClick(view,getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener)
    {
        WordListAdapter.clickListener=clickListener;
    }


    @Override
    public int getItemCount() {
        return words.size();
    }
}
