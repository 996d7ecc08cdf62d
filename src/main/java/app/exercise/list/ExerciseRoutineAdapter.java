/*
 * Presents exercises in rows, each with a button that toggles membership in the routine persisted
 * through RoutineStore. Binding a row calls isInRoutine, which reads the whole routine from the
 * store. It then sets the button to the delete icon with tag "filled" or the add icon with tag
 * "empty". A tap on the button trusts that tag, writes the change to the store and flips the tag
 * and icon to match. A tap on the rest of the row goes to a ClickListener held in a static field.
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

public class ExerciseRoutineAdapter extends RecyclerView.Adapter <ExerciseRoutineAdapter.RowHolder>{

    private List<WordGym> exercises;
    /**
     * Static, so every instance of this adapter shares it, and setting a new one replaces the old
     * for all.
     */
    static ClickListener clickListener;
    public List<WordGym> routineItems = new ArrayList<WordGym>();
    int lastPosition = -1;
    public ArrayList<WordGym> listItems=new ArrayList<>();
    Context context;
    RoutineStore routineStore;

    public ExerciseRoutineAdapter(Context context, List<WordGym> exercises) {
        this.exercises = exercises;
        this.context = context;
        routineStore= new RoutineStore(this.context);
        // Keeps a reference to the caller's list, not a copy. The cast needs the argument to be an
        // ArrayList or it throws ClassCastException.
        this.listItems = (ArrayList) exercises;
    }


    /**
     * Each call pulls the routine from the store and scans it linearly, matching getWordGymId with
     * ==. It returns false for a null or empty routine or when nothing matches.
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
         * Inverted on every button tap and left untouched by binding, so it keeps counting across
         * rows this holder is recycled into.
         */
        boolean toggled = false;

        public RowHolder(View itemView) {
            super(itemView);
            wordView = (TextView) itemView.findViewById(R.id.txtView_Word);
            partOfSpeechView = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            favouriteButton = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gifView = (GifImageView) itemView.findViewById(R.id.gifImageView);

            itemView.setOnClickListener(this);

            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding needs an "empty" tag. Any other tag takes the remove path.
                    if (favouriteButton.getTag().toString().equalsIgnoreCase("empty")) {
                        // The holder's current adapter position selects which exercise is written,
                        // since the holder may have been rebound since creation.
                        routineStore.addToRoutine(exercises.get(getAdapterPosition())); //adds the exercise to the routine
                        favouriteButton.setTag("filled");

                        Drawable iconFilled = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        iconFilled.setBounds( 0, 0, 24, 24);
                        favouriteButton.setBackground(iconFilled);
                        // Feedback is shown for additions only.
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
                // Reports the position current at the moment of the tap, and does nothing without
                // a listener.
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false for attachToRoot because RecyclerView adds the view to the list itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        RowHolder rh = new RowHolder(v);
        return rh;
    }


    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        WordGym currentItem = exercises.get(position);
        holder.wordView.setText(currentItem.getWordGymId());
        holder.partOfSpeechView.setText(currentItem.getPartOfSpeech());

            Glide.with(context).load(exercises.get(position).getGif()).into(holder.gifView);

        // State comes from the store on each bind, so the tag the click handler depends on always
        // matches the routine when the row is shown.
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
        // Sets the shared static field, so the listener applies to every adapter of this class.
        this.clickListener=clickListener;
    }

    public interface ClickListener {
        void onItemClick(View view, int position);
    }
}
