/*
 * Shows a list of recipients, one row each, with the name and, when Utils.sanitizeString gives a
 * non-null photo value, a rounded image loaded by Picasso. Tapping the image passes that
 * recipient's id to the optional ActionListener. The list comes from setItems, which does not
 * notify the view, so the caller refreshes it. getItemCount and onBindViewHolder read the list
 * directly, so it must be set before the RecyclerView lays out.
 */
package core.schoox.announcements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import java.util.List;

public class Adapter_Recipients extends RecyclerView.Adapter<Adapter_Recipients.ViewHolder>
{
	private ActionListener listener;

	public Adapter_Recipients(ActionListener listener)
	{
		this.listener = listener;
	}

	/**
	 * With no listener, image taps reach the null check in onClick and do nothing.
	 */
	public Adapter_Recipients()
	{
	}

	private List<S_Recipient> items;

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		Context context = parent.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.row_recipient, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position)
	{
		S_Recipient recipient = items.get(position);
		holder.text.setText(recipient.getName());

		// A null result means there is no usable photo, and the else branch hides the image.
		if (Utils.sanitizeString(recipient.getPhoto()) != null)
		{
			Picasso.get()
				.load(recipient.getPhoto())
				.error(R.drawable.no_user_image)
				.into(holder.userImage);
			holder.userImage.setVisibility(View.VISIBLE);
			// The id is kept on the view, so the one listener reads the id of whatever row the
			// view holds now.
			holder.userImage.setTag(recipient.getId());
			holder.userImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					long userId = (long) v.getTag();
					if (listener != null)
						listener.onUserSelected(userId);
				}
			});
		}
		else
		{
			// Recycled rows may have shown a photo before, so the image is hidden explicitly; GONE
			// also frees its space.
			holder.userImage.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	public List<S_Recipient> getItems()
	{
		return items;
	}

	public void setItems(List<S_Recipient> items)
	{
		this.items = items;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		private TextView text;
		private RoundedImageView userImage;

		public ViewHolder(View view)
		{
			super(view);
			text = view.findViewById(R.id.text);
			userImage = view.findViewById(R.id.user_image);
		}
	}

	interface ActionListener
	{
		void onUserSelected(long id);
	}
}
