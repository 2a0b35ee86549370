/*
 * Lists category blocks as rows with a name and an optional academy image, and marks the selected
 * one with a shadow and an arrow. A single shared click listener reads the row's position from its
 * tag, records that block as selected, reports it through OnBlockListener and rebinds every row so
 * the marker moves.
 */
package core.schoox.content_library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_CategoryBlocks extends RecyclerView.Adapter<Adapter_CategoryBlocks.ViewHolder> {
	private ArrayList<S_CategoryBlock> blocks;
	private Context context;

	/**
	 * Must be non-null, since each bind compares its id and type against the row's block.
	 */
	private S_CategoryBlock selectedBlock;

	private OnBlockListener listener;

	Adapter_CategoryBlocks(Context context, ArrayList<S_CategoryBlock> blocks, S_CategoryBlock selectedBlock, OnBlockListener listener) {
		this.blocks = blocks;
		this.selectedBlock = selectedBlock;
		this.context = context;
		this.listener = listener;
	}

	interface OnBlockListener {
		void onBlockSelected(S_CategoryBlock block);
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView academyImage;
		FrameLayout imageFrame;
		TextView name;
		RelativeLayout root;
		/**
		 * Indicates if the current item is selected or not
		 */
		ImageView arrow;
		View shadow;

		public ViewHolder(View v) {
			super(v);
			academyImage = (ImageView) v.findViewById(R.id.academy_image);
			imageFrame = (FrameLayout) v.findViewById(R.id.image_frame);
			name = (TextView) v.findViewById(R.id.name);
			shadow = v.findViewById(R.id.shadow);
			arrow = (ImageView) v.findViewById(R.id.arrow);
			root = (RelativeLayout) v.findViewById(R.id.row_root);
		}
	}

	@Override
	public int getItemCount() {
		return blocks.size();
	}

	/**
	 * Shared by all rows; relies on onBindViewHolder tagging each root with its current position.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final int position = (Integer) v.getTag();
			selectedBlock = blocks.get(position);
			listener.onBlockSelected(blocks.get(position));
			notifyDataSetChanged();
		}
	};

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		S_CategoryBlock categoryBlock = blocks.get(position);

		if (categoryBlock.getAcademyImage() != null && !categoryBlock.getAcademyImage().isEmpty() ) {
			holder.imageFrame.setVisibility(View.VISIBLE);
			holder.academyImage.setVisibility(View.VISIBLE);
			// The default image is set before Picasso loads, so a recycled row does not show
			// another block's image while the download runs.
			holder.academyImage.setImageResource(R.drawable.default_academy);
			Picasso.get().load(categoryBlock.getAcademyImage()).into(holder.academyImage);
		} else {
			holder.imageFrame.setVisibility(View.GONE);
		}
		holder.name.setText(categoryBlock.getName());

		holder.root.setTag(position);
		holder.root.setOnClickListener(clickListener);

		// Blocks are matched by id together with type, compared ignoring case, so blocks of
		// different types that share an id are not both marked.
		if (categoryBlock.getId() == selectedBlock.getId() && categoryBlock.getType().equalsIgnoreCase(selectedBlock.getType())) {
			holder.shadow.setVisibility(View.VISIBLE);
			holder.arrow.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the marker's space, so the row layout does not shift when the
			// selection moves.
			holder.shadow.setVisibility(View.INVISIBLE);
			holder.arrow.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.side_category_row, null, false);
		return new ViewHolder(v);
	}
}
