/*
 * Presents WordGym entries in rows with two text fields, a Glide-loaded animation and a button for
 * adding the entry to or dropping it from the routine in a FavouriteDatabase3. Binding looks the
 * entry up in the store and marks the button's tag "empty" or "filled". The click handler reads
 * that tag only, runs deleteWord or addWord, then flips tag and icon. Row presses are passed to a
 * listener stored statically for all instances.
 */
package app.routine3;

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

import com.bumptech.glide.Glide;

import app.model.WordGym;

import database.FavouriteDatabase3;

import java.util.ArrayList;
import java.util.List;

public class RoutineWordListAdapter extends RecyclerView.Adapter<RoutineWordListAdapter.WordViewHolder> {

    /**
     * The list behind the rows; item count, binds and button presses use its positions.
     */
    private List<WordGym> words;
    Context context;
    public List<WordGym> items=new ArrayList<WordGym>();

    FavouriteDatabase3 routineStore;
    int selectedPosition =-1;

    public ArrayList<WordGym> wordList = new ArrayList<WordGym>();

    /**
     * words has to be an ArrayList or the cast throws ClassCastException; wordList then shares the
     * list object with words.
     */
    public RoutineWordListAdapter(Context context, List<WordGym> words) {
        this.words = words;
        this.context=context;
        routineStore = new FavouriteDatabase3(this.context);
        wordList = (ArrayList<WordGym>) words;
    }

    /**
     * Fetches the stored routine on each call and scans for a getWordGymId equal by ==; a null
     * list from the store means false.
     */
    public boolean isInRoutine(WordGym word) {
        ArrayList<WordGym> favoriteWordList= routineStore.getWords();

        if(favoriteWordList!=null) {
            for (WordGym item : favoriteWordList) {
                if (item.getWordGymId() == word.getWordGymId())
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, final int position) {

        // Because holders get recycled, both branches below reset the tag together with the icon,
        // or a reused row would show the prior entry's state.
        WordGym word = words.get(position);

        holder.wordView.setText(word.getWordGymId());
        holder.posView.setText(word.getPartOfSpeech());
        Glide.with(context).load(words.get(position).getGif()).into(holder.gifView);


        if (!isInRoutine(word)){
            Drawable myIcon = ResourcesCompat.getDrawable(context.getResources(),  R.drawable.ic_add, null);
            myIcon.setBounds(0,0,24,24);
            holder.favButton.setBackground(myIcon);
            holder.favButton.setTag("empty");
        }
        else {
            Drawable myIcon = ResourcesCompat.getDrawable(context.getResources(),  R.drawable.ic_delete, null);
            myIcon.setBounds(0,0,24,24);
            holder.favButton.setBackground(myIcon);
            holder.favButton.setTag("filled");
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView attaches rows itself; parent only provides
        // layout parameters.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_mirutina, parent, false);
        return new WordViewHolder(itemView);
    }

    /**
     * Static, so the last setOnItemClickListener call on any instance decides the listener for all
     * instances of this class.
     */
    static OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        clickListener=onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    public class WordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView wordView;
        TextView posView;
        ImageButton favButton;
        GifImageView gifView;
        boolean toggled = false;

        public WordViewHolder(View itemView) {
            super(itemView);
            wordView = itemView.findViewById(R.id.txtView_Word);
            posView = itemView.findViewById(R.id.txtView_PartOfSpeech);
            favButton = itemView.findViewById(R.id.imgButton_Favourite);
            gifView = itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);
            // Requires the tag set during onBindViewHolder, as getTag().toString() fails on null;
            // a tag other than "empty", case ignored, means the entry is removed.
            favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // Adds the word only while the button shows "empty"; otherwise removes it
                    if (!favButton.getTag().toString().equalsIgnoreCase("empty")) {
                        // Reads the entry at the holder's adapter position as of the press.
                        routineStore.deleteWord(words.get(getAdapterPosition()));
                        favButton.setTag("empty");
                        Drawable myIcon = ResourcesCompat.getDrawable(view.getResources(),  R.drawable.ic_add, null);
                        myIcon.setBounds(0,0,24,24);
                        favButton.setBackground(myIcon);

                    }
                    else {
                        routineStore.addWord(words.get(getAdapterPosition()));
                        favButton.setTag("filled");

                        // add to routine
                        Drawable myIcon = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        myIcon.setBounds(0, 0, 24, 24);
                        favButton.setBackground(myIcon);


                        // Only adding shows a confirmation; removing just changes the icon.
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    }
                    // Runs after either branch; the tag alone picks the next press's path.
                    toggled = !toggled;
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Hands the current adapter position to the listener when one exists, else does
            // nothing.
            if (clickListener != null) clickListener.onItemClick(view, getAdapterPosition());
        }
    }

}
