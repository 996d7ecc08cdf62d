/*
 * Binds a list of WordGym items to rows that show an id text, a part-of-speech text and a
 * Glide-loaded GIF, with a button that adds the item to or removes it from a FavouriteDatabase5
 * store. Each bind queries the store to set the button icon and a "filled" or "empty" tag. The
 * button's click handler reads that tag to decide between addItem and removeItem, then updates
 * icon and tag directly without rebinding. Row clicks go, with their adapter position, to an
 * optional OnItemClickListener.
 */
package routine.adapter;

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

import app.model.WordGym;
import database.FavouriteDatabase5;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;

public class RoutineAdapterAlt extends RecyclerView.Adapter<RoutineAdapterAlt.ViewHolder> {

    public List<WordGym> allRoutines = new ArrayList<>();
    /**
     * The bound list. The caller's object is kept as is, so outside changes appear after the
     * adapter is notified.
     */
    private List<WordGym> items;
    Context context;
    /**
     * Refers to the same list object as items, cast to ArrayList.
     */
    public ArrayList<WordGym> itemList = new ArrayList<>();

    /**
     * A single store per adapter, created from the constructor's context and used by every bind
     * and button press.
     */
    FavouriteDatabase5 routineStore;
    int selectedPosition = -1;
    public RoutineAdapterAlt(Context context, List<WordGym> data) {
        this.items = data;
        this.context = context;
        routineStore = new FavouriteDatabase5(this.context);
        // This cast throws ClassCastException unless data is an ArrayList.
        this.itemList = (ArrayList)data;

    }


    /**
     * Reads the full stored list on each call and scans it for a matching id, so every bind
     * performs one complete read of the store. A null list means not in the routine.
     */
    public boolean isInRoutine(WordGym wordGym) {
        ArrayList< WordGym> routine = routineStore.getItems();
        if(routine != null) {
            for(WordGym w : routine ) {
                if(w.getWordGymId() == wordGym.getWordGymId()) return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        WordGym myWord = items.get(position);
        holder.wordView.setText(myWord.getWordGymId());
        holder.partOfSpeechView.setText(myWord.getPartOfSpeech());

        Glide.with(context)
                .load(items.get(position).getGif())
                .into(holder.gifView);


        // The tag set here drives the click handler's add or remove choice, so the icon and tag
        // must change together.
        if(isInRoutine(myWord)){
            Drawable for_routine = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_delete, null);
            // The drawable gets 24 by 24 bounds before it is used as the background.
            for_routine.setBounds(0, 0, 24, 24);
            holder.favouriteButton.setBackground(for_routine);
            holder.favouriteButton.setTag("filled");

        }
        else{
            Drawable for_routine = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_add, null);
            for_routine.setBounds(0, 0, 24, 24);
            holder.favouriteButton.setBackground(for_routine);
            holder.favouriteButton.setTag("empty");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates list_row_mirutina regardless of viewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new ViewHolder(view);
    }

    // here we create a holder class for a row which extends VH and implements the click listener
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        boolean toggled = false;
        TextView wordView;
        TextView partOfSpeechView;
        GifImageView gifView;
        ImageButton favouriteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            wordView = (TextView) itemView.findViewById(R.id.txtView_Word);
            partOfSpeechView = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            favouriteButton = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gifView = itemView.findViewById(R.id.gifImageView);
            // Row clicks go through this holder's onClick. The favourite button consumes its own
            // taps, so they never reach the row listener.
            itemView.setOnClickListener(this);
            favouriteButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {

                    // Adding needs an "empty" tag. Any other tag takes the remove branch.
                    if(favouriteButton.getTag().toString().equalsIgnoreCase("empty")) {
                        // The position is resolved at click time because a recycled holder may now
                        // show another item.
                        routineStore.addItem(items.get(getAdapterPosition()));
                        favouriteButton.setTag("filled");
                        Drawable for_routine = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        for_routine.setBounds(0, 0, 24, 24);
                        favouriteButton.setBackground(for_routine);
                        // A toast confirms adding only; removal changes the icon silently.
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        routineStore.removeItem(items.get(getAdapterPosition()));
                        favouriteButton.setTag("empty");
                        Drawable for_routine = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        for_routine.setBounds(0, 0, 24, 24);
                        favouriteButton.setBackground(for_routine);
                    }

                    toggled = !toggled;


                }
            });
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, and nothing happens when no listener is
            // registered.
            if(clickListener != null) clickListener.onItemClick(v, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setOnItemClickListener(RoutineAdapterAlt.OnItemClickListener itemClickListener) {
        // Holds one listener; a later call replaces the earlier one.
        clickListener = itemClickListener;
    }

    // receives row click events
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    OnItemClickListener clickListener;

    @Override
    public int getItemCount() {
        // The count tracks the bound list's current size.
        return items.size();
    }


}
