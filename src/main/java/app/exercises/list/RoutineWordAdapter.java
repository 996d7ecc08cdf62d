/*
 * Displays WordGym items as RecyclerView rows with a text, a part of speech, a GIF fetched by
 * Glide, and a button that puts the item into or takes it out of a routine held in
 * FavouriteDatabase4. Each bind checks the store and sets the button to the delete icon with tag
 * "filled" or the add icon with tag "empty". Tapping the button runs a handler that reads that
 * tag, adds or removes the item accordingly, and then flips the tag and icon. Other taps on the
 * row are handed to a listener stored in a static field.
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

public class RoutineWordAdapter extends RecyclerView.Adapter<RoutineWordAdapter.RoutineViewHolder> {
    
    /**
     * Row-tap callback; position is the holder's adapter position when tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The constructor stores the caller's list directly; every position lookup and the item count
     * come from it.
     */
    private List<WordGym> words;
    public List<WordGym> displayedWords = new ArrayList<>();
    int lastPosition=-1;

    /**
     * Shared across all RoutineWordAdapter instances because it is static; any
     * setOnItemClickListener call overwrites it for all of them.
     */
    static OnItemClickListener clickListener;
    Context context;
    public ArrayList<WordGym> wordArrayList = new ArrayList<>();
    FavouriteDatabase4 routineStore;

    public RoutineWordAdapter(Context context, List<WordGym> words) {
        this.words=words;
        this.context=context;
        this.routineStore=new FavouriteDatabase4(this.context);
        // Requires an ArrayList; any other List type fails here with ClassCastException.
        this.wordArrayList = (ArrayList<WordGym>) words;

    }

    /**
     * Pulls the complete routine from the store per call and looks for a matching getWordGymId in
     * a linear scan; null from getRoutine yields false.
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
    public void onBindViewHolder(RoutineViewHolder wordViewHolder, final int position) {
        final WordGym wordObject = words.get(position);

        wordViewHolder.wordText.setText(wordObject.getWordGymId());

        wordViewHolder.partOfSpeechText.setText(wordObject.getPartOfSpeech());

        Glide.with(context).load(words.get(position).getGif()).into(wordViewHolder.gifImage);

        // The tag written here drives the click handler, so it is refreshed from the store on each
        // bind; otherwise a recycled holder would inherit the last row's state.
        if (isFavourite(wordObject)) {
            Drawable deleteIcon = ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.ic_delete, null);
            deleteIcon.setBounds(0, 0, 24, 24);
            wordViewHolder.favouriteButton.setBackground(deleteIcon);
            wordViewHolder.favouriteButton.setTag("filled");
            // Returning prevents the add-icon lines below from replacing the delete icon.
            return;
        }

        Drawable addIcon = ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.ic_add, null);
        addIcon.setBounds(0, 0, 24, 24);
        wordViewHolder.favouriteButton.setBackground(addIcon);
        wordViewHolder.favouriteButton.setTag("empty");
    }

    @Override
    public RoutineViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot false leaves attaching to RecyclerView; passing the parent makes the row's
        // layout params apply.
        View view= LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_row_mirutina,viewGroup,false);

        return new RoutineViewHolder(view);
    }

    public class RoutineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView wordText;
        TextView partOfSpeechText;
        ImageButton favouriteButton;
        GifImageView gifImage;
        boolean toggled = false;

        public RoutineViewHolder(View itemView){
            super(itemView);
            this.wordText=(TextView) itemView.findViewById(R.id.txtView_Word) ;

            this.partOfSpeechText=(TextView) itemView.findViewById(R.id.txtView_PartOfSpeech) ;
            this.favouriteButton = (ImageButton)itemView.findViewById(R.id.imgButton_Favourite);

            this.gifImage = (GifImageView)itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);
            this.favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adding requires a tag of "empty"; anything else
                    // removes. A new holder adds first, then removes on the next click.
                    if (favouriteButton.getTag().toString().equalsIgnoreCase("empty")) {
                        // The entry is fetched by the holder's adapter position at the time of the
                        // click.
                        routineStore.addToRoutine(words.get(getAdapterPosition()));
                        favouriteButton.setTag("filled");

                        final Drawable deleteIcon = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        deleteIcon.setBounds(0, 0, 24, 24);
                        favouriteButton.setBackground(deleteIcon);
                        // Only the add path shows a toast; the remove path changes the icon alone.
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
            // Row taps have no effect until setOnItemClickListener has supplied a listener.
            if(clickListener!=null)
            {
                clickListener.onItemClick(view,getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener)
    {
        RoutineWordAdapter.clickListener=clickListener;
    }


    @Override
    public int getItemCount() {
        return words.size();
    }
}
