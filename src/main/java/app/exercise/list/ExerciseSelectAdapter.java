/*
 * Feeds exercises into RecyclerView rows, each showing text, an animated image and a button for
 * adding the exercise to the routine in RoutineStore or dropping it. When a row is bound,
 * isInRoutine checks the stored routine and the button gets a matching icon plus a "filled" or
 * "empty" tag. The button handler branches on that tag, calls the store, and then rewrites the tag
 * and icon so the next tap takes the other branch. Other taps on the row are passed to a static
 * ClickListener.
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

public class ExerciseSelectAdapter extends RecyclerView.Adapter <ExerciseSelectAdapter.RowHolder>{

    private List<WordGym> exercises;
    /**
     * A static field, so one listener is shared across all instances of this adapter.
     */
    static ClickListener clickListener;
    public List<WordGym> routineItems = new ArrayList<WordGym>();
    int lastPosition = -1;
    public ArrayList<WordGym> listItems=new ArrayList<>();
    Context context;
    RoutineStore routineStore;

    public ExerciseSelectAdapter(Context context, List<WordGym> exercises) {
        this.exercises = exercises;
        this.context = context;
        routineStore= new RoutineStore(this.context);
        // Refers to the same list as exercises. Passing a List that is not an ArrayList makes this
        // cast throw ClassCastException.
        this.listItems = (ArrayList) exercises;

    }

    /**
     * Reads the routine from the store on every call and returns true at the first entry whose
     * getWordGymId equals the given one by ==. A null or empty routine gives false.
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
        GifImageView gifView;
        /**
         * Flipped after every button tap. Binding does not clear it, so its value depends on all
         * taps this holder has received.
         */
        boolean toggled = false;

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
                    // Only an "empty" tag adds. Any other tag goes to removeFromRoutine.
                    if (favouriteButton.getTag().toString().equalsIgnoreCase("empty")) {

                        // Uses the current adapter position so the exercise matches the row this
                        // recycled holder now displays.
                        routineStore.addToRoutine(exercises.get(getAdapterPosition())); //adds the exercise to the routine
                        favouriteButton.setTag("filled");

                        Drawable iconFilled = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        iconFilled.setBounds( 0, 0, 24, 24);
                        favouriteButton.setBackground(iconFilled);

                        // A toast confirms additions. The remove branch gives no toast.
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();

                    } else {
                        routineStore.removeFromRoutine(exercises.get(getAdapterPosition()));
                        favouriteButton.setTag("empty");

                        Drawable iconFilled = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        iconFilled.setBounds( 0, 0, 24, 24);
                        favouriteButton.setBackground(iconFilled);
                    }
                    toggled = !toggled;
                }

            });

        }

        @Override
        public void onClick(View view) {
            if(clickListener!=null){
                // Forwards the position at tap time. Without a listener the tap is ignored.
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }


    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        // Inflated with attachToRoot false, leaving RecyclerView to add the row.
        RowHolder rh = new RowHolder(v);

        return rh;
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        WordGym currentItem = exercises.get(position);
        holder.wordView.setText(currentItem.getWordGymId());
        holder.partOfSpeechView.setText(currentItem.getPartOfSpeech());

        // Glide loads the image asynchronously, and a new into() on a reused view replaces the
        // earlier load.
        Glide.with(context).load(exercises.get(position).getGif()).into(holder.gifView);

        // Icon and tag are derived from the stored routine on each bind, overwriting whatever the
        // recycled holder showed.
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
        // The row count is the size of the caller's list, read on each call.
        return exercises.size();
    }

    public void setClickListener(ClickListener clickListener){
        this.clickListener=clickListener;
    }

    public interface ClickListener {
        void onItemClick(View view, int position);
    }

}
