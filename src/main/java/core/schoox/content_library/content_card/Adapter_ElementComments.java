/*
 * Binds S_Comment items to rows showing the author's photo, name, formatted date, link-enabled
 * comment text and an optional delete button. Tapping delete passes the comment id to an
 * ActionListener. setData must run before the RecyclerView asks for the item count, because the
 * list field starts unset. The loading flag is only stored and exposed here; callers decide what
 * it means.
 */
package core.schoox.content_library.content_card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.Date;

public class Adapter_ElementComments extends RecyclerView.Adapter {
    private ArrayList<S_Comment> comments;
    private S_Comment comment;
    private ViewHolder viewHolder;
    /**
     * Only written and read through setLoading and isLoading; nothing in this adapter checks it.
     */
    private boolean isLoading;
    private ActionListener listener;
    private Context context;

    public Adapter_ElementComments(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        viewHolder = (ViewHolder) holder;
        S_Comment comment = this.comment = comments.get(position);

        // Picasso shows no_user_image while the photo loads and keeps it if the load fails.
        Picasso.get().load(comment.getPhoto()).error(R.drawable.no_user_image).placeholder(R.drawable.no_user_image).into(viewHolder.usersImage);
        viewHolder.usersName.setText(comment.getUser());

        // Parses the comment date with the fifth RFC 3339 pattern (index 4) before formatting it
        // for display.
        Date date = Utils_DateTime.parseDateFromString(comment.getDate(), Utils_DateTime.RFC_3339_VARIANTS[4]);

        viewHolder.usersDate.setText(Utils_DateTime.getDateTimeFormatted(date));
        Utils.addUrlEnabledMessage(viewHolder.usersComment, comment.getComment(), true);

        // The delete button appears only for comments whose isDelete flag is true; otherwise it is
        // removed from layout with GONE.
        viewHolder.usersDeleteButton.setVisibility(comment.isDelete() ? View.VISIBLE : View.GONE);
        // The position is stored on the button so the click handler can look up the comment id at
        // tap time.
        viewHolder.usersDeleteButton.setTag(position);
        viewHolder.usersDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                listener.onCommentDelete(comments.get(position).getId());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_card_comment_row, null);
        this.context = parent.getContext();

        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView usersImage;
        private TextView usersName;
        private TextView usersDate;
        private TextView usersComment;
        private Button usersDeleteButton;

        public ViewHolder(View v) {
            super(v);

            usersImage = (ImageView) v.findViewById(R.id.users_image);
            usersName = (TextView) v.findViewById(R.id.users_name);
            usersDate = (TextView) v.findViewById(R.id.users_date);
            usersComment = (TextView) v.findViewById(R.id.users_comment);
            usersDeleteButton = (Button) v.findViewById(R.id.users_delete_comment_button);

            // The localized label is set once per holder, not on every bind.
            usersDeleteButton.setText(Utils.getMobileText("Delete"));

        }
    }

    public interface ActionListener {
        void onCommentDelete(int commentId);
    }

    /**
     * Stores the caller's list reference and refreshes all rows.
     */
    public void setData(ArrayList<S_Comment> comments) {
        this.comments = comments;
        this.notifyDataSetChanged();
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

}
