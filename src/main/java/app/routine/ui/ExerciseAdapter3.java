/*
 * Binds a list of WordGym items to RecyclerView rows, and each row's button adds its item to or
 * removes it from a LegacyWordRepository. onCreateViewHolder inflates a row, and its holder wires
 * two click paths: a row click passed to an optional OnItemClickListener, and a button click that
 * adds or removes the item. onBindViewHolder fills in the text and the GIF, asks isInRoutine
 * whether the repository already holds the item, and stores the answer as the button's tag. The
 * button handler later reads that tag to choose between add and remove, so a row must be bound
 * before its button is clicked.
 */
package app.routine.ui;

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
import data.LegacyWordRepository;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExerciseAdapter3 extends RecyclerView.Adapter<ExerciseAdapter3.ExerciseViewHolder> {
    Context context;
    LegacyWordRepository legacyWordRepository;
    private List<WordGym> items;
    public List<WordGym> exercises = new ArrayList<>();
    OnItemClickListener clickListener;
    int selectedPosition = -1;
    public ArrayList<WordGym>    routineItems       = new ArrayList<>();
    /**
     * Keeps the caller's list itself rather than a copy, so getItemCount and binding see later
     * changes to it. The cast into routineItems needs words to be an ArrayList; any other List
     * type throws ClassCastException here.
     */
    public ExerciseAdapter3(Context ctx, List<WordGym> words) {
        this.items = words;
        this.context = ctx;
        legacyWordRepository = new LegacyWordRepository(this.context);
        routineItems = (ArrayList<WordGym>) words;
    }
    public class ExerciseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView wordView;
        TextView partOfSpeechView;
        ImageButton favouriteButton;
        GifImageView gifView;
        boolean toggled=false;
        /**
         * Looks up the row's views once per holder and registers both click handlers here, so
         * later binds only swap contents and never attach listeners again.
         */
        public ExerciseViewHolder(View itemView) {
            super(itemView);
            wordView = (TextView) itemView.findViewById(R.id.txtView_Word);
            partOfSpeechView = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            favouriteButton = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gifView = (GifImageView) itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);
            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds only when the tag reads "empty"; every other click takes the remove
                    // branch. The tag comes from onBindViewHolder.
                    if(favouriteButton.getTag().toString().equalsIgnoreCase("empty")) {
                        // The position is read at click time rather than taken from the last bind,
                        // so a recycled holder acts on the item it shows now.
                        getOuter().legacyWordRepository.add(items.get(getAdapterPosition()));
                        favouriteButton.setTag("filled");
                        Drawable deleteIcon = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete,null);
                        deleteIcon.setBounds( 0, 0, 24,24);
                        favouriteButton.setBackground(deleteIcon);
                        // Only the add branch shows a toast; a removal just swaps the icon back.
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        getOuter().legacyWordRepository.remove(items.get(getAdapterPosition()));
                        favouriteButton.setTag("empty");
                        Drawable addIcon = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_add,null);
                        addIcon.setBounds( 0, 0, 24,24);
                        favouriteButton.setBackground(addIcon);
                    }
                    toggled= !toggled;

                }
            });
        }

        @Override
        public void onClick(View view) {
            // Passes on the clicked view and the current adapter position; if no listener has been
            // set, the click is ignored.
            if (clickListener != null) clickListener.onItemClick(view, getAdapterPosition());
        }

        /**
         * Lets the anonymous button listener reach the enclosing adapter and its repository.
         */
        private ExerciseAdapter3 getOuter() {
            return ExerciseAdapter3.this;
        }
    }


    /**
     * Reads the whole list from the repository on every call and scans it for an entry with the
     * same id, returning at the first match. A null or empty list gives false. Because binding
     * calls this for each row, every bind costs one repository read and one linear scan.
     */
    public boolean isInRoutine (WordGym wordGym){
        ArrayList<WordGym> inRoutineWordsList = legacyWordRepository.getAll();
        if(inRoutineWordsList != null) {
            Iterator<WordGym> inRoutineWordsIterator = inRoutineWordsList.iterator();
            while (inRoutineWordsIterator.hasNext()) {
                if (inRoutineWordsIterator.next().getWordGymId() == wordGym.getWordGymId())
                    return true;
            }
        }
        return false;
    }
    @Override
    public void onBindViewHolder(ExerciseViewHolder holder, int position) {

        WordGym current = items.get(position);
        holder.wordView.setText(current.getWordGymId());
        holder.partOfSpeechView.setText(current.getPartOfSpeech());
        Glide.with(context).load(items.get(position).getGif()).into(holder.gifView);
        // Both branches set the icon and the tag because holders are recycled. A row last bound to
        // a routine item would otherwise keep the "filled" tag and the delete icon for an item
        // that is not in the routine.
        if (isInRoutine(current)) {

            Drawable icon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_delete,null);
            icon.setBounds( 0, 0, 24,24);
            holder.favouriteButton.setBackground(icon);
            holder.favouriteButton.setTag( "filled");
        } else {
            Drawable icon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_add,null);
            icon.setBounds( 0, 0, 24,24);
            holder.favouriteButton.setBackground(icon);
            holder.favouriteButton.setTag("empty");
        }
    }
    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the parent so that the row's layout parameters apply, and uses attachToRoot false
        // because RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new ExerciseViewHolder(itemView);
    }
    /**
     * Replaces any earlier listener; passing null stops row clicks from being reported.
     */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
