/*
 * Binds a list of WordGym exercises to RecyclerView rows and lets each row add its exercise to, or
 * remove it from, the routine held by a FavouriteDatabase4. onBindViewHolder fills a row from the
 * item, from the "spWords" preferences and from a store lookup, and tags the row's button "empty"
 * or "filled". The button listener reads that tag together with the holder's selected flag. It
 * either adds to the store, or drops the item from both store and list and notifies the adapter.
 * Taps elsewhere on a row go to one static listener shared by all instances of the class.
 */
package app.routine.favourites;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList.FavouriteListActivity4;
import zalvalin.backpainreliefexercises.straightposture.R;

import com.felipecsl.gifimageview.library.GifImageView;

import app.model.WordGym;
import database.FavouriteDatabase4;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FavouriteListAdapter4 extends RecyclerView.Adapter<FavouriteListAdapter4.WordViewHolder> {

    /**
     * Refers to the caller's list itself, so removals made by the button listener also shrink the
     * list the caller passed in; row count and indexes come from it.
     */
    private final List<WordGym> items;
    public List<WordGym> words = new ArrayList<>();
    Context context;
    FavouriteDatabase4 routineStore;
    /**
     * Static, so a single listener serves every FavouriteListAdapter4 instance, and the most
     * recent setClickListener call on any of them replaces it.
     */
    static OnItemClickListener clickListener;

    /**
     * Reads the whole routine from the store on every call, so each bind does a store read. A null
     * routine counts as "not in routine". A match is decided by the getWordGymId value alone.
     */
    public boolean isInRoutine(WordGym gym){
        ArrayList<WordGym> routine = routineStore.getRoutine();
        boolean done = false;
        if(routine != null) {
            for (WordGym w : routine) {
                if (w.getWordGymId() == gym.getWordGymId()) {
                    done = true;
                    break;
                }
            }
        }
        return done;
    }

    public FavouriteListAdapter4(Context context,List<WordGym> gyms) {
        items = gyms;
        this.context = context;
        routineStore = new FavouriteDatabase4(this.context);

    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, int position) {
        WordGym current = items.get(position);
        SharedPreferences sharedPreferences = context.getSharedPreferences("spWords", Context.MODE_PRIVATE);

        holder.wordView.setText(current.getWordGymId());
        holder.partOfSpeechView.setText(current.getPartOfSpeech());

        String series;
        String reps;

        series = sharedPreferences.getString(current.getSeriesKey(), "00");
        holder.seriesView.setText(series);
        reps = sharedPreferences.getString(current.getRepsKey(), "00");
        holder.repsView.setText(reps);

        Glide.with(context).load(items.get(position).getGif()).into(holder.gifView);

        // The button's tag records whether the item is already in the routine
        Drawable d;
        // Cleared on each bind because holders are reused: a holder left with selected true after
        // a tap would send its next empty-tagged row to the removal branch, since adding needs
        // selected false.
        holder.selected = false;
        if (isInRoutine(current)) {
            d = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_delete, null);
            d.setBounds(0, 0, 24, 24);
            holder.favouriteButton.setBackground(d);
            holder.favouriteButton.setTag("filled");
        } else {
            d = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_add, null);
            d.setBounds(0, 0, 24, 24);
            holder.favouriteButton.setBackground(d);
            holder.favouriteButton.setTag("empty");
        }

    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina_fav, parent, false);
        return new WordViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    /**
     * Takes the activity but stores it as an OnItemClickListener, so FavouriteListActivity4 has to
     * implement this adapter's interface for the assignment to compile.
     */
    public void setClickListener(FavouriteListActivity4 itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public class WordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView wordView;
        TextView partOfSpeechView;
        TextView seriesView;
        TextView repsView;
        ImageButton favouriteButton;
        GifImageView gifView;
        boolean selected;



        public WordViewHolder(View itemView) {
            super(itemView);
            wordView = itemView.findViewById(R.id.txtView_Word);
            partOfSpeechView = itemView.findViewById(R.id.txtView_PartOfSpeech);
            seriesView = itemView.findViewById(R.id.txtSeries);
            repsView = itemView.findViewById(R.id.txtReps);
            favouriteButton = itemView.findViewById(R.id.imgButton_Favourite);
            gifView = itemView.findViewById(R.id.gifImageView);
            selected = false;
            itemView.setOnClickListener(this);


            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION while the row is being removed or
                    // awaits a layout pass; the tap is dropped instead of indexing items with it.
                    if (pos == RecyclerView.NO_POSITION) return;
                    // Adds only for an empty tag with selected false; any other state removes.
                    // Trace: a row bound empty is tapped, added, and left tagged filled with
                    // selected true; the next tap fails this test and removes it.
                    if(favouriteButton.getTag().toString().equalsIgnoreCase("empty") && selected == false) {
                        routineStore.addToRoutine(items.get(getAdapterPosition()));
                        favouriteButton.setTag("filled");
                        Drawable d = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        d.setBounds(0, 0, 24, 24);
                        favouriteButton.setBackground(d);
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // The store entry is removed before the item leaves the list, because
                        // items.get(pos) must still find it.
                        routineStore.removeFromRoutine(items.get(pos));
                        items.remove(pos);
                        getOuter().notifyItemRemoved(pos);
                        // Rebinds rows from pos onward so their holders see their shifted
                        // positions. Example: with 5 items a tap at 1 leaves 4, then
                        // notifyItemRemoved(1) and notifyItemRangeChanged(1, 4) follow.
                        getOuter().notifyItemRangeChanged(pos, items.size());
                        favouriteButton.setTag("empty");
                        Drawable d = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        d.setBounds(0, 0, 24, 24);
                        favouriteButton.setBackground(d);
                   }

                    selected = !selected;

                }
            });

        }

        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onItemClick(view, getAdapterPosition());

        }

        /**
         * Lets the anonymous button listener reach the enclosing adapter for change notifications,
         * since inside that listener this means the listener.
         */
        final FavouriteListAdapter4 getOuter() {
            return FavouriteListAdapter4.this;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
