/*
 * Shows a list of WordGym exercises with a title, part-of-speech text, an animated image loaded
 * through Glide, and a button that adds the exercise to, or removes it from, a routine kept in
 * FavouriteDatabase3. For each row, onBindViewHolder asks the database through isInRoutine whether
 * that exercise is saved. It records the answer in the button's tag as "filled" or "empty", and
 * the button's listener in RoutineViewHolder later reads that tag to choose between addWord and
 * deleteWord. Row taps go to an optional RoutineItemClickListener registered with
 * setOnItemClickListener.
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

import database.FavouriteDatabase3;
import app.model.WordGym;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;

public class RoutineAdapter extends RecyclerView.Adapter<RoutineAdapter.RoutineViewHolder> {

    private List<WordGym> items;
    public List<WordGym> pendingItems = new ArrayList<>();
    int selectedPosition = -1;
    public ArrayList<WordGym> allItems = new ArrayList<>();
    Context context;
    FavouriteDatabase3 dbHelper;
    RoutineItemClickListener clickListener;



    /**
     * The caller's list is kept by reference, not copied, and allItems is that same object.
     * Because of the cast, the list passed in must be an ArrayList or construction throws
     * ClassCastException.
     */
    public RoutineAdapter(Context context, List<WordGym> items) {
        this.items = items;
        this.context = context;
        dbHelper = new FavouriteDatabase3(context);
        allItems = (ArrayList<WordGym>) items;
    }


    /**
     * Reloads every saved word from the database on each call and scans them for a matching id, so
     * the cost grows with the size of the routine and is paid once per bound row. Returns false
     * when the database returns null or no id matches.
     */
    public boolean isInRoutine(WordGym theWord) {
        ArrayList<WordGym> items = dbHelper.getWords();

        if (items != null ) {

            for (WordGym item : items) {
                if (item.getWordGymId() == theWord.getWordGymId()) {
                    return true;
                }
            }

        }
        return false;

    }


    public class RoutineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView, partOfSpeechView;
        GifImageView gifView;
        ImageButton favouriteButton;
        /**
         * Flips after every press. The button's tag alone decides which branch a press takes.
         */
        boolean toggled = false;


        public RoutineViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.txtView_Word);
            partOfSpeechView =  v.findViewById(R.id.txtView_PartOfSpeech);
            favouriteButton = v.findViewById(R.id.imgButton_Favourite);
            gifView = v.findViewById(R.id.gifImageView);
            v.setOnClickListener(this);

            // Toggles the item between added to and removed from the routine
            this.favouriteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The tag comes from onBindViewHolder, which must have run for this holder
                    // before any press. Any tag other than "empty", in any letter case, takes the
                    // delete branch.
                    if (favouriteButton.getTag().toString().equalsIgnoreCase("empty")) {
                        // getAdapterPosition is read at press time, so the item acted on is the
                        // one this row currently shows, even after the holder has been recycled
                        // and rebound.
                        dbHelper.addWord(items.get(getAdapterPosition()));
                        favouriteButton.setTag("filled");
                        Drawable img = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                        img.setBounds( 0, 0, 24, 24 );
                        favouriteButton.setBackground(img);
                        // Only adding shows a toast; removing changes the icon silently.
                        Toast.makeText(v.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        dbHelper.deleteWord(items.get(getAdapterPosition()));
                        favouriteButton.setTag("empty");
                        Drawable img = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_add, null);
                        img.setBounds( 0, 0, 24, 24 );
                        favouriteButton.setBackground(img);
                    }
                    toggled = !toggled;
                }
            });

        }
        /**
         * Row taps go to the listener. If none is registered, the tap is ignored.
         */
        @Override
        public void onClick(View view) {
            if(clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }


    @Override
    public void onBindViewHolder(RoutineAdapter.RoutineViewHolder holder, int position) {

        // Each bind queries the database through isInRoutine and sets both the icon and the tag,
        // so a recycled holder does not keep the previous row's state.
        WordGym word = items.get(position);
        boolean favourite = (isInRoutine(word));
        holder.titleView.setText(word.getWordGymId());

        holder.partOfSpeechView.setText(word.getPartOfSpeech());

        Glide.with(context).load(items.get(position).getGif()).into(holder.gifView);

        if (favourite) {
            Drawable img = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_delete, null);
            img.setBounds( 0, 0, 24, 24 );
            holder.favouriteButton.setBackground(img);
            holder.favouriteButton.setTag("filled");
        } else {
            Drawable img = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_add, null);
            img.setBounds( 0, 0, 24, 24 );
            holder.favouriteButton.setBackground(img);
            holder.favouriteButton.setTag("empty");
        }
    }


    @Override
    public RoutineViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_mirutina, viewGroup, false);
        return new RoutineViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives row taps; position is the adapter position read when the tap happens.
     */
    public interface RoutineItemClickListener {
        void onItemClick(View v, int position);
    }
    public void setOnItemClickListener(RoutineAdapter.RoutineItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
