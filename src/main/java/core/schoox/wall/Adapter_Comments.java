/*
 * Fills comment rows from a shared list of S_Comment and reuses rows through a ViewHolder kept in
 * each row's tag. The like button updates the comment's liked flag and count at once, then sends a
 * GET in UpdateComment; the reply rewrites the button text and stores the server's count and
 * header. The delete button shows only for deletable comments or the signed-in user's own
 * comments, and a tap hands the id to the activity's deleteComment. removeComment edits the same
 * list the adapter was built on.
 */
package core.schoox.wall;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class Adapter_Comments extends ArrayAdapter<S_Comment> {

	private Activity_Comments context;
	private ArrayList<S_Comment> commentList;
	private ListView list;
	private Adapter_Comments thisAdapter;

	Adapter_Comments(Activity_Comments context, int layoutResourceId, ArrayList<S_Comment> commentList, ListView list) {
		super(context, layoutResourceId, commentList);
		this.context = context;
		this.commentList = commentList;
		this.list = list;
		thisAdapter = this;
	}

	private class ViewHolder {
		private TextView userName;
		private TextView commentText;
		protected TextView time;
		protected Button like;
		protected RoundedImageView photo;
		private TextView deleteButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		LayoutInflater inflater = context.getLayoutInflater();

		// Inflates only when there is no recycled row. Both paths then read the holder back from
		// the row's tag.
		if (row == null) {
			row = inflater.inflate(R.layout.comment_row, null);
			holder = new ViewHolder();
			holder.userName = (TextView) row.findViewById(R.id.user_name);
			holder.commentText = (TextView) row.findViewById(R.id.comment);
			holder.time = (TextView) row.findViewById(R.id.time_header);
			holder.like = (Button) row.findViewById(R.id.like_and_header);
			holder.photo = (RoundedImageView) row.findViewById(R.id.user_image);
			holder.deleteButton = (TextView) row.findViewById(R.id.delete_button);

			row.setTag(holder);
			
		}
		holder = (ViewHolder) row.getTag();
		
		S_Comment comment = commentList.get(position);

		holder.userName.setText(comment.getName());
		Utils.addUrlEnabledMessage(holder.commentText, comment.getCommentText(), true);
		
		// Shows delete when the server allows it or the comment's author matches the stored user
		// id, ignoring case; getUserId must not be null.
		if ( comment.isCanDelete() || comment.getUserId().equalsIgnoreCase(Utils.getAuthSettings(context).getString("userid", ""))) {
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			holder.deleteButton.setVisibility(View.GONE);
		}
		
		holder.time.setText(comment.getDateAdd());

		// Initial label is header, "! ", then the count; for example, a "Like" header with 3 likes
		// reads "Like! 3".
		holder.like.setText(comment.getLikesHeader() + "! " + comment.getLikes());

		// The position goes in the button's tag because recycled rows reuse the button; the click
		// reads the position back from the view's tag.
		LikeDescription likeDescription = new LikeDescription();
		likeDescription.position = position;
		holder.like.setTag(likeDescription);

		holder.like.setSelected( comment.isLiked() );

		holder.like.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Button like = (Button) v ;
				final int pos = ((LikeDescription) v.getTag()).position;
				final SharedPreferences settings = context.getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
				boolean isLiked = commentList.get(pos).isLiked();
				
				// likeStatus carries the state before the toggle: 1 when the comment is currently
				// liked (unliking), 0 when liking.
				String url = Utils.proxyDomain + "stream/wall.php?commentId="+commentList.get(pos).getId()+"&likeStatus="+(isLiked?1:0)+"&type=likeComment" +
						"&user="+settings.getString("userid", "")+"&wall=all";
				// Changes the flag, selection and count before the reply arrives; for example, a
				// liked comment with 5 likes becomes unliked with 4.
				if ( isLiked ) { 
					commentList.get(pos).setLiked(false);
					like.setSelected(false);
					commentList.get(pos).setLikes( commentList.get(pos).getLikes() - 1);
					new UpdateComment(like, commentList.get(pos)).execute(url);
				} else {
					commentList.get(pos).setLiked(true);
					like.setSelected(true);
					commentList.get(pos).setLikes( commentList.get(pos).getLikes() + 1);
					new UpdateComment(like, commentList.get(pos)).execute(url);
					
				}
			}
			
		});
		
		holder.deleteButton.setText(Utils.getMobileText("Delete"));
		holder.deleteButton.setTextColor(ContextCompat.getColor(context, R.color.exam_red));
		holder.deleteButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.trash, 0, 0, 0);
		// Uses the position captured in this binding to pick the comment to delete.
		holder.deleteButton.setOnClickListener((view)-> context.deleteComment(commentList.get(position).getId()));

		// A null or empty photo URL shows the placeholder image instead.
		if (comment.getPhoto() != null && !comment.getPhoto().isEmpty()) {
			Picasso.get().load(comment.getPhoto()).into(holder.photo);
		} else {
			holder.photo.setImageResource(R.drawable.no_user_image);
		}

		return row;
	}

	private class LikeDescription {
		int position;
	}

	private class UpdateComment extends AsyncTask<String, Void, String> {

		Button like;
		S_Comment comment;
		String url;

		UpdateComment(Button like, S_Comment comment) {
			this.like = like;
			this.comment = comment;
		}

		@Override
		protected String doInBackground(String... params) {

			url = params[0];

			return Utils_Network.INSTANCE.doGetRequest(url, true);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null reply leaves the local change in place; a JSON error is only logged.
			if ( result != null ) {
				try {
					JSONObject jo = new JSONObject(result);
					int likeStatus = jo.getInt("likeStatus");

					// For example, likes "4" with likeStatus 0 fills "Like %s" to give "Like  •
					// 4".
					String likeText = " \u2022 " + jo.getString("likes");

					String likeString="";

					if ( likeStatus == 1 ) {
						likeString = String.format(Utils.getMobileText("Unlike %s"), likeText);
					} else {
						likeString = String.format(Utils.getMobileText("Like %s"), likeText);
					}

					like.setText(likeString);


					// The server's count replaces the local change made on click.
					comment.setLikes(Integer.parseInt(jo.getString("likes")));
					comment.setLikesHeader(jo.getString("likesHeader"));

				} catch (JSONException e) {
					Utils.log(e);
				}
			}
		}

	}

	/**
	 * Removes only the first comment with a matching id; if none match, the list is left
	 * unchanged. The adapter is not notified here.
	 */
	void removeComment( int id ) {
		for ( int i = 0; i < commentList.size(); i++ ) {
			if (commentList.get(i).getId() == id){
				commentList.remove(i);
				break;
			}
		}
	}
}
