/*
 * Renders exercises as rows in a RecyclerView, with a button on each row that adds the exercise to
 * the routine in RoutineStore or removes it. onBindViewHolder checks membership with isInRoutine
 * and encodes it as the button icon and a "filled" or "empty" tag. The button's handler relies on
 * that tag: it writes the change to the store, then flips tag and icon so a second tap undoes the
 * first. Taps on the rest of the row reach a static ClickListener with the row's position.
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

public class ExerciseToggleAdapter extends RecyclerView.Adapter <ExerciseToggleAdapter.RowHolder>{

    private List<WordGym> exercises;
    /**
     * Static, so it is shared by every instance of this adapter class.
     */
    static ClickListener clickListener;
    public List<WordGym> routineItems = new ArrayList<WordGym>();
    int lastPosition = -1;
    public ArrayList<WordGym> listItems=new ArrayList<>();
    Context context;
    RoutineStore routineStore;

    public ExerciseToggleAdapter(Context context, List<WordGym> exercises) {
        this.exercises = exercises;
        this.context = context;
        routineStore= new RoutineStore(this.context);
        // Points at the caller's list without copying it. The raw cast throws ClassCastException
        // if that list is not an ArrayList.
        this.listItems = (ArrayList) exercises;
    }

    /**
     * Queries the store for the routine on every call and walks it until an entry's getWordGymId
     * matches by ==. A null or empty routine gives false.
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
         * Negated on every button tap and never cleared when the holder is rebound, so it reflects
         * tap parity on this holder rather than the row's state.
         */
        boolean toggled=false;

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
                    // Adding requires the "empty" tag. Every other state
                    // removes the exercise and resets the tag.
                    if (favouriteButton.getTag().toString().equalsIgnoreCase("empty")) {
                        // Chooses the exercise by current adapter position, which follows the row
                        // this reused holder now shows.
                        routineStore.addToRoutine(exercises.get(getAdapterPosition())); //adds the exercise to the routine
                        favouriteButton.setTag("filled");

                        Drawable iconFilled = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        iconFilled.setBounds( 0, 0, 24, 24);
                        favouriteButton.setBackground(iconFilled);
                        // Only additions are confirmed with a toast.
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    } else {
                        routineStore.removeFromRoutine(exercises.get(getAdapterPosition()));
                        favouriteButton.setTag("empty");

                        Drawable iconFilled = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_add, null);
                        iconFilled.setBounds( 0, 0, 24, 24);
                        favouriteButton.setBackground(iconFilled);
                    }
                    toggled=!toggled;
                }

            });


        }

        @Override
        public void onClick(View view) {
            if(clickListener!=null){
                // Sends the adapter position current at tap time. With no listener set, nothing
                // happens.
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }


    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        RowHolder rh = new RowHolder(v);
        return rh;
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        WordGym currentItem = exercises.get(position);
        holder.wordView.setText(currentItem.getWordGymId());
        holder.partOfSpeechView.setText(currentItem.getPartOfSpeech());

        // Glide fetches the image off the main thread. A later into() on the same reused view
        // supersedes the earlier request.
        Glide.with(context).load(exercises.get(position).getGif()).into(holder.gifView);


        // Because this reads the store each bind, a recycled holder's button matches its new row,
        // and the tag the click handler needs is always in place.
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
        // Writing the static field through an instance changes the listener for all adapters of
        // this class.
        this.clickListener=clickListener;
    }

    public interface ClickListener {
        void onItemClick(View view, int position);
    }

}
