/*
 * Shows one wall post's likes row and its comments, and lets the user like or unlike the post, add
 * comments and delete them. onCreate reads the post, wall flag and group id from the intent or
 * from saved state, and derives the wall and id query fragments that every request URL appends.
 * fromWall then draws the likes row from the post it was given and starts GetComments to reload
 * the post from the server. The background tasks GetComments, UpdateStream, PostComments and
 * DeleteComment call the wall endpoint and, on the UI thread, replace or change the shared stream
 * field and adapter before redrawing. Deleting goes through a confirmation dialog whose answer
 * arrives in onDialogActionClicked.
 */
package core.schoox.wall;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.ImageLoader;
import core.schoox.utils.JsonParser;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxMentionableEditText;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

public class Activity_Comments extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener {
    /**
     * Stays null until a non-empty comment list loads or a first comment is posted; UpdateStream
     * only rebuilds it when it already exists.
     */
    Adapter_Comments adapter;
    Button postButton;
    /**
     * The post on screen. Each successful server reload replaces it, and likeListener flips its
     * like status locally before the server replies.
     */
    private S_Stream stream;
    private RelativeLayout postContainer;
    private ProgressBar progressBar;
    private Button emptyButton;
    private Activity_Comments thisActivity;
    private TextView likesTitle;
    private TextView commentsTitle;
    private ImageLoader imageLoader;
    private SchooxMentionableEditText commentField;
    private View listLine;
    private ListView commentsLV;
    private LinearLayout likeLinear;
    private LinearLayout noLikeLinear;
    private View commentsLine1;
    private SharedPreferences settings;
    /**
     * Set once in onCreate and appended to every request URL, together with idString, so that all
     * calls target the same wall.
     */
    private String wallString;
    /**
     * Empty for the personal wall; otherwise "&theId=" followed by the group or academy id.
     */
    private String idString;
    private boolean myWall;
    /**
     * 0 (also the default when the extra is absent) means the post is not on a group wall.
     */
    private int groupId;

    /**
     * Builds an insertComment request from the field's text and the post id, then posts it in the
     * background.
     */
    private View.OnClickListener postListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // An empty field sends nothing and leaves the keyboard open.
            if (commentField.getText().length() > 0) {
                try {
                    // Mentions are put in their URL form first, then URL-encoded as UTF-8, so
                    // spaces or '&' in the message cannot break the query string.
                    String url = Utils.proxyDomain
                            + "stream/wall.php?postId="+stream.getId() + "&text="
                            + URLEncoder.encode(Utils.textWithURLFormattedMentions(commentField), "UTF-8") + "&type=insertComment"
                            + wallString + idString + "&user=" +  settings.getString("userid", "");
                    hideKeyboard();
                    new PostComments().execute(url);
                    Utils.sendGAAction((Application_Schoox) thisActivity.getApplication(), "social", "wall", "comment");

                } catch (UnsupportedEncodingException e) {
                    Utils.log(e);
                }
            }
        }
    };
    /**
     * Sends the like change and then re-fetches the post. The request carries the status from
     * before the tap: a liked post sends likeStatus=1 and its icon turns unselected.
     */
    private View.OnClickListener likeListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            ImageView safe = (ImageView) arg0;
            int likeStatus = stream.isLikeStatus() ? 1 : 0;
            String urlNotLike = Utils.proxyDomain
                    + "stream/wall.php?likeStatus=" + likeStatus + "&postId="
                    + stream.getId() + wallString + idString
                    + "&type=likePost&user=" + settings.getString("userid", "");
            String urlLike = Utils.proxyDomain + "stream/wall.php?streamId="
                    + stream.getId() + wallString + idString
                    + "&type=getPost&user=" + settings.getString("userid", "");
            // Both branches send the same pair of URLs. They differ only in the analytics action
            // and in the icon's selected state.
            if (likeStatus == 0) {
                Utils.sendGAAction((Application_Schoox) thisActivity.getApplication(), "social", "wall", "like");
                safe.setSelected(true);
                safe.setTag(stream);
                new UpdateStream().execute(urlNotLike, urlLike);
            } else {
                Utils.sendGAAction((Application_Schoox) thisActivity.getApplication(), "social", "wall", "unlike");
                safe.setSelected(false);
                safe.setTag(stream);
                new UpdateStream().execute(urlNotLike, urlLike);
            }
            // The local flip takes effect at once, so a second tap before the reply sends the
            // opposite status. UpdateStream later replaces stream with the server's copy.
            stream.setLikeStatus(!stream.isLikeStatus());

        }

    };
    /**
     * Disables itself before re-dispatching, so the dispatcher falls through to the default back
     * handling instead of calling this callback again.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            setEnabled(false);
            getOnBackPressedDispatcher().onBackPressed();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;
        // Phones are locked to portrait; tablets may rotate.
        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.post_comments);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        initializeActionBar(Utils.getMobileText("Comments"));

        imageLoader = new ImageLoader(this, false);
        settings = getSharedPreferences("schooxAuth",
                Context.MODE_PRIVATE);

        commentsLV = (ListView) findViewById(R.id.comments_list);
        likeLinear = (LinearLayout) findViewById(R.id.likes_linear);
        noLikeLinear = (LinearLayout) findViewById(R.id.no_likes_linear);
        likesTitle = (TextView) findViewById(R.id.likes_title);
        likesTitle.setText(Utils.getMobileText("Likes"));
        commentsTitle = (TextView) findViewById(R.id.comments_title);
        commentsTitle.setText(Utils.getMobileText("Comments"));
        progressBar = (ProgressBar) findViewById(R.id.loading_bar);
        emptyButton = (Button) findViewById(R.id.no_course_image);
        emptyButton.setText(Utils.getMobileText("No comments to show"));
        postContainer = (RelativeLayout) findViewById(R.id.textfield_relative);
        listLine = (View) findViewById(R.id.list_line);
        postButton = (Button) findViewById(R.id.post_button);
        postButton.setText(Utils.getMobileText("Post"));
        commentField = (SchooxMentionableEditText) findViewById(R.id.comment);
        commentField.setHint(Utils.getMobileText("Write your message here"));
        commentsLine1 = (View) findViewById(R.id.comments_line1);
        postButton.setOnClickListener(postListener);
        // A fresh start reads the post and wall context from the intent extras; a recreated
        // activity reads the copy written in onSaveInstanceState.
        if (savedInstanceState == null) {
            stream = (S_Stream) getIntent().getExtras().getSerializable(
                    "stream");
            myWall = getIntent().getExtras().getBoolean("myWall");
            groupId = getIntent().getExtras().getInt("groupId", 0);

        } else {
            stream = (S_Stream) savedInstanceState.getSerializable("stream");
            myWall = savedInstanceState.getBoolean("myWall");
            groupId = savedInstanceState.getInt("groupId");
        }

        int academyId = ((Application_Schoox) getApplication())
                .getCurrentAcademy().getAcademyID();
        // A group wall takes priority; otherwise academy id 0 means the personal wall. Examples:
        // groupId 7 gives "&wall=group&theId=7"; groupId 0 with academy 0 gives "&wall=myWall" and
        // an empty id fragment.
        if (groupId > 0) {
            wallString = "&wall=group";
            idString = "&theId=" + groupId;
        } else if (academyId == 0) {
            wallString = "&wall=myWall";
            idString = "";
        } else {
            wallString = "&wall=academy";
            idString = "&theId=" + academyId;
        }
        // Mention suggestions are scoped to the group when there is one, otherwise to the current
        // academy.
        if (groupId != 0) {
            commentField.initParameters(this, "group", groupId, listLine, true);
        }else {
            commentField.initParameters(this, "academy",  Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), listLine, true);
        }
        // The likes row is drawn from the post passed in before the reload finishes.
        fromWall();
    }

    /**
     * Rebuilds the likes row. It keeps the like button and counter views, removes everything else,
     * re-adds those two and then inserts avatar rows at index 0, so the avatars come first. When
     * the post does not allow comments, the comment box and the like button are hidden.
     */
    private void fillLinear() {
        postContainer.setVisibility(stream.allowComment() ? View.VISIBLE : View.INVISIBLE);
        listLine.setVisibility(stream.allowComment() ? View.VISIBLE : View.INVISIBLE);
        int possibleImages = getPossibleImages();
        // othersToShow goes negative when there is more room than likes. With room for 5: 8 likes
        // show 5 avatars and "+3"; 6 likes show 6 avatars and no counter; 3 likes give -2 and hide
        // the counter.
        int iterations = Math.min(possibleImages, stream.getImages().size());
        int othersToShow = stream.getImages().size() - possibleImages;
        ImageView safe = (ImageView) likeLinear.findViewById(R.id.like);
        safe.setSelected(stream.isLikeStatus());
        safe.setOnClickListener(likeListener);
        safe.setVisibility(stream.allowComment() ? View.VISIBLE : View.GONE);
        TextView otherLikes = (TextView) likeLinear.findViewById(R.id.other_likes);
        // Clearing first means repeated calls from the tasks replace the avatars instead of adding
        // to them.
        likeLinear.removeAllViews();
        likeLinear.addView(otherLikes);
        likeLinear.addView(safe);
        // With no likes, a "0" counter and the button appear when liking is allowed; otherwise the
        // "no likes" panel replaces the row.
        if (iterations == 0) {
            if (stream.allowComment()) {
                otherLikes.setVisibility(View.VISIBLE);
                otherLikes.setText("0");
                likeLinear.setVisibility(View.VISIBLE);
                noLikeLinear.setVisibility(View.GONE);
            } else {
                likeLinear.setVisibility(View.GONE);
                noLikeLinear.setVisibility(View.VISIBLE);
                ((TextView) noLikeLinear.findViewById(R.id.tv_no_likes)).setText(Utils.getMobileText("No likes to show"));
            }
        } else {
            // The loop runs backwards and inserts each avatar at index 0, so the final order is
            // images 0 up to iterations-1, followed by the counter and the button.
            for (int j = iterations - 1; j >= 0; j--) {
                View rowLike = thisActivity.getLayoutInflater()
                        .inflate(R.layout.like_image_row, null);
                RoundedImageView mImage = (RoundedImageView) rowLike
                        .findViewById(R.id.like1);

                imageLoader.DisplayImage(stream.getImages().get(j), mImage);
                likeLinear.addView(rowLike, 0);

            }
            // A single hidden like is shown as an image instead of a "+1" counter
            if (othersToShow == 1) {
                otherLikes.setVisibility(View.GONE);
                View rowLike = thisActivity.getLayoutInflater()
                        .inflate(R.layout.like_image_row, null);
                RoundedImageView mImage = (RoundedImageView) rowLike
                        .findViewById(R.id.like1);

                // Index iterations is the first image that was not shown; because othersToShow is
                // 1, it is also the last image.
                imageLoader.DisplayImage(stream.getImages().get(iterations), mImage);
                likeLinear.addView(rowLike, 0);
            } else if (othersToShow > 0) {
                otherLikes.setText("+" + othersToShow);
                otherLikes.setVisibility(View.VISIBLE);

            } else {
                otherLikes.setVisibility(View.GONE);
            }
        }
        likeLinear.requestLayout();
    }

    private void fromWall() {
        likesTitle.setVisibility(View.VISIBLE);
        likeLinear.setVisibility(View.VISIBLE);
        commentsLine1.setVisibility(View.VISIBLE);
        fillLinear();
        new GetComments(false).execute(Utils.proxyDomain
                + "stream/wall.php?streamId=" + stream.getId() + wallString
                + idString + "&type=getPost&user=" + settings.getString("userid", ""));
    }

    // Number of like images that fit in one row, leaving room for the like button
    private int getPossibleImages() {
        int screenWidth = Utils.getScreenWidth(thisActivity);
        screenWidth -= Utils.dp(thisActivity, 32);
        int spaceTaken = Utils.dp(thisActivity, 56);

        // Integer division on pixels. Example: a 1080px screen at 3x density leaves 1080-96=984,
        // an avatar slot is 168, 984/168=5, and one slot is kept for the button, giving 4.
        return (screenWidth / spaceTaken) - 1;
    }

    /**
     * Opens a confirmation dialog whose id is the comment id; onDialogActionClicked receives that
     * id back to build the delete request.
     */
    void deleteComment(int id) {

        (new SchooxAlertDialogFragment.Builder())
                .setId(String.valueOf(id))
                .setMessage(Utils.getMobileText("Are you sure?"))
                .setOk(Utils.getMobileText("Yes"))
                .setCancel(Utils.getMobileText("Cancel"))
                .build()
                .show(getSupportFragmentManager(), "1");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three keys are read back in onCreate when savedInstanceState is not null.
        outState.putSerializable("stream", stream);
        outState.putBoolean("myWall", myWall);
        outState.putInt("groupId", groupId);
    }

    /**
     * Fetches the post with its comments and makes the first parsed item the new stream.
     */
    private class GetComments extends AsyncTask<String, Void, ArrayList<S_Stream>> {
        private boolean firstTime;

        private GetComments(boolean firstTime) {
            this.firstTime = firstTime;
        }

        @Override
        protected ArrayList<S_Stream> doInBackground(String... urlString) {
            try {
                if (!isCancelled()) {

                    // A null response shows the error message and the task returns null.
                    String response = Utils_Network.INSTANCE.doGetRequest(urlString[0], true);
                    if (response != null) {
                        ArrayList<S_Stream> stream = JsonParser
                                .parseFeeds(response);
                        // A null list or a null first item gives null; onPostExecute then only
                        // redraws the likes row.
                        if (stream != null && stream.get(0) != null) {
                            return stream;
                        } else
                            return null;
                    } else {
                        Utils.showErrorCrouton(Activity_Comments.this);

                    }
                }

                return null;
            } catch (Exception e) {
                Utils.showErrorCrouton(Activity_Comments.this);

                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<S_Stream> stream) {
            try {
                if (stream != null) {
                    // The fresh copy replaces stream even when it has no comments, so the likes
                    // row reflects the server.
                    if (stream.size() > 0)
                        Activity_Comments.this.stream = stream.get(0);
                }

                if (stream != null && stream.size() > 0) {
                    // A null comment list leaves the views as onPreExecute set them.
                    if (stream.get(0).getCommentList() != null) {
                        if (stream.get(0).getCommentList().size() == 0) {
                            commentsLV.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            emptyButton.setVisibility(View.VISIBLE);
                        } else {

                            Activity_Comments.this.stream = stream.get(0);
                            // Each load builds a new adapter over the reloaded post's comment
                            // list.
                            adapter = new Adapter_Comments(thisActivity,
                                    R.layout.comment_row, Activity_Comments.this.stream.getCommentList(), commentsLV);
                            commentsLV
                                    .setAdapter(adapter);

                            commentsLV.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            emptyButton.setVisibility(View.GONE);
                        }
                    }

                }
                // Runs in every outcome, including a null result, using whatever stream holds at
                // that point.
                fillLinear();
            } catch (Exception e) {
                Utils.showErrorCrouton(thisActivity);
                this.cancel(true);
            }

        }

        /**
         * If the list is still hidden in its loading state, hides the spinner and shows either the
         * list or the empty message, depending on the adapter's count. Exceptions here are
         * ignored.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            try {
                if (commentsLV.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.GONE);
                    commentsLV.setVisibility(View.VISIBLE);
                    if (commentsLV.getAdapter() == null || commentsLV.getAdapter().getCount() == 0) {
                        commentsLV.setVisibility(View.GONE);
                        emptyButton.setVisibility(View.VISIBLE);


                    }
                }
            } catch (Exception e) {

            }
        }

        /**
         * The spinner appears only when no comments are showing yet; comments already on screen
         * stay visible during a reload.
         */
        @Override
        protected void onPreExecute() {

            if (commentsLV.getAdapter() == null
                    || commentsLV.getAdapter().getCount() == 0) {
                commentsLV.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                emptyButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first URL sends the like change and its response is ignored. The second re-fetches the
     * post afterwards, on the same thread, so the reload includes the change.
     */
    private class UpdateStream extends AsyncTask<String, Void, String> {

        String url;

        @Override
        protected String doInBackground(String... strings) {
            url = strings[0];
            Utils_Network.INSTANCE.doGetRequest(url, true);
            String response = Utils_Network.INSTANCE.doGetRequest(strings[1], true);
            if (response != null) {
                return response;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (response != null) {
                    ArrayList<S_Stream> stream = JsonParser
                            .parseFeeds(response);
                    // Anything other than exactly one parsed post cancels the task and keeps the
                    // locally flipped state.
                    if (stream != null && stream.size() == 1) {
                        Activity_Comments.this.stream = stream.get(0);
                        // With no adapter yet, the comment area stays as it was; only the likes
                        // row is redrawn.
                        if (adapter != null && Activity_Comments.this.stream.getCommentList() != null) {
                            adapter = new Adapter_Comments(thisActivity,
                                    R.layout.comment_row, Activity_Comments.this.stream.getCommentList(), commentsLV);
                            commentsLV.setAdapter(adapter);
                        }
                        fillLinear();
                    } else {
                        cancel(true);
                    }
                }

            } catch (Exception e) {
                cancel(true);
            }
        }

    }

    /**
     * The server replies with a JSON array whose first object is the stored comment.
     */
    private class PostComments extends AsyncTask<String, Void, S_Comment> {


        @Override
        protected S_Comment doInBackground(String... url) {
            try {
                if (!isCancelled()) {
                    String response = Utils_Network.INSTANCE.doGetRequest(url[0], true);
                    if (response != null) {

                        JSONArray array = new JSONArray(response);
                        S_Comment newComment = JsonParser.parseComment(array
                                .getJSONObject(0));
                        return newComment;
                    }

                    return null;
                } else
                    return null;

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(S_Comment newComment) {
            try {
                if (newComment != null) {
                    commentField.setText("");
                    // The comment is added to the post. Without an adapter, a new one is made over
                    // the post's list; otherwise the existing adapter is told to refresh.
                    stream.addComment(newComment);
                    if (adapter == null) {
                        adapter = new Adapter_Comments(thisActivity,
                                R.layout.comment_row, stream.getCommentList(), commentsLV);
                        commentsLV
                                .setAdapter(adapter);

                    } else {
                        adapter.notifyDataSetChanged();
                    }


                    // Covers the first comment on a post that showed the empty message.
                    progressBar.setVisibility(View.GONE);
                    emptyButton.setVisibility(View.GONE);
                    commentsLV.setVisibility(View.VISIBLE);
                } else
                    Utils.showErrorCrouton(Activity_Comments.this);
            } catch (Exception e) {
                Utils.log(e);
                Utils.showErrorCrouton(Activity_Comments.this);
            }

        }
    }

    /**
     * Takes the delete URL and the comment id as a string. An id that does not parse sends no
     * request and yields null, which shows the error message.
     */
    private class DeleteComment extends AsyncTask<String, Void, String> {

        String url;
        int id;

        @Override
        protected String doInBackground(String... params) {
            url = params[0];
            try {
                id = Integer.parseInt(params[1]);
            } catch (NumberFormatException e) {
                Utils.log(e);
                return null;
            }
            String response = Utils_Network.INSTANCE.doGetRequest(url, true);
            return response;
        }

        @Override
        protected void onPostExecute(String response) {


            // Only a body equal to {"status":1}, ignoring case, counts as success; the comment is
            // then removed from the adapter by id.
            if (response != null && response.equalsIgnoreCase("{\"status\":1}")) {
                adapter.removeComment(id);

                adapter.notifyDataSetChanged();
            } else
                Utils.showCrouton(thisActivity, Utils.getMobileText("Something unexpected happened"));


        }
    }

    /**
     * Acts only on the positive button. The id goes both into the URL and as the second task
     * parameter, so the comment can be removed locally after the server confirms.
     */
    @Override
    public void onDialogActionClicked(final String id, boolean positive, Serializable data) {
        // Targets the same wall this screen was opened for.
        if (positive) {
            (new DeleteComment()).execute(
                    Utils.proxyDomain + "stream/wall.php?commentId=" + id + idString
                            + "&type=deleteComment&user="
                            + getSharedPreferences("schooxAuth", Context.MODE_PRIVATE).getString("userid", "") + wallString,
                    id);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through the same dispatcher as the back key, so
                // onBackPressedCallback runs.
                getOnBackPressedDispatcher().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
