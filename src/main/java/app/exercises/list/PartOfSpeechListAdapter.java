/*
 * Adapter that shows WordGym items as RecyclerView rows: a text, a part of speech, a GIF loaded
 * through Glide, and a button that saves the item to or drops it from a routine in
 * FavouriteDatabase4. When a row is bound, the adapter checks the store and gives the button
 * either the delete icon with tag "filled" or the add icon with tag "empty". The button's own
 * click handler then uses that tag, not the store, to decide whether to add or remove, and updates
 * the tag and icon to match. A tap on the rest of the row is passed to a listener kept in a static
 * field.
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

public class PartOfSpeechListAdapter extends RecyclerView.Adapter<PartOfSpeechListAdapter.PartOfSpeechViewHolder> {
    
    /**
     * Receives row taps together with the tapped holder's adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Held by reference, not copied, so changes made by the caller show up in binding and in
     * getItemCount.
     */
    private List<WordGym> words;
    public List<WordGym> displayedWords = new ArrayList<>();
    int lastPosition=-1;

    /**
     * A static field: every PartOfSpeechListAdapter instance shares this single listener, and the
     * last setOnItemClickListener call on any of them wins.
     */
    static OnItemClickListener clickListener;
    Context context;
    public ArrayList<WordGym> wordArrayList = new ArrayList<>();
    FavouriteDatabase4 routineStore;

    public PartOfSpeechListAdapter(Context context, List<WordGym> words) {
        this.words=words;
        this.context=context;
        this.routineStore=new FavouriteDatabase4(this.context);
        // Only an ArrayList survives this cast; passing another List implementation throws
        // ClassCastException.
        this.wordArrayList = (ArrayList<WordGym>) words;
    }

    /**
     * Queries the full routine from the store each time and walks it until an entry's getWordGymId
     * matches; if getRoutine returns null the item is treated as not saved.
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
    public void onBindViewHolder(PartOfSpeechViewHolder wordViewHolder, final int position) {
        final WordGym wordObject = words.get(position);

        wordViewHolder.wordText.setText(wordObject.getWordGymId());

        wordViewHolder.partOfSpeechText.setText(wordObject.getPartOfSpeech());

        Glide.with(context).load(words.get(position).getGif()).into(wordViewHolder.gifImage);

        // Rewriting the tag on every bind keeps it in step with the store; without this, a
        // recycled holder would carry the previous row's "filled" or "empty" into the click
        // handler.
        if (isFavourite(wordObject)) {
            Drawable deleteIcon = ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.ic_delete, null);
            deleteIcon.setBounds(0, 0, 24, 24);
            wordViewHolder.favouriteButton.setBackground(deleteIcon);
            wordViewHolder.favouriteButton.setTag("filled");
            // Early return stops the add-icon code below from replacing the delete icon just set.
            return;
        }
        Drawable addIcon = ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.ic_add, null);
        addIcon.setBounds(0, 0, 24, 24);
        wordViewHolder.favouriteButton.setBackground(addIcon);
        wordViewHolder.favouriteButton.setTag("empty");
    }

    @Override
    public PartOfSpeechViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // RecyclerView adds the row to the parent itself, hence attachToRoot false; the parent is
        // still given so layout params from the row XML take effect.
        View view= LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_row_mirutina,viewGroup,false);

        return new PartOfSpeechViewHolder(view);
    }

    public class PartOfSpeechViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView wordText;
        TextView partOfSpeechText;
        ImageButton favouriteButton;
        GifImageView gifImage;
        boolean toggled = false;

        public PartOfSpeechViewHolder(View itemView){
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
                    // The add branch runs only when the tag reads "empty";
                    // otherwise the word is removed. A fresh holder adds on the first click and
                    // removes on the second.
                    if (favouriteButton.getTag().toString().equalsIgnoreCase("empty")) {
                        // The item is looked up by the holder's current adapter position at click
                        // time.
                        routineStore.addToRoutine(words.get(getAdapterPosition()));
                        favouriteButton.setTag("filled");
                        final Drawable deleteIcon = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        deleteIcon.setBounds(0, 0, 24, 24);

                        favouriteButton.setBackground(deleteIcon);
                        // A toast confirms adding only; removing gives no message.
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
            // Without a registered listener, a row tap does nothing.
            if(clickListener!=null)
            {
                clickListener.onItemClick(view,getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener)
    {
        PartOfSpeechListAdapter.clickListener=clickListener;
    }


    @Override
    public int getItemCount() {
        return words.size();
    }
}
