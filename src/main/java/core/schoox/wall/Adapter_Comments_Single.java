/*
 * Shows the comments of one stream item in a list, with a single placeholder row when there are
 * none. getCount records whether the list is empty, and getItemViewType reads that flag to choose
 * between the placeholder layout and the comment row layout, so ListView's call to getCount has to
 * come before them. A tap on a comment's like button flips that comment's liked state and count at
 * once and redraws the list. It then starts an UpdateComment task that sends the change to the
 * server. When the reply parses, the task writes the server's count and header back into the same
 * S_Comment and redraws again.
 */
package core.schoox.wall;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.JsonParser;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class Adapter_Comments_Single extends ArrayAdapter<S_Comment> {
    private Activity context;
    private ArrayList<S_Comment> commentList;
    private LayoutInflater inflater;
    /**
     * Set as a side effect of getCount and read by getItemViewType; true only while commentList is
     * empty.
     */
    private boolean noCommentMode = false;
    private boolean alloComment;
    private Adapter_Comments_Single thisAdapter;
    private JsonParser parser;

    Adapter_Comments_Single(Activity a, int textViewResourceId, S_Stream stream) {
        super(a, textViewResourceId, stream.getCommentList());
        context = a;
        // Decides whether the empty-state container in the placeholder row is visible.
        alloComment = stream.allowComment();
        commentList = stream.getCommentList();
        thisAdapter = this;
        inflater = (a.getLayoutInflater());
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so the placeholder can be drawn: 0 comments gives a
        // count of 1, and 4 comments a count of 4.
        if (commentList.size() == 0){
            noCommentMode = true;
            return 1;//show no comment view
        }else{
            noCommentMode = false;
            return commentList.size();
        }
    }

    @Override
    public int getViewTypeCount() {
        // There are two layouts, placeholder and comment row, so ListView only hands back a
        // recycled view of the matching type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the placeholder, and it applies only to position 0 while noCommentMode is set.
        if(position == 0 && noCommentMode)
            return 0;
        else
            return 1;
    }
    @Override
    public View getView(int i, View v, ViewGroup parent) {
        View rowView;
        ViewHolder viewHolder;
        ViewHolderEmpty emptyHolder;

        // A new view is inflated for the row's type and its holder is stored as the view's tag. A
        // recycled view already carries the holder for that same type.
        if (v == null) {
            int type = getItemViewType(i);
            if(type ==0){
                rowView = inflater.inflate(R.layout.view_no_comment, null);
                emptyHolder = new ViewHolderEmpty();
                emptyHolder.setEmptyState((LinearLayout)rowView.findViewById(R.id.empty_state_container));
                emptyHolder.setTvEmptyState((TextView)rowView.findViewById(R.id.empty_state_text_view));
                // When comments are not allowed, the whole empty-state container is hidden and the
                // row shows nothing.
                int visibility = alloComment ? View.VISIBLE : View.GONE;
                emptyHolder.getEmptyState().setVisibility(visibility);
                rowView.setTag(emptyHolder);
            }else{
                rowView = inflater.inflate(R.layout.comment_row, null);
                rowView.setPadding(Utils.dp(context, 8), 0, Utils.dp(context, 8), 0);
                // configure view holder
                viewHolder = new ViewHolder();
                viewHolder.setUserName( (TextView) rowView.findViewById(R.id.user_name) );
                viewHolder.setCommentText( (TextView) rowView.findViewById(R.id.comment) );
                viewHolder.time = (TextView) rowView.findViewById(R.id.time_header);
                viewHolder.like = (Button) rowView.findViewById(R.id.like_and_header);
                viewHolder.photo = (RoundedImageView) rowView.findViewById(R.id.user_image);
                rowView.setTag(viewHolder);
            }
        }else{
            rowView = v;
        }

        // Binding runs on every call, for new and recycled views alike, so every value below is
        // reset from the current comment.
        int type = getItemViewType(i);
        if(type ==0){
            emptyHolder = (ViewHolderEmpty) rowView.getTag();
            emptyHolder.getTvEmptyState().setText(Utils.getMobileText("No comments to show"));
        }else{
            S_Comment comment = commentList.get(i);
            viewHolder = (ViewHolder) rowView.getTag();
            viewHolder.getUserName().setText(comment.getName());
            Utils.addUrlEnabledMessage(viewHolder.getCommentText(), comment.getCommentText(), true);
            viewHolder.time.setText(comment.getDateAdd());
            // The label is the likes header, an exclamation mark and the count in parentheses; a
            // header H with 3 likes reads H! (3).
            viewHolder.like.setText(comment.getLikesHeader() + "! (" + comment.getLikes() + ")");
            LikeDescription likeDescription = new LikeDescription();
            likeDescription.comment = comment;
            // The tag carries the comment, so the click handler acts on the comment bound to the
            // button at click time.
            viewHolder.like.setTag(likeDescription);
            viewHolder.like.setSelected(comment.isLiked());
            viewHolder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LikeDescription likeDescription1 = (LikeDescription) view.getTag();
                    SharedPreferences prefs = context.getSharedPreferences("schooxAuth",
                            Context.MODE_PRIVATE);
                    // The likeStatus sent is the state before the click: 1 when the comment is
                    // already liked (an unlike), 0 when it is not.
                    int action = likeDescription1.comment.isLiked() ? 1 : 0;
                    String url = Utils.proxyDomain + "stream/wall.php?commentId=" + likeDescription1.comment.getId() + "&likeStatus="
                            + action + "&type=likeComment&user=" + prefs.getString("userid","") + "&wall=all";

                    // The count changes before the server replies; a liked comment with 5 likes
                    // drops to 4 and becomes unliked at once. The reply later overwrites the
                    // count.
                    if (action != 0) {//unliking comment
                        likeDescription1.comment.setLikes(likeDescription1.comment.getLikes() - 1);
                        new UpdateComment((Button) view, likeDescription1.comment).execute(url);
                    } else {// liking comment
                        likeDescription1.comment.setLikes(likeDescription1.comment.getLikes() + 1);
                        new UpdateComment((Button) view, likeDescription1.comment).execute(url);
                    }
                    // This toggle comes after the URL is built, so the request still holds the old
                    // state.
                    likeDescription1.comment.setLiked(!likeDescription1.comment.isLiked());
                    view.setTag(likeDescription1);
                    getThisAdapter().notifyDataSetChanged();
                }
            });
            // A null or empty photo URL shows the default image. Setting it explicitly keeps a
            // recycled row from showing another user's picture.
            if ((comment.getPhoto() == null || comment.getPhoto().isEmpty())) {
                viewHolder.photo.setImageResource(R.drawable.no_user_image);
            } else {
                Picasso.get().load(comment.getPhoto()).into(viewHolder.photo);
            }
        }

        return rowView;
    }

    private class ViewHolder {
        private TextView userName,commentText;
        protected Button like;
        protected TextView time;
        protected RoundedImageView photo;

        private TextView getCommentText() {
            return commentText;
        }

        private void setCommentText(TextView commentText) {
            this.commentText = commentText;
        }

        private TextView getUserName() {
            return userName;
        }

        private void setUserName(TextView commentUser) {
            this.userName = commentUser;
        }
    }

    private class ViewHolderEmpty {
        private TextView tvEmptyState;
        private LinearLayout emptyState;

        private LinearLayout getEmptyState() {
            return emptyState;
        }

        private TextView getTvEmptyState() {
            return tvEmptyState;
        }

        private void setEmptyState(LinearLayout emptyState) {
            this.emptyState = emptyState;
        }

        private void setTvEmptyState(TextView tvEmptyState) {
            this.tvEmptyState = tvEmptyState;
        }
    }

    private class LikeDescription {
        S_Comment comment;
    }

    /**
     * Sends one like or unlike request and applies the server's reply to the comment and to the
     * clicked button.
     */
    private class UpdateComment extends AsyncTask<String, Void, String> {
        String url;
        Button like;
        S_Comment comment;

        UpdateComment(Button like, S_Comment comment) {
            this.like = like;
            this.comment = comment;
        }

        @Override
        protected String doInBackground(String... strings) {
            url = strings[0];
            // Runs off the main thread. A null page is passed on as null, meaning there is nothing
            // to apply.
            String page = Utils_Network.INSTANCE.doGetRequest(url, true);
            if (page == null) {
                return null;
            }
            return page;
        }

        @Override
        protected void onPostExecute(String pageContent) {
            // With no reply, the count and liked state already set by the click stay as they are.
            if (pageContent == null) {
                return;
            }

            try {
                JSONObject object = new JSONObject(pageContent);
                String buttonText;
                // A likeStatus of 1 in the reply picks the Unlike template, any other value the
                // Like one. The likes value is filled in after a bullet, so 6 likes inserts " •
                // 6".
                if (object.getInt("likeStatus") == 1) {
                    buttonText = String.format(Utils.getMobileText("Unlike %s"), " • " + object.getString("likes"));
                } else {
                    buttonText = String.format(Utils.getMobileText("Like %s"), " • " + object.getString("likes"));
                }
                like.setText(buttonText);


                // The server's likes and likesHeader replace the local values. The redraw then
                // rebinds the row from the comment, which sets the button label again.
                comment.setLikes(Integer.parseInt(object.getString("likes")));
                comment.setLikesHeader(object.getString("likesHeader"));
                getThisAdapter().notifyDataSetChanged();
            } catch (JSONException e) {
                // A reply that is not valid JSON or lacks a field is logged and the task
                // cancelled. Fields applied before the failing one stay applied.
                Utils.log(e);
                cancel(true);
            }
        }
    }

    /**
     * Gives the inner task and the anonymous click listener the adapter on which to call
     * notifyDataSetChanged.
     */
    private Adapter_Comments_Single getThisAdapter() {
        return thisAdapter;
    }
}
