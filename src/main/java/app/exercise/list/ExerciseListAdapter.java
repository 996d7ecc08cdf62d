/*
 * Binds a list of exercises to rows whose button puts the exercise into the routine kept by
 * RoutineStore or takes it out. On each bind, isInRoutine reads the stored routine and the result
 * sets both the button icon and a "filled" or "empty" tag. The button's handler uses only that tag
 * to decide between adding and removing, and updates tag and icon after writing to the store. Row
 * taps outside the button are forwarded with their position to a static ClickListener.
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

public class ExerciseListAdapter extends RecyclerView.Adapter <ExerciseListAdapter.RowHolder>{

    private List<WordGym> exercises;
    /**
     * One listener per class, not per adapter, because the field is static.
     */
    static ClickListener clickListener;
    public List<WordGym> routineItems = new ArrayList<WordGym>();
    int lastPosition = -1;
    public ArrayList<WordGym> listItems=new ArrayList<>();
    Context context;
    RoutineStore routineStore;

    public ExerciseListAdapter(Context context, List<WordGym> exercises) {
        this.exercises = exercises;
        this.context = context;
        routineStore= new RoutineStore(this.context);
        // The same list object as exercises. The cast fails with ClassCastException for any List
        // that is not an ArrayList.
        this.listItems = (ArrayList) exercises;
    }

    /**
     * Fetches the routine afresh each time and looks for an entry whose getWordGymId matches by
     * ==. A null routine, an empty one or no match gives false.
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
         * Flips on each button tap, and onBindViewHolder does not reset it. It therefore tracks
         * only the parity of taps on this holder across every row it has shown.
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
                    // The add branch runs only when the tag is "empty"; every
                    // other case removes. The tag is set in onBindViewHolder, so it is never null
                    // by the time a click arrives.
                    if (favouriteButton.getTag().toString().equalsIgnoreCase("empty")) {
                        // Looks up the exercise by the holder's current adapter position, because
                        // holders are reused for different rows.
                        routineStore.addToRoutine(exercises.get(getAdapterPosition())); //adds the exercise to the routine
                        favouriteButton.setTag("filled");

                        Drawable iconFilled = ResourcesCompat.getDrawable(v.getResources(), R.drawable.ic_delete, null);
                        iconFilled.setBounds( 0, 0, 24, 24);
                        favouriteButton.setBackground(iconFilled);
                        // Only the add path shows a toast. Removal just swaps the icon.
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
                // Passes the position at the time of the tap. Nothing happens if no listener was
                // set.
                clickListener.onItemClick(view, getAdapterPosition());
            }

        }
    }


    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        RowHolder rh = new RowHolder(v);
        return rh;
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        WordGym currentItem = exercises.get(position);
        holder.wordView.setText(currentItem.getWordGymId());
        holder.partOfSpeechView.setText(currentItem.getPartOfSpeech());

        // Glide loads asynchronously. Calling into() again on a reused view replaces the earlier
        // load for it.
        Glide.with(context).load(exercises.get(position).getGif()).into(holder.gifView);

        // Reading the store here means the button reflects the persisted routine, whatever the
        // recycled holder showed before.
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
        this.clickListener=clickListener;
    }

    public interface ClickListener {
        void onItemClick(View view, int position);
    }
}
