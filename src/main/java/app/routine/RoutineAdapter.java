package app.routine;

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
import app.data.RoutineStore2;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends {@link RecyclerView.Adapter}.Creates adapters that provides access to
 * the items in the RoutineStore2.
 *
 */
public class RoutineAdapter extends RecyclerView.Adapter<RoutineAdapter.RoutineViewHolder> {

	public List<WordGym> items = new ArrayList<>();


	RoutineStore2 routineStore;
    Context context;
	private List<WordGym> exercises;

	public ArrayList<WordGym> routineList = new ArrayList<>();

	int selectedIndex = -1;
	private OnItemClickListener clickListener;


	/**
	 * The list passed in must be an ArrayList, or the cast below throws ClassCastException. The
	 * adapter keeps this same list and does not copy it, so changes the caller makes show up on
	 * the next bind.
	 */
	public RoutineAdapter(Context _context, List<WordGym> _items) {
		this.exercises = _items;
		this.context = _context;
		this.routineStore = new RoutineStore2(context);

		// routineList and exercises both point at the caller's list.
		this.routineList = (ArrayList<WordGym>) exercises;

	}

	/**
	 * The ViewHolder allows us to specify view attributes of each row of the
	 * RecyclerView
	 * <p>
	 * View attributes to change: title, text, gif, view, and favourite button
	 * graphic
	 */
	public class RoutineViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		TextView titleView;
		TextView partOfSpeechView;
		GifImageView gifView;

		ImageButton favouriteButton;

		/**
		 * toggled only flips on each tap. The tag set in onBindViewHolder is what mirrors the
		 * store; toggled is not reset when the holder is rebound.
		 */
		boolean toggled = false;

		/*
		 * Constructor of the ViewHolder. Creates your views from your
		 * parameters
		 */
		public RoutineViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.txtView_Word);
			partOfSpeechView = itemView
					.findViewById(R.id.txtView_PartOfSpeech);
			favouriteButton = itemView
					.findViewById(R.id.imgButton_Favourite);
			gifView = itemView.findViewById(R.id.gifImageView);

			itemView.setOnClickListener(this);
			favouriteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The tag "empty" means the exercise is not in the routine. A tap adds it and
					// switches the tag to "filled"; any other state removes it.
					if (favouriteButton.getTag().toString()
							.equalsIgnoreCase("empty")) { // no seleccionada

						routineStore.addToRoutine(exercises.get(getAdapterPosition()));

						// We need to set out tag to "filled", so that when
						// it's clicked again it can unfilled
						favouriteButton.setTag("filled");
						Drawable d = ResourcesCompat.getDrawable(
								v.getResources(),
								R.drawable.ic_delete,
								null);


						// Both icons use the same fixed 24x24 bounds, so the button keeps one size
						// whichever icon is showing.
						d.setBounds(0, 0, 24, 24);
						favouriteButton.setBackground(d);

						Toast.makeText(itemView.getContext(),
								R.string.addToRoutine, Toast.LENGTH_SHORT)
								.show();

					} else { // marco pero estaba marcado

						// Removal goes through the same position lookup as adding, so it acts on
						// the exercise bound to this row.
						routineStore.removeFromRoutine(
								exercises.get(getAdapterPosition()));
						favouriteButton.setTag("empty");
						Drawable d = ResourcesCompat.getDrawable(
								v.getResources(),
								R.drawable.ic_add,
								null);
						d.setBounds(0, 0, 24, 24);
						favouriteButton.setBackground(d);

					}
					toggled = !toggled;
				}
			});
		}

		@Override
		public void onClick(View view) {

			// Row taps are forwarded only when a listener has been set; otherwise they are
			// ignored.
			if (clickListener != null) clickListener.onItemClick(view, getAdapterPosition());

		}
	}

	/*
	 * Determines if an item is in the routine list. Used when binding a
	 * row to determine which icon needs to be displayed
	 */
	public boolean isInRoutine(WordGym exercise) {
		// The store is read again on every call, so the icon reflects saved state rather than
		// anything cached here. A null list counts as "not in routine".
		ArrayList<WordGym> items = routineStore.getRoutine();
		if (items != null) {
			for (WordGym item : items) {
				// Membership is decided by the id alone, not by object identity.
				if (item.getWordGymId() == exercise.getWordGymId()) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/*
	 * Binds the RoutineViewHolder. RecyclerView calls this method to
	 * update RecyclerView.ViewHolder, isolating expensive view inflation and
	 * item access
	 */
	@Override
	public void onBindViewHolder(RoutineViewHolder holder, int position) {

		// The tag and icon are set here on every bind, so recycled holders never keep the previous
		// row's state.
		WordGym wordClass = exercises.get(position);

		// Sets the title of the view holder
		holder.titleView.setText(wordClass.getWordGymId());

		// Sets the part of speech of the view holder
		holder.partOfSpeechView.setText(wordClass.getPartOfSpeech());

		// Sets the gif for each view holder
		Glide.with(context)
				.load(
						exercises.get(position)
								.getGif())
				.into(holder.gifView);

		// Determines the tag of each ImageButton
		if (isInRoutine(wordClass)) {

			Drawable d = ResourcesCompat.getDrawable(
					context.getResources(),
					R.drawable.ic_delete,
					null);
			d.setBounds(0, 0, 24, 24);
			holder.favouriteButton.setBackground(d);
			holder.favouriteButton.setTag("filled");
		} else {

			Drawable d = ResourcesCompat.getDrawable(
					context.getResources(),
					R.drawable.ic_add,
					null);
			d.setBounds(0, 0, 24, 24);
			holder.favouriteButton.setBackground(d);
			holder.favouriteButton.setTag("empty");
		}

	}

	/*
	 * Creates a new {@link RoutineViewHolder} and initializes some
	 * private fields to be used by RecyclerView
	 */
	@Override
	public RoutineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.list_row_mirutina, parent, false);

		return new RoutineViewHolder(v);
	}

	// allows clicks events to be caught
	public void setClickListener(RoutineAdapter.OnItemClickListener itemClickListener) {
		this.clickListener = itemClickListener;
	}

	// implemented by the caller to respond to click events
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/*
	 * Return the size of the dataset
	 */
	@Override
	public int getItemCount() {
		return this.exercises.size();
	}

}
