/*
 * Lists supplemental materials, with an optional trailing loader row. Each row shows a thumbnail,
 * a title, a lecture or course line, an optional description and an optional download button. Taps
 * on the row or on the button are forwarded to an ActionListener, along with the S_Supplemental
 * stored in the tapped view's tag. setDate swaps the list, and setLoading toggles the loader row;
 * both refresh the whole list.
 */
package core.schoox.curricula;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.supplemental_materials.S_Supplemental;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_CurriculumSupplementalMaterials extends RecyclerView.Adapter {

	/**
	 * Starts empty, so getItemCount works before setDate is called.
	 */
	private ArrayList<S_Supplemental>  materials                              = new ArrayList<S_Supplemental>();


	private static final int                 ITEM_NORMAL = 0;
	private static final int                 ITEM_LOADER = 1;
	private              ActionListener listener;

	private boolean isLoading = false;

	public interface ActionListener {
		void onDownloadPressed(S_Supplemental s_supplemental);
		void onItemSelected(S_Supplemental s_supplemental);
	}
	public Adapter_CurriculumSupplementalMaterials(ActionListener listener) {
		this.listener = listener;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int  position) {

		if(holder instanceof ViewHolder) {
			ViewHolder viewHolder = (ViewHolder) holder;

			final Context context = holder.itemView.getContext();

			final S_Supplemental supplemental = materials.get(position);

			// Rows are inflated without a parent, so full-width layout params are set here on
			// every bind.
			holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			//material image
			if(supplemental.getThumb()!=null && Utils.sanitizeString(supplemental.getThumb())!=null){
				// The placeholder shows while Picasso loads the thumbnail URL.
				Picasso.get().load(supplemental.getThumb()).placeholder(R.drawable.supplemental_materials_default_image).into(viewHolder.image);
			}else{
				// Cancels any load still pending for a recycled image view, so a previous row's
				// thumbnail cannot arrive after the default image is set.
				Picasso.get().cancelRequest(viewHolder.image);
				viewHolder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.supplemental_materials_default_image));
			}

			//material title
			viewHolder.tvTitle.setText(supplemental.getTitle());

			// The lecture name wins over the course name. When neither passes
			// Utils.sanitizeString, the line is cleared, so a recycled row keeps no stale text.
			if(Utils.sanitizeString(supplemental.getLectureName()) !=null){
				viewHolder.tvLecture.setText(String.format(Utils.getMobileText("Lecture: %s"), supplemental.getLectureName()));
			}else if(Utils.sanitizeString(supplemental.getCourseName()) !=null){
				viewHolder.tvLecture.setText(String.format(Utils.getMobileText("Course: %s"), supplemental.getCourseName()));
			}else{
				viewHolder.tvLecture.setText("");
			}

			// Visibility and text are set in both branches, because recycled rows may carry an
			// earlier item's description.
			if(Utils.sanitizeString(supplemental.getDescription())!=null){
				viewHolder.tvDescription.setVisibility(View.VISIBLE);
				viewHolder.tvDescription.setText(supplemental.getDescription());
			}else{
				viewHolder.tvDescription.setVisibility(View.GONE);
				viewHolder.tvDescription.setText("");
			}
			// The button shows only when getDownload passes Utils.sanitizeString and is not the
			// text "false" (in any letter case).
			if(Utils.sanitizeString(supplemental.getDownload())!=null && !supplemental.getDownload().equalsIgnoreCase("false")){
				viewHolder.downloadButton.setVisibility(View.VISIBLE);
			}else{
				viewHolder.downloadButton.setVisibility(View.GONE);
			}

			// The item travels with the view through its tag, so each handler reads the item bound
			// at click time instead of capturing the position.
			viewHolder.downloadButton.setTag(supplemental);
			viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					S_Supplemental supplementalClicked = (S_Supplemental) v.getTag();
					listener.onDownloadPressed(supplementalClicked);
				}
			});

			holder.itemView.setTag(supplemental);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					S_Supplemental supplementalClicked = (S_Supplemental) v.getTag();
					listener.onItemSelected(supplementalClicked);
				}
			});

		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View               view;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// The layout is inflated with a null root, which is why onBindViewHolder sets the layout
		// params itself.
		view = inflater.inflate(viewType == ITEM_NORMAL ? R.layout.curriculum_supplemental_materials_item : R.layout.list_loader_item, null);

		return   viewType == ITEM_NORMAL ? new ViewHolder(view) : new  LoaderViewHolder(view);
	}

	@Override
	public int getItemViewType(int position) {
		// The last row is the loader only while isLoading is true; otherwise every row is a
		// material.
		return isLoading && position == getItemCount()-1 ? ITEM_LOADER : ITEM_NORMAL;
	}


	public class ViewHolder extends RecyclerView.ViewHolder {

		private RoundedImageView        image;
		private TextView                tvTitle,tvLecture, tvDownload, tvDescription;
		private LinearLayout            downloadButton;

		public ViewHolder(View view) {
			super(view);

			this.image = (RoundedImageView) view.findViewById(R.id.supplemental_materials_image);
			this.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			this.tvLecture = (TextView) view.findViewById(R.id.tv_lecture);
			this.tvDescription = (TextView) view.findViewById(R.id.tv_description);
			this.downloadButton = (LinearLayout) view.findViewById(R.id.download_button);
			this.tvDownload = (TextView) view.findViewById(R.id.tv_download);

			tvDownload.setText(Utils.getMobileText("Download"));

		}
	}
	public class LoaderViewHolder extends RecyclerView.ViewHolder {

		public LoaderViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Keeps the given list by reference and redraws all rows.
	 */
	public void setDate(ArrayList<S_Supplemental> materials) {
		this.materials = materials;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Adds the loader row on top of the material count.
		return materials.size() + (isLoading()?1:0);
	}

	/**
	 * Unlike the parent steps adapter, this notifies right away, so the loader row appears or
	 * disappears at once.
	 */
	public void setLoading(boolean loading) {
		this.isLoading = loading;
		notifyDataSetChanged();
	}
	public boolean isLoading() {
		return isLoading;
	}
}
