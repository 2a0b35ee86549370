/*
 * Runs the discussion-board comment screen. It hosts a comments fragment and, on demand, a reply
 * fragment, and answers their callbacks by building requests to discussionBoard.php. Each request
 * runs in an AsyncTask whose onPostExecute hands the parsed result back to the fragment the
 * activity holds. A groupId above zero switches every request to the group actions and parameters;
 * otherwise courseId and lectureId are sent. If the layout has a secondary frame, the two
 * fragments sit side by side; otherwise replies are stacked over the list on the back stack.
 */
package core.schoox.discussion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Comments extends SchooxActivity implements Fragment_Comments.OnFragmentListener {

	/**
	 * Set when the comments fragment registers. Every comment-list, post, vote, delete and update
	 * response is delivered to it.
	 */
	private Fragment_Comments commentsFragment;
	/**
	 * Set when a reply fragment makes its first call, and kept after that fragment closes. The
	 * vote and delete handlers check it for null, because it stays null until a reply is opened.
	 */
	private Fragment_Reply replyFragment;

	/**
	 * groupId > 0 selects the group endpoints. A lectureId > 0 later forces discussionId to 0.
	 */
	private int lectureId, discussionId, courseId, groupId;
	private String topicTitle, topicInfo;
	private LinearLayout emptyStateContainer;
	private FrameLayout frameLayout;

	public static final String ARG_LECTURE_ID = "lectureId", ARG_DISCUSSION_ID = "discussionId",
			ARG_TOPIC_TITLE = "topicTitle", ARG_TOPIC_INFO = "topicInfo", ARG_READ_ONLY = "readOnly";

	/**
	 * -1 means no pending count has arrived. The fragments only receive the boolean
	 * pendingComments != -1.
	 */
	private int pendingComments = -1;

	/**
	 * Decided by the layout in use, not by Utils.isTablet.
	 */
	private boolean tabletMode;

	private boolean isReadOnly;

	/**
	 * Last hasMore flag received. It keeps its old value when a response lacks the key.
	 */
	boolean loadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A first launch reads intent extras and a recreation reads the keys written in
		// onSaveInstanceState. The launching intent must carry extras, since getExtras() returns
		// null otherwise. They are read before super.onCreate, which restores the fragments: a
		// restored fragment registers at once and asks for its comments with them.
		if (savedInstanceState == null) {
			courseId = getIntent().getExtras().getInt("courseId");
			lectureId = getIntent().getExtras().getInt(ARG_LECTURE_ID);
			discussionId = getIntent().getExtras().getInt(ARG_DISCUSSION_ID);
			topicTitle = getIntent().getExtras().getString(ARG_TOPIC_TITLE);
			isReadOnly = getIntent().getExtras().getBoolean(ARG_READ_ONLY, false);
			topicInfo = getIntent().getExtras().getString(ARG_TOPIC_INFO);
			groupId = getIntent().getExtras().getInt("groupId");
		} else {
			courseId = savedInstanceState.getInt("courseId");
			lectureId = savedInstanceState.getInt(ARG_LECTURE_ID);
			discussionId = savedInstanceState.getInt(ARG_DISCUSSION_ID);
			topicTitle = savedInstanceState.getString(ARG_TOPIC_TITLE);
			topicInfo = savedInstanceState.getString(ARG_TOPIC_INFO);
			groupId = savedInstanceState.getInt("groupId");
			isReadOnly = savedInstanceState.getBoolean(ARG_READ_ONLY, false);
		}

		super.onCreate(savedInstanceState);

		if (!Utils.isTablet())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_comments);

		// A layout that contains secondary_frame means the two-pane arrangement. The reply pane
		// starts hidden behind the empty-state view until a comment is chosen.
		tabletMode = findViewById(R.id.secondary_frame) != null;
		if (tabletMode) {
			((TextView) findViewById(R.id.empty_state_text_view))
					.setText(Utils.getMobileText("No selected comment"));
			frameLayout = (FrameLayout) findViewById(R.id.comments_frame);
			frameLayout.setVisibility(View.GONE);
			emptyStateContainer = (LinearLayout) findViewById(R.id.empty_state_container);
			emptyStateContainer.setVisibility(View.VISIBLE);

		}
		// Runs after both the first-launch and the restored reads. onSaveInstanceState then stores
		// the zeroed value, so every request for a lecture discussion sends discussionId=0.
		if (lectureId > 0)
			discussionId = 0;

		if (savedInstanceState == null) {
			// Created only on a first launch, because on recreation super.onCreate has already
			// restored the existing fragment. The third and fifth arguments are always opposites:
			// groupId 5 gives false and true, and groupId 0 gives true and false.
			Fragment_Comments fragment = Fragment_Comments.newInstance(topicTitle, topicInfo, (groupId <= 0),
					isReadOnly, groupId > 0, courseId);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.content_frame, fragment);
			ft.commit();
		}

		initializeActionBarComments();

		// Records a view of the discussion. AddView only logs the response, so a failure here is
		// silent.
		String url = Utils.proxyDomain + "mobile/discussionBoard.php";
		JSONObject params = new JSONObject();
		try {
			if (groupId > 0) {
				params.put("action", "add_view_group");
				params.put("groupId", groupId);
				params.put("discussionId", discussionId);
			} else {
				params.put("action", "add_view");
				params.put("lectureId", lectureId);
				params.put("courseId", courseId);
				params.put("discussionId", discussionId);
			}
			new AddView().execute(url, params.toString());
		} catch (JSONException e) {
			Utils.log(e);
		}

		// Only the phone layout uses the back stack, so only phones need the listener that
		// restores the list.
		if (tabletMode)
			return;

		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				FragmentManager fm = getSupportFragmentManager();
				// A count of zero means the reply fragment was popped. The title goes back to
				// "Comments" and the list is reloaded to pick up reply or vote changes.
				if (fm.getBackStackEntryCount() == 0) {
					initializeActionBarComments();
					Fragment_Comments comments = getCommentsFragment();
					if (comments != null)
						comments.update();
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_DISCUSSION_ID, discussionId);
		outState.putInt(ARG_LECTURE_ID, lectureId);
		outState.putString(ARG_TOPIC_TITLE, topicTitle);
		outState.putString(ARG_TOPIC_INFO, topicInfo);
		outState.putInt("courseId", courseId);
		outState.putInt("groupId", groupId);
		outState.putBoolean(ARG_READ_ONLY, isReadOnly);
	}

	private void initializeActionBarComments() {
		initializeActionBar(Utils.getMobileText("Comments"));
	}

	private void initializeActionBarReplies() {
		initializeActionBar(Utils.getMobileText("Replies"));
	}

	private Fragment_Comments getCommentsFragment() {
		return commentsFragment;
	}

	private Fragment_Reply getReplyFragment() {
		return replyFragment;
	}

	@Override
	public void onFragmentRegister(Fragment_Comments commentsFragment) {
		this.commentsFragment = commentsFragment;
		String url = "";
		if (groupId > 0)
			url = Utils.proxyDomain + "mobile/discussionBoard.php?action=get_comments_group&groupId=" + groupId
					+ "&discussionId=" + discussionId + "&parentCommentId=0&offset=0";
		else
			url = Utils.proxyDomain + "mobile/discussionBoard.php?action=get_comments&courseId=" + courseId
					+ "&discussionId=" + discussionId + "&lectureId=" + lectureId + "&parentCommentId=0&offset=0";
		new GetComments("first", "comment").execute(url);
	}

	@Override
	public void getComments(boolean refresh) {
		if (tabletMode) {
			frameLayout.setVisibility(View.GONE);
			emptyStateContainer.setVisibility(View.VISIBLE);
		}
		String url = "";
		if (groupId > 0)
			url = Utils.proxyDomain + "mobile/discussionBoard.php?action=get_comments_group&groupId=" + groupId
					+ "&discussionId=" + discussionId + "&parentCommentId=0&offset=0";
		else
			url = Utils.proxyDomain + "mobile/discussionBoard.php?action=get_comments&courseId=" + courseId
					+ "&discussionId=" + discussionId + "&lectureId=" + lectureId + "&parentCommentId=0&offset=0"
					+ "&onlyApproval=" + refresh;
		new GetComments("first", "comment").execute(url);
	}

	@Override
	public void onLoadMore(int offset, boolean refresh) {
		String url = "";
		if (groupId > 0)
			url = Utils.proxyDomain + "mobile/discussionBoard.php?action=get_comments_group&groupId=" + groupId
					+ "&discussionId=" + discussionId + "&parentCommentId=0&offset=" + offset;
		else
			url = Utils.proxyDomain + "mobile/discussionBoard.php?action=get_comments&courseId=" + courseId
					+ "&discussionId=" + discussionId + "&lectureId=" + lectureId + "&parentCommentId=0&offset="
					+ offset + "&onlyApproval=" + refresh;
		new GetComments("loadMore", "comment").execute(url);
	}

	@Override
	public void onPostComment(String message) {

		String url = Utils.proxyDomain + "mobile/discussionBoard.php";
		JSONObject params = new JSONObject();
		try {
			if (groupId > 0) {
				params.put("action", "add_comment_group");
				params.put("groupId", groupId);
				params.put("discussionId", discussionId);
			} else {
				params.put("action", "add_comment");
				params.put("courseId", courseId);
				params.put("discussionId", discussionId);
				params.put("lectureId", lectureId);
			}
			// The same encoding is applied to replies in onPostReply.
			String commentParsed = Utils.uRLEncodePhraseWithBr(message);
			params.put("comment", commentParsed);
			new AddComment("comment").execute(url, params.toString());
		} catch (JSONException e) {
			Utils.log(e);
		}
	}

	@Override
	public void onVoteUp(int commentId) {
		String url = Utils.proxyDomain + "mobile/discussionBoard.php";
		JSONObject params = new JSONObject();
		try {
			if (groupId < 1) {
				params.put("action", "vote_comment");
				params.put("courseId", courseId);
				params.put("commentId", commentId);
				params.put("type", "+");
				params.put("discussionId", discussionId);
				new Vote(commentId, "up").execute(url, params.toString());
			}
		} catch (JSONException e) {
			Utils.log(e);
		}
	}

	@Override
	public void onVoteDown(int commentId) {
		String url = Utils.proxyDomain + "mobile/discussionBoard.php";
		JSONObject params = new JSONObject();
		try {
			if (groupId < 1) {
				params.put("action", "vote_comment");
				params.put("courseId", courseId);
				params.put("commentId", commentId);
				params.put("type", "-");
				params.put("discussionId", discussionId);
				new Vote(commentId, "down").execute(url, params.toString());
			}
		} catch (JSONException e) {
			Utils.log(e);
		}
	}

	@Override
	public void onDeleteComment(final int commentId) {
		new AlertDialog.Builder(this)
				.setMessage(Utils.getMobileText("This action cannot be undone. Continue?"))
				.setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String url = Utils.proxyDomain + "mobile/discussionBoard.php";
						JSONObject params = new JSONObject();
						try {
							if (groupId > 0) {
								params.put("action", "delete_comment_group");
								params.put("groupId", groupId);
								params.put("commentId", commentId);
								params.put("discussionId", discussionId);
							} else {
								params.put("action", "delete_comment");
								params.put("courseId", courseId);
								params.put("commentId", commentId);
								params.put("discussionId", discussionId);
								params.put("lectureId", lectureId);
							}
							new Vote(commentId, null).execute(url, params.toString());
						} catch (JSONException e) {
							Utils.log(e);
						}
					}
				}).setNegativeButton(Utils.getMobileText("Cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(false).show();
	}

	@Override
	public void onRepliesFirstCall(Fragment_Reply fragment, int commentId) {
		replyFragment = fragment;
		String url = "";
		if (groupId > 0)
			url = Utils.proxyDomain + "mobile/discussionBoard.php?action=get_comments_group&groupId=" + groupId
					+ "&discussionId=" + discussionId + "&parentCommentId=" + commentId + "&offset=0";
		else
			url = Utils.proxyDomain + "mobile/discussionBoard.php?action=get_comments&courseId=" + courseId
					+ "&discussionId=" + discussionId + "&lectureId=" + lectureId + "&parentCommentId="
					+ commentId + "&offset=0";
		new GetComments("first", "reply").execute(url);
	}

	@Override
	public void onReplyLoadMore(int offset, int commentId) {
		String url = "";
		if (groupId > 0)
			url = Utils.proxyDomain + "mobile/discussionBoard.php?action=get_comments_group&groupId=" + groupId
					+ "&discussionId=" + discussionId + "&parentCommentId=" + commentId + "&offset=" + offset;
		else
			url = Utils.proxyDomain + "mobile/discussionBoard.php?action=get_comments&courseId=" + courseId
					+ "&discussionId=" + discussionId + "&lectureId=" + lectureId + "&parentCommentId="
					+ commentId + "&offset=" + offset;
		new GetComments("loadMore", "reply").execute(url);
	}

	@Override
	public void onReplyPressed(S_Comment currentComment) {
		Fragment_Reply fragment = Fragment_Reply.newInstance(currentComment.getCommentId(),
				currentComment.getVotes(), currentComment.getPictureUrl(), currentComment.getName(),
				currentComment.getComment(), currentComment.getDateAdd(), currentComment.getUserId(),
				currentComment.getMyVote(), currentComment.isMe(), (groupId <= 0), isReadOnly);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (tabletMode)
			ft.replace(R.id.comments_frame, fragment);
		else
			ft.add(R.id.content_frame, fragment);
		if (!tabletMode) {
			ft.addToBackStack("comments");
			initializeActionBarReplies();
		} else {
			frameLayout.setVisibility(View.VISIBLE);
			emptyStateContainer.setVisibility(View.GONE);
		}
		ft.commit();
	}

	@Override
	public void onPostReply(int commentId, String message) {
		String url = Utils.proxyDomain + "mobile/discussionBoard.php";
		JSONObject params = new JSONObject();
		try {
			if (groupId > 0) {
				params.put("action", "add_comment_group");
				params.put("groupId", groupId);
				params.put("discussionId", discussionId);
				params.put("replyto", commentId);
			} else {
				params.put("action", "add_comment");
				params.put("courseId", courseId);
				params.put("discussionId", discussionId);
				params.put("lectureId", lectureId);
				params.put("replyto", commentId);
			}
			String commentParsed = Utils.uRLEncodePhraseWithBr(message);
			params.put("comment", commentParsed);
			new AddComment("reply").execute(url, params.toString());
		} catch (JSONException e) {
			Utils.log(e);
		}
	}

	@Override
	public void onUpdateComment(S_Comment comment) {
		String url = "";
		if (groupId > 0)
			url = Utils.proxyDomain + "mobile/discussionBoard.php?action=get_comment_info_group&groupId=" + groupId
					+ "&commentId=" + comment.getCommentId() + "&discussionId=" + comment.getDiscussionId();
		else
			url = Utils.proxyDomain + "mobile/discussionBoard.php?action=get_comment_info&courseId=" + courseId
					+ "&commentId=" + comment.getCommentId() + "&discussionId=" + comment.getDiscussionId();
		new UpdateComment().execute(url);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// On phones, going through the back dispatcher pops an open reply fragment before it
		// leaves the activity.
		switch (item.getItemId()) {
			case android.R.id.home:
				getOnBackPressedDispatcher().onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * A mode of "reply" sends the result to the reply fragment; any other value sends it to the
	 * comments fragment.
	 */
	protected class AddComment extends AsyncTask<String, String, String> {

		private String mode;

		AddComment(String mode) {
			this.mode = mode;
		}

		@Override
		protected String doInBackground(String... args) {
			String url = args[0];
			String body = args[1];
			return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, body, true);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The null check uses the sanitized text, but parsing uses the raw result.
			String data = Utils.sanitizeString(result);
			if (data == null)
				Utils.showErrorCrouton(Activity_Comments.this);
			else {
				try {
					JSONObject info = new JSONObject(result);
					if (!info.has("result") || !info.getString("result").equals("success"))
						Utils.showErrorCrouton(Activity_Comments.this);
					else {
						// A post awaiting approval carries no comment object, so null is passed to
						// addReply or addComment and a notice dialog is shown.
						if (info.has("needsApproval") && info.optBoolean("needsApproval", false)) {
							if (mode.equals("reply"))
								getReplyFragment().addReply(null);
							else
								getCommentsFragment().addComment(null);
							new AlertDialog.Builder(Activity_Comments.this)
									.setMessage(Utils
											.getMobileText("Your discussion board post request has been received"))
									.setPositiveButton(Utils.getMobileText("OK"),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											})
									.setCancelable(false).show();
						} else if (!info.has("comment"))
							Utils.showErrorCrouton(Activity_Comments.this);
						else {
							if (!mode.equals("reply"))
								getCommentsFragment().addComment(
										Parser_Discussion.parseComment(info.getJSONObject("comment")));
							else {
								getReplyFragment().addReply(
										Parser_Discussion.parseComment(info.getJSONObject("comment")));
								// On tablets the list stays visible next to the replies, so it is
								// refreshed to reflect the new reply.
								if (tabletMode)
									getCommentsFragment().update();
							}
						}
					}
				} catch (JSONException e) {
					Utils.log(e);
					Utils.showErrorCrouton(Activity_Comments.this);
				}
			}
		}
	}

	/**
	 * Fire-and-forget view counter: the only outcome is a log line when the response is non-null
	 * after sanitizing.
	 */
	protected class AddView extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... args) {
			String url = args[0];
			String body = args[1];
			return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, body, true);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String data = Utils.sanitizeString(result);
			if (data != null) {
				Utils.log(result);
			}
		}
	}

	/**
	 * mode is "first" (replace) or "loadMore" (append); fragmentMode is "reply" or "comment". The
	 * constructor takes mode first, although the fields are declared in the other order.
	 */
	protected class GetComments extends AsyncTask<String, String, String> {

		String fragmentMode, mode;

		GetComments(String mode, String fragmentMode) {
			this.mode = mode;
			this.fragmentMode = fragmentMode;
		}

		@Override
		protected String doInBackground(String... args) {
			String url = args[0];
			return Utils_Network.INSTANCE.doGetRequest(url, true);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null response stops here, before any parsing, and the fragment lists are left
			// unchanged.
			if (result == null) {
				Utils.showErrorCrouton(Activity_Comments.this);
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				// pendingComments and loadMore are activity fields shared by every GetComments
				// task, reply fetches included. A reply response can therefore change the flags
				// the next comment page passes on. A JSON failure resets only pendingComments;
				// parsing below still runs on the same text.
				if (json.has("pendingComments"))
					pendingComments = json.optInt("pendingComments", -1);

				if (json.has("hasMore"))
					loadMore = json.optBoolean("hasMore", false);
			} catch (JSONException e) {
				pendingComments = -1;
				Utils.log(e);
			}
			ArrayList<S_Comment> comments = Parser_Discussion.parseComments(result);
			if (comments != null) {
				// For example, GetComments("loadMore", "reply") calls setMoreResults on the reply
				// fragment. The comment routes also pass both shared flags.
				if (fragmentMode.equals("reply")) {
					if (mode.equals("loadMore"))
						getReplyFragment().setMoreResults(comments);
					else
						getReplyFragment().setResults(comments);
				} else {
					if (mode.equals("loadMore"))
						getCommentsFragment().setMoreResults(comments, (pendingComments != -1), loadMore);
					else
						getCommentsFragment().setResults(comments, (pendingComments != -1), loadMore);
				}
			} else
				Utils.showErrorCrouton(Activity_Comments.this);
		}

	}

	/**
	 * Fetches one comment's current state and replaces it in the comments fragment. A response
	 * without "comment" shows an error.
	 */
	protected class UpdateComment extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... args) {
			String url = args[0];
			return Utils_Network.INSTANCE.doGetRequest(url, true);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String data = Utils.sanitizeString(result);
			if (data == null)
				Utils.showErrorCrouton(Activity_Comments.this);
			else {
				try {
					JSONObject json = new JSONObject(result);
					if (json.has("comment"))
						getCommentsFragment()
								.updateComment(Parser_Discussion.parseComment(json.getJSONObject("comment")));
					else
						Utils.showErrorCrouton(Activity_Comments.this);
				} catch (JSONException e) {
					Utils.log(e);
					Utils.showErrorCrouton(Activity_Comments.this);
				}
			}
		}
	}

	/**
	 * voteMode is "up", "down", or null for a delete. The null only changes how a failed result is
	 * reported.
	 */
	protected class Vote extends AsyncTask<String, String, String> {

		private int commentId;
		private String voteMode;

		Vote(int commentId, String mode) {
			this.commentId = commentId;
			this.voteMode = mode;
		}

		@Override
		protected String doInBackground(String... args) {
			String url = args[0];
			String body = args[1];
			return Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, body, true);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result == null)
				Utils.showErrorCrouton(Activity_Comments.this);
			else {
				try {
					JSONObject json = new JSONObject(result);
					// A non-success result shows "Already voted" for a vote and an error for a
					// delete.
					if (!json.has("result") || !json.getString("result").equals("success")) {
						if (voteMode == null)
							Utils.showErrorCrouton(Activity_Comments.this);
						else
							Utils.showCrouton(Activity_Comments.this, "Already voted");
					} else {
						// a response with "votes" answers a vote, one without answers a delete
						if (json.has("votes")) {
							// The same comment may appear both as the reply header and in the
							// list, so both are updated. The list is then refreshed.
							int votes = json.getInt("votes");
							Fragment_Reply fragment = getReplyFragment();
							if (fragment != null)
								fragment.updateVotes(commentId, votes, voteMode);
							getCommentsFragment().updateVotes(commentId, votes, voteMode);
							getCommentsFragment().update();
						} else {
							// A successful delete is removed from the reply fragment, if one has
							// opened, and from the list, which is then refreshed.
							Fragment_Reply fragment = getReplyFragment();
							if (fragment != null)
								fragment.removeReply(commentId);
							getCommentsFragment().removeComment(commentId);
							getCommentsFragment().update();
						}
					}
				} catch (JSONException e) {
					Utils.log(e);
					Utils.showErrorCrouton(Activity_Comments.this);
				}
			}
		}
	}

}
