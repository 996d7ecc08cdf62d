/*
 * Fills RecyclerView rows with WordGym exercises and keeps each row's add/remove button in step
 * with a routine stored through RoutineStore2. Binding takes series and reps from the "spWords"
 * preferences, loads the GIF with Glide and checks the store to pick the icon and the "empty" or
 * "filled" tag. The button listener acts on that tag and on the holder's selected flag: it either
 * adds the item and shows a toast, or deletes it from store and list and notifies the adapter. Row
 * taps are forwarded to a static listener set by setClickListener.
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

import zalvalin.backpainreliefexercises.straightposture.MiRutina.favouriteList.FavouriteListActivity7;
import zalvalin.backpainreliefexercises.straightposture.R;

import com.felipecsl.gifimageview.library.GifImageView;

import app.model.WordGym;
import app.data.RoutineStore2;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FavouriteListAdapter7 extends RecyclerView.Adapter<FavouriteListAdapter7.WordViewHolder> {

    /**
     * Assigned straight from the constructor, so this list and the caller's list are one object;
     * button removals change both, and getItemCount follows it.
     */
    private final List<WordGym> items;
    public List<WordGym> words = new ArrayList<>();
    Context context;
    RoutineStore2 routineStore;
    /**
     * One value for the whole class; whichever adapter called setClickListener last decides where
     * row taps from all of them go.
     */
    static OnItemClickListener clickListener;

    /**
     * Each call reads the whole routine from the store. A null routine yields false. A match is
     * decided by the getWordGymId value alone.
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

    /**
     * Creates the adapter's own RoutineStore2; lookups during binding and adds or removals from
     * taps use this instance.
     */
    public FavouriteListAdapter7(Context context, List<WordGym> gyms) {
        items = gyms;
        this.context = context;
        routineStore = new RoutineStore2(this.context);

    }

    @Override
    public void onBindViewHolder(WordViewHolder holder, int position) {
        WordGym current = items.get(position);
        SharedPreferences sharedPreferences = context.getSharedPreferences("spWords", Context.MODE_PRIVATE);

        holder.wordView.setText(current.getWordGymId());
        holder.partOfSpeechView.setText(current.getPartOfSpeech());

        String series;
        String reps;

        // The key comes from the item; if nothing is saved under it the row shows "00" for series,
        // and the same holds for reps below.
        series = sharedPreferences.getString(current.getSeriesKey(), "00");
        holder.seriesView.setText(series);
        reps = sharedPreferences.getString(current.getRepsKey(), "00");
        holder.repsView.setText(reps);

        Glide.with(context).load(items.get(position).getGif()).into(holder.gifView);

        // The button's tag records whether the item is already in the routine
        Drawable d;
        // Cleared before styling because holders are recycled: a selected value of true left from
        // an earlier tap would make the next empty-tagged row take the removal branch.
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
     * Accepts the activity type yet stores it as OnItemClickListener, which only compiles if
     * FavouriteListActivity7 implements this adapter's interface.
     */
    public void setClickListener(FavouriteListActivity7 itemClickListener) {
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
                    if (pos == RecyclerView.NO_POSITION) return;
                    // Both tests must pass to add; a row bound as filled, or one already tapped
                    // into selected true, removes instead.
                    if(favouriteButton.getTag().toString().equalsIgnoreCase("empty") && selected == false) {
                        routineStore.addToRoutine(items.get(getAdapterPosition()));
                        favouriteButton.setTag("filled");
                        Drawable d = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        d.setBounds(0, 0, 24, 24);
                        favouriteButton.setBackground(d);
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // The item is removed from the store before the list, while items.get(pos)
                        // still returns it.
                        routineStore.removeFromRoutine(items.get(pos));
                        items.remove(pos);
                        getOuter().notifyItemRemoved(pos);
                        // Refreshes rows from pos onward after the shift. Example: 6 items, tap at
                        // 0 leaves 5, giving notifyItemRemoved(0) then notifyItemRangeChanged(0,
                        // 5).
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

        /**
         * Sends taps outside the button to the shared listener with the holder's adapter position;
         * nothing is sent while clickListener is null.
         */
        @Override
        public void onClick(View view) {
            if (clickListener != null)
                clickListener.onItemClick(view, getAdapterPosition());

        }

        /**
         * Used by the button listener, where this names the anonymous listener, to reach the
         * enclosing adapter's notify methods.
         */
        final FavouriteListAdapter7 getOuter() {
            return FavouriteListAdapter7.this;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
