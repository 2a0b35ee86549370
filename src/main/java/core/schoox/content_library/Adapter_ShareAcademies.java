/*
 * Lists academies, each with a name, logo and an optional checkbox, for choosing where to share. A
 * row's checkbox state is not stored here but recomputed on each bind by matching its academy ID
 * against the selected list, which is held by reference. Tapping a row asks the listener to add or
 * remove that academy according to the shown checkbox, then redraws the list, so the box changes
 * only if the selected list was updated before the redraw.
 */
package core.schoox.content_library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.utils.ImageLoader;
import core.schoox.utils.ScaledImageView;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_ShareAcademies extends RecyclerView.Adapter<Adapter_ShareAcademies.ViewHolder> {

	private ArrayList<S_Academy>      selected;
	private final boolean             showCheckBoxes;
	private ImageLoader               imageLoader;
	private OnAcademySelectedListener listener;
	private ArrayList<S_Academy>      list;
	private Adapter_ShareAcademies    thisAdapter;
	private final Context             context;

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		holder.position = position;
		// The box reflects the selected list even when showCheckBoxes hides it, and a tap still
		// reads it to choose between add and remove.
		holder.checkBox.setChecked(contains(list.get(position).getAcademyID()));
		holder.checkBox.setVisibility(showCheckBoxes ? View.VISIBLE : View.GONE);
		// Clears the image left by any earlier row before the branch sets the Schoox drawable or
		// asks the loader for the logo.
		holder.image.setImageResource(R.drawable.default_academy);

		// The Me in Schoox entry uses a fixed drawable and a translated label instead of its own
		// name and logo.
		if (list.get(position).isMeInSchoox()) {
			holder.image.setImageResource(R.drawable.schoox);
			holder.name.setText(Utils.getMobileText("Me in Schoox"));
		}
		else {
			holder.name.setText(list.get(position).getAcademyName());
			imageLoader.DisplayImage(list.get(position).getLogo(), holder.image);
		}

		holder.mView.setTag(holder);
		holder.mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener a tap does nothing at all, not even a redraw.
				if (listener != null) {
					ViewHolder holder = (ViewHolder) v.getTag();
					if (holder.checkBox.isChecked()) {
						listener.onAcademyRemoved(list.get(holder.position));
					}
					else {
						// position is the value captured at this bind; holder.position was set to
						// the same value above.
						listener.onAcademySelected(list.get(holder.position), position);
					}
					thisAdapter.notifyDataSetChanged();
				}
			}

		});

		holder.disabledOverlay.setVisibility(View.GONE);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_person_row, parent, false);
		ViewHolder viewHolder = new ViewHolder(v);
		return viewHolder;
	}

	public Adapter_ShareAcademies(Context context, ArrayList<S_Academy> list, OnAcademySelectedListener listener, ArrayList<S_Academy> selected, boolean showCheckBoxes) {
		this.list = list;
		this.listener = listener;
		this.selected = selected;
		this.thisAdapter = this;

		imageLoader = new ImageLoader(context, false);
		this.context = context;

		this.showCheckBoxes = showCheckBoxes;
	}

	/**
	 * Linear scan by academy ID, run once per bound row; an empty selected list leaves every box
	 * unchecked.
	 */
	private boolean contains(int ID) {
		for (int i = 0; i < selected.size(); i++) {
			if (selected.get(i).getAcademyID() == ID) {
				return true;
			}
		}
		return false;
	}

	public interface OnAcademySelectedListener {

		void onAcademySelected(S_Academy Academy, int position);

		void onAcademyRemoved(S_Academy Academy);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		public View mView;
		public CheckBox checkBox;
		public ScaledImageView image;
		public TextView name;
		public int position;
		public FrameLayout disabledOverlay;

		public ViewHolder(View view) {
			super(view);
			mView = view;
			checkBox = view.findViewById(R.id.check_box);
			image = view.findViewById(R.id.profile_image);
			name = view.findViewById(R.id.name);
			disabledOverlay = view.findViewById(R.id.disabled_overlay);
		}

		@Override
		public String toString() {
			return super.toString() + " '" + name.getText() + "'";
		}
	}
}
