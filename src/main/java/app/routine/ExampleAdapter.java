/*
 * Shows a list of WordGym entries in a RecyclerView, one row per entry with its id text, part of
 * speech, a GIF loaded through Glide and a button that adds the entry to or removes it from the
 * routine kept by RoutineStore2. onBindViewHolder asks the store whether each entry is already in
 * the routine and sets the button icon and a string tag to match. The holder's button listener
 * reads that tag to choose between add and remove, then updates the tag and icon itself. Row taps
 * go to a static listener set through setItemClickListener.
 */
package app.routine;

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

import app.data.RoutineStore2;
import app.model.WordGym;

import zalvalin.backpainreliefexercises.straightposture.R;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.ExampleHolder> {

    /**
     * The same list object the caller passed in. Binding and clicks index into it by position, so
     * if the caller changes it, the adapter must be told through the RecyclerView notify methods.
     */
    private List<WordGym> words;
    public List<WordGym> items = new ArrayList<>();
    int lastClickedPosition = -1;
    /**
     * The constructor makes this an alias of words, not a copy.
     */
    public ArrayList<WordGym> wordList = new ArrayList<>();
    /**
     * Static, so one listener is shared by every ExampleAdapter instance.
     */
    static ExampleItemClickListener listener;
    Context context;

    RoutineStore2 routineStore;

    public interface ExampleItemClickListener {
        void onItemClick(View view, int position);
    }

    public ExampleAdapter(Context context, List<WordGym> words) {
        this.words = words;

        this.context = context;
        // Each adapter creates its own RoutineStore2. It serves the membership check on bind and
        // the add and remove on button clicks.
        routineStore = new RoutineStore2(context);
        // The cast needs words to be an ArrayList or a subclass; any other List makes the
        // constructor throw ClassCastException.
        wordList = (ArrayList<WordGym>) words;
    }

    /**
     * Reads the routine from the store on every call and scans it for an entry with the same id,
     * treating a null routine as empty. For example, with routine ids 3 and 7 and a word with id
     * 7, the loop returns true at index 1; with id 5 it falls through to false.
     */
    public boolean isInRoutine(WordGym word) {
        //check if word's in routine
        ArrayList<WordGym> routine = routineStore.getRoutine();
        if (routine != null) {
            for (int i = 0; i < routine.size(); i++) {
                if (routine.get(i).getWordGymId() == word.getWordGymId()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ExampleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new ExampleHolder(view);
    }

    @Override
    public void onBindViewHolder(ExampleHolder holder, final int position) {
        WordGym word = words.get(position);

        holder.wordText.setText(word.getWordGymId());
        holder.partOfSpeechText.setText(word.getPartOfSpeech());
        // Glide loads asynchronously into the holder's view, so a recycled row's earlier request
        // for that view is replaced by this one.
        Glide.with(context).load(words.get(position).getGif()).into(holder.gifImage);

        // the tag marks whether the entry is already in the routine
        if (isInRoutine(word)) {
            // Both branches set the icon and the tag because holders are recycled. Skipping either
            // would leave the previous row's state here, and the click handler would go the wrong
            // way.
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_delete, null);
            drawable.setBounds(0, 0, 24, 24);
            holder.favouriteButton.setBackground(drawable);
            holder.favouriteButton.setTag("filled");
        } else {
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_add, null);
            drawable.setBounds(0, 0, 24, 24);
            holder.favouriteButton.setBackground(drawable);
            holder.favouriteButton.setTag("empty");
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so it changes as soon as the caller changes that
        // list.
        return words.size();
    }

    /**
     * Holds one row's views and wires its two click paths: the whole row reports to the static
     * listener, and the button toggles routine membership.
     */
    public class ExampleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView wordText;
        TextView partOfSpeechText;
        ImageButton favouriteButton;
        GifImageView gifImage;
        boolean toggled = false;

        public ExampleHolder(View itemView) {
            super(itemView);
            wordText = (TextView) itemView.findViewById(R.id.txtView_Word);
            partOfSpeechText = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            favouriteButton = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gifImage = (GifImageView) itemView.findViewById(R.id.gifImageView);
            // Taps on the whole row land in onClick below.
            itemView.setOnClickListener(this);

            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding needs the tag to read empty. Any other
                    // tag removes the entry from the routine.
                    if (favouriteButton.getTag().toString().equalsIgnoreCase("empty")) {
                        // getAdapterPosition gives the row's current place in words at click time,
                        // not the position it was bound with.
                        routineStore.addToRoutine(words.get(getAdapterPosition()));
                        // The tag and icon change here without a rebind, so the row shows the new
                        // state at once and the next click takes the other branch.
                        favouriteButton.setTag("filled");

                        Drawable drawable = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        drawable.setBounds(0, 0, 24, 24);
                        favouriteButton.setBackground(drawable);

                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();

                    } else {
                        // Removing shows no toast, unlike adding.
                        routineStore.removeFromRoutine(words.get(getAdapterPosition()));
                        favouriteButton.setTag("empty");

                        Drawable drawable = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        drawable.setBounds(0, 0,24, 24);
                        favouriteButton.setBackground(drawable);
                    }

                    toggled = !toggled;
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Because of the null check, taps made before setItemClickListener is called do
            // nothing.
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Writes the static field through an instance, so the last call on any ExampleAdapter wins.
     */
    public void setItemClickListener(ExampleItemClickListener clickListener) {
        this.listener = clickListener;
    }
}
