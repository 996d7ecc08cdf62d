/*
 * Lists exercises as rows with two text views, an animated image and a button that adds the
 * exercise to the routine held by RoutineStore or removes it. onBindViewHolder asks the store,
 * through isInRoutine, whether the row's exercise is already in the routine. It records the answer
 * as the button's icon and as its "filled" or "empty" tag. The button handler reads that tag to
 * choose addToRoutine or removeFromRoutine, then flips tag and icon itself, so a holder must be
 * bound before its first tap. Taps elsewhere on the row go to a listener shared by every instance
 * of this class.
 */
package app.exercise.list;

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

import app.model.WordGym;
import storage.RoutineStore;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

import java.util.ArrayList;
import java.util.List;

public class ExerciseFavouriteAdapter extends RecyclerView.Adapter <ExerciseFavouriteAdapter.RowHolder>{

    private List<WordGym> exercises;
    /**
     * Static, so one listener serves all instances of this adapter, and the last one set wins.
     */
    static ClickListener clickListener;
    public List<WordGym> routineItems = new ArrayList<WordGym>();
    int lastPosition = -1;
    public ArrayList<WordGym> listItems=new ArrayList<>();
    Context context;
    RoutineStore routineStore;

    public ExerciseFavouriteAdapter(Context context, List<WordGym> exercises) {
        this.exercises = exercises;
        this.context = context;
        routineStore= new RoutineStore(this.context);
        // Aliases the caller's list rather than copying it. The raw cast throws ClassCastException
        // unless an ArrayList is passed.
        this.listItems = (ArrayList) exercises;
    }

    /**
     * Reloads the routine from the store on each call and compares getWordGymId values with ==,
     * stopping at the first match. A null or empty routine gives false.
     */
    public boolean isInRoutine(WordGym wordGym){
        boolean flag = false;
        ArrayList<WordGym> array= routineStore.getRoutine();
        if(array!=null){
            for (WordGym i: array) {
                if (i.getWordGymId() == wordGym.getWordGymId()) {
                    flag = true;
                    break;
                } else {
                    flag = false;
                }
            }
        }
        return flag;
    }

    public class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView wordView;
        TextView partOfSpeechView;
        ImageButton favouriteButton;
        /**
         * Cleared on every bind. After each tap it is set to whether the tag is now "filled", so
         * it is false whenever the tag reads "empty".
         */
        boolean toggled = false;
        GifImageView gifView;

        public RowHolder(View itemView) {
            super(itemView);

            wordView = (TextView) itemView.findViewById(R.id.txtView_Word);
            partOfSpeechView = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            favouriteButton = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gifView =(GifImageView)itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);
            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Since toggled is false whenever the tag is "empty", the tag alone decides. A
                    // row bound as "empty" adds on the first tap and becomes "filled" with toggled
                    // true, and the next tap removes it.
                    if (favouriteButton.getTag().toString().equalsIgnoreCase("empty") && !toggled) {
                        // getAdapterPosition picks the exercise this reused holder shows now, not
                        // the one it was created for.
                        routineStore.addToRoutine(exercises.get(getAdapterPosition())); //adds the exercise to the routine
                        favouriteButton.setTag("filled");

                        Drawable iconFilled = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        iconFilled.setBounds( 0, 0, 24, 24);
                        favouriteButton.setBackground(iconFilled);
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    } else {
                        routineStore.removeFromRoutine(exercises.get(getAdapterPosition()));
                        favouriteButton.setTag("empty");

                        Drawable iconFilled = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        iconFilled.setBounds( 0, 0, 24, 24);
                        favouriteButton.setBackground(iconFilled);
                    }
                    // Mirrors the tag after each tap and is cleared when the holder is rebound to
                    // another row.
                    toggled = favouriteButton.getTag().toString().equalsIgnoreCase("filled");
                }

            });


        }

        @Override
        public void onClick(View view) {
            if(clickListener!=null){
                // Sends the holder's current adapter position. With no listener set, the tap does
                // nothing.
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }


    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        RowHolder rh = new RowHolder(v);
        return rh;
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        WordGym currentItem = exercises.get(position);
        holder.toggled = false;
        holder.wordView.setText(currentItem.getWordGymId());
        holder.partOfSpeechView.setText(currentItem.getPartOfSpeech());

        Glide.with(context).load(exercises.get(position).getGif()).into(holder.gifView);


        // Icon and tag come from the stored routine rather than from holder state, so a recycled
        // holder shows the right button for its new row.
        if (isInRoutine(currentItem)) {
            Drawable iconFilled = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_delete, null);
            iconFilled.setBounds( 0, 0, 24, 24);
            holder.favouriteButton.setBackground(iconFilled);
            holder.favouriteButton.setTag("filled");
        } else {
            Drawable iconFilled = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_add, null);
            iconFilled.setBounds( 0, 0, 24, 24);
            holder.favouriteButton.setBackground(iconFilled);
            holder.favouriteButton.setTag("empty");
        }

    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    public void setClickListener(ClickListener clickListener){
        // Assigns the static field through the instance, which replaces the listener for every
        // adapter of this class.
        this.clickListener=clickListener;
    }

    public interface ClickListener {
        void onItemClick(View view, int position);
    }

}
