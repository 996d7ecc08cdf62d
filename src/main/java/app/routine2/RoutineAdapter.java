/*
 * A RecyclerView adapter that lists WordGym entries with a gif and a favourite toggle backed by
 * FavouriteStore. On bind, each row asks the store whether its item is a favourite and sets the
 * icon and a "filled" or "empty" tag to match. The toggle's click handler reads that tag to choose
 * between adding and removing, then flips the tag and icon. Row clicks are forwarded to an
 * optional ItemClickListener with the row's current position.
 */
package app.routine2;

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
import data.FavouriteStore;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RoutineAdapter extends RecyclerView.Adapter<RoutineAdapter.RoutineViewHolder> {

    /**
     * The list actually bound and counted; visibleItems refers to the same list object.
     */
    private List<WordGym> data;
    public List<WordGym> items = new ArrayList<>();
    Context context;
    FavouriteStore store;
    int selected = -1;
    public ArrayList<WordGym> visibleItems = new ArrayList<>();

    /**
     * The cast does not copy the list, so visibleItems and data change together.
     */
    public RoutineAdapter(Context context, List<WordGym> data){
        this.data = data;
        this.context = context;
        store = new FavouriteStore(context);
        visibleItems = (ArrayList) data;
    }

    /**
     * Reloads every stored favourite on each call and matches by id; a null result from the store
     * counts as not favourite.
     */
    public boolean isFavourite(WordGym word) {
        ArrayList<WordGym> dataList = store.getAllFavourites();
        if (dataList != null) {
            for (WordGym f : dataList) {
                if(f.getWordGymId() == word.getWordGymId()) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onBindViewHolder(RoutineAdapter.RoutineViewHolder holder, int position) {
        final WordGym word = data.get(position);
        holder.wordView.setText(word.getWordGymId());
        holder.partOfSpeechView.setText(word.getPartOfSpeech());
        Glide.with(context).load(data.get(position).getGif()).into(holder.gifView);

        // The tag set here is what the toggle's click handler reads later, so bind and click stay
        // in step.
        if(isFavourite(word)) {
            Drawable dr = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_delete, null);
            dr.setBounds(0, 0, 24, 24);
            holder.favouriteButton.setBackground(dr);
            holder.favouriteButton.setTag("filled");
        }else{
            Drawable dr = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_add, null);
            dr.setBounds(0, 0, 24, 24);
            holder.favouriteButton.setBackground(dr);
            holder.favouriteButton.setTag("empty");

        }

    }

    @Override
    public RoutineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_mirutina, parent, false);
        return new RoutineViewHolder(v);
    }

    /**
     * Holds one row's views; the whole row reports clicks through onClick, and the favourite
     * button has its own handler.
     */
    public class RoutineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView wordView;
        TextView partOfSpeechView;
        ImageButton favouriteButton;
        GifImageView gifView;
        /**
         * Flips on every click. It does not decide between add and remove; the tag does.
         */
        boolean toggled = false;

        public RoutineViewHolder(View itemView) {
            super(itemView);

            wordView = (TextView) itemView.findViewById(R.id.txtView_Word);
            partOfSpeechView = (TextView) itemView.findViewById(R.id.txtView_PartOfSpeech);
            favouriteButton = (ImageButton) itemView.findViewById(R.id.imgButton_Favourite);
            gifView = (GifImageView) itemView.findViewById(R.id.gifImageView);
            itemView.setOnClickListener(this);
            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                // The tag must allow the add. In every other case the remove branch
                // runs.
                if(favouriteButton.getTag().toString().equalsIgnoreCase("empty")) {
                    // getAdapterPosition resolves the row at click time, not the position it had
                    // when bound.
                    RoutineAdapter.this.store.addFavourite(data.get(getAdapterPosition()));
                    favouriteButton.setTag("filled");
                    Drawable dr = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_delete, null);
                    dr.setBounds(0, 0, 24, 24);
                    favouriteButton.setBackground(dr);

                    Toast.makeText(itemView.getContext(), R.string.addToRoutine,Toast.LENGTH_SHORT).show();
                }else{
                    RoutineAdapter.this.store.deleteFavourite(data.get(getAdapterPosition()));
                    favouriteButton.setTag("empty");
                    Drawable dr = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_add, null);
                    dr.setBounds(0, 0, 24, 24);
                    favouriteButton.setBackground(dr);
                }


                    toggled =!toggled;
                }
            });
        }
        /**
         * Clicks are ignored until setOnItemClickListener has supplied a listener.
         */
        @Override
        public void onClick(View v) {
            if(listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
    public interface ItemClickListener {
        void onItemClick(View view, int pos);
    }
    /**
     * Null until setOnItemClickListener is called; shared by every row.
     */
    ItemClickListener listener;

    @Override
    public int getItemCount() {
        return data.size();
    }
}
