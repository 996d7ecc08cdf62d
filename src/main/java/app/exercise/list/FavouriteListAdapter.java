/*
 * Runs a RecyclerView list of exercises, where each row shows two texts, an animated GIF loaded
 * through Glide and a button that adds the exercise to or removes it from the routine kept by
 * RoutineStore. Binding asks the store whether the row's exercise is already in the routine, then
 * sets the button icon and a string tag to match. The button's click handler reads that tag back
 * to choose between remove and add, so the bind code and the handler must agree on the tag values.
 * Clicks on the row itself, rather than the button, go to an optional OnItemClickListener along
 * with the row's adapter position.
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

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FavouriteListAdapter extends RecyclerView.Adapter<FavouriteListAdapter.RowHolder> {

    Context context;
    private List<WordGym> exercises;
    RoutineStore routineStore;
    public List<WordGym> items = new ArrayList<>();
    int selectedIndex = -1;
    public ArrayList<WordGym> listItems = new ArrayList<>();


    /**
     * The cast means the list passed in must really be an ArrayList, or construction throws
     * ClassCastException. After it, listItems and exercises refer to the same list object, so a
     * change made through either one is what getItemCount and binding see.
     */
    public FavouriteListAdapter(Context context, List<WordGym> exercises) {
        super();
        this.exercises = exercises;
        this.context = context;
                routineStore = new RoutineStore(this.context);
        listItems = (ArrayList<WordGym>) exercises;
    }


    /**
     * Fetches the routine from the store on every call and scans it in order. It matches by id
     * rather than by object identity, so a separately built WordGym with the same id counts as
     * present. A null routine is treated as empty and gives false.
     */
    public boolean isInRoutine(WordGym w){
        ArrayList<WordGym> aList = routineStore.getRoutine();
        if (aList != null) {
            for (WordGym ww : aList) {
                if (ww.getWordGymId() == w.getWordGymId()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        WordGym w = exercises.get(position);


        holder.wordView.setText(w.getWordGymId());
        holder.partOfSpeechView.setText(w.getPartOfSpeech());

        Glide.with(context).load(exercises.get(position).getGif()).into(holder.gifView);


        // The tag "filled" or "empty" written here is what the button handler tests later. Setting
        // it on every bind also resets a recycled holder to match its new exercise.
        if (isInRoutine(w)) {
            Drawable buttonDrawable3 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_delete, null);
                    buttonDrawable3.setBounds(0, 0, 24, 24);  //left, top, right, bottom
            holder.favouriteButton.setBackground(buttonDrawable3);
            holder.favouriteButton.setTag("filled");
        } else {
            Drawable buttonDrawable2 = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_add, null);
            buttonDrawable2.setBounds(0, 0, 24, 24);  //left, top, right, bottom
            holder.favouriteButton.setBackground(buttonDrawable2);
            holder.favouriteButton.setTag("empty");
        }
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its layout params resolve, but with
        // attachToRoot false because RecyclerView attaches rows itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        //Infla el layout
        View itemView = inflater.inflate(R.layout.list_row_mirutina, parent, false);
        RowHolder mh = new RowHolder(itemView);

        return mh;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The row count is the size of the list given to the constructor, so entries added to that
     * list appear only after the adapter is notified.
     */
    @Override
    public int getItemCount() {
        return exercises.size();
    }

    public class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView wordView;
        TextView partOfSpeechView;
        ImageButton favouriteButton;
        GifImageView gifView;


        boolean toggled=false;

        final FavouriteListAdapter getOuter() {
            return FavouriteListAdapter.this;
        }

        public RowHolder(View itemView) {
            super(itemView);

            wordView=(TextView) itemView.findViewById(R.id.txtView_Word);
            partOfSpeechView=(TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            favouriteButton=(ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gifView=(GifImageView) itemView.findViewById(R.id.gifImageView);


            itemView.setOnClickListener(this);

            favouriteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The tag written in onBindViewHolder picks the branch: anything other than
                    // "empty" removes the exercise. Otherwise it is added.
                    if(!favouriteButton.getTag().toString().equalsIgnoreCase("empty")) {
                        // The position is read at click time rather than bind time, so the
                        // exercise acted on is whichever one the row currently shows.
                        routineStore.removeFromRoutine(exercises.get(getAdapterPosition()));
                        favouriteButton.setTag("empty");
                        Drawable buttonDrawable3 = ResourcesCompat.getDrawable(v.getResources(),R.drawable.ic_add, null);
                        buttonDrawable3.setBounds(0, 0, 24, 24);  //left, top, right, bottom
                        favouriteButton.setBackground(buttonDrawable3);
                    }else {

                        routineStore.addToRoutine(exercises.get(getAdapterPosition()));

                        favouriteButton.setTag("filled");
                        Drawable buttonDrawable2 = ResourcesCompat.getDrawable(v.getResources(),R.drawable.ic_delete, null);
                        buttonDrawable2.setBounds(0, 0, 24, 24);  //left, top, right, bottom
                        favouriteButton.setBackground(buttonDrawable2);

                        // Only adding shows a confirmation toast; removing just swaps the icon
                        // back.
                        Toast.makeText(itemView.getContext(), R.string.addToRoutine, Toast.LENGTH_SHORT).show();

                    }
                    toggled = !toggled;
                }
            });



        }

        @Override
        public void onClick(View v) {

            // Row clicks are dropped when no listener has been set through setOnItemClickListener.
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }


        }
    }

}
