/*
 * Binds a list of file attachments to rows that show the original file name and an icon chosen
 * from the MIME type, and reports taps on a row's delete button to the listener given at
 * construction. The adapter does not remove the item itself. Callers read and replace the list
 * through getItems and setItems.
 */
package core.schoox.course_card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils_File;

import java.util.ArrayList;

public class Adapter_CourseAnnouncementAttachments extends
		RecyclerView.Adapter<Adapter_CourseAnnouncementAttachments.ViewHolder>{
	
	public interface ActionListener {
		public void onDelete(S_FileAttachment fileItem);
	}

	private ArrayList<S_FileAttachment> items = new ArrayList<S_FileAttachment>();
	private final ActionListener listener;
	
	public Adapter_CourseAnnouncementAttachments(ActionListener l) {
		this.listener = l;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(Adapter_CourseAnnouncementAttachments.ViewHolder holder, int position) {
		final S_FileAttachment item = items.get(position);
		
		holder.fileName.setText(item.original);
		holder.fileType.setImageResource(Utils_File.getTypeIconResourceId(item.mimeType));
		// A new click listener is set on each bind, so a recycled row reports the item it
		// currently shows.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDelete(item);
			}
		});
		
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.row_cource_announcement_attachment,
						parent, false);
		return new ViewHolder(itemView);
	}
	
	class ViewHolder extends RecyclerView.ViewHolder {
		TextView fileName;
		ImageView fileType;
		ImageButton delete;
		
		public ViewHolder(final View view) {
			super(view);
			
			fileName = (TextView) view.findViewById(R.id.file_name_text_view);
			fileType = (ImageView) view.findViewById(R.id.file_type_image_view);
			delete = (ImageButton) view.findViewById(R.id.delete_button);
		}
	}

	public ArrayList<S_FileAttachment> getItems() {
		return items;
	}

	/**
	 * The list reference is swapped with no notify call here, so rows refresh only after one of
	 * the notify methods is called.
	 */
	public void setItems(ArrayList<S_FileAttachment> items) {
		this.items = items;
	}
}
