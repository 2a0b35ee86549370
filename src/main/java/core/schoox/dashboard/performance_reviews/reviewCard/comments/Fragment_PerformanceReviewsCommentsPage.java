/*
 * Shows the comments of one employee review and lets the user post new ones or delete deletable
 * ones, keeping the list inside the review object so it is saved with it. onCreateView restores
 * the review and profile id from arguments or saved state, hands the review's comment list to the
 * adapter and builds the views. Posting and deleting run as network tasks whose success callbacks
 * change the adapter and then call updateCommentsList to choose between the list and the empty
 * state. The fragment is the adapter's delete listener, so a row's delete click reaches the delete
 * task through OnDeleteComment.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.comments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import core.schoox.R;
import core.schoox.dashboard.performance_reviews.Network_PerformanceReviews;
import core.schoox.dashboard.performance_reviews.reviewCard.Response_PerformanceReviewsEmployeeReview;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_PerformanceReviewsCommentsPage extends SchooxFragment implements Adapter_PerformanceReviewsCommentItem.OnDeleteCommentListener {

	private static final String ARG_EMPLOYEE_REVIEW = "employeeReview";
	private static final String ARG_REVIEW_PROFILE_ID = "reviewProfileId";
	private int acadId;
	private int reviewProfileId;
	private Adapter_PerformanceReviewsCommentItem adapter;
	private Response_PerformanceReviewsEmployeeReview employeeReview;
	private RecyclerView recyclerView;
	private ProgressBar loadingBar;
	private LinearLayout commentSection;
	private LinearLayout emptyStateView;
	private EditText comment;
	/**
	 * On success the returned comment is appended, the list scrolls to it, the empty state is
	 * checked again (the first comment hides it), and the input is cleared and the keyboard
	 * hidden; on failure or cancel the typed text stays in the box.
	 */
	private Network_PerformanceReviews.CallbackPostComment callbackPostComment = new Network_PerformanceReviews.CallbackPostComment<S_PerformanceReviewCommentListItem, Object>() {

		@Override
		public void onSuccess(AsyncTask t, S_PerformanceReviewCommentListItem o) {
			adapter.addComment(o);
			recyclerView.scrollToPosition(adapter.getItemCount() - 1);
			updateCommentsList(adapter.getCommentsList());
			if (getActivity() != null) {
				((SchooxActivity) getActivity()).hideKeyboard();
			}
			comment.setText("");
		}

		@Override
		public void onFail(AsyncTask t, Object o) {
		}

		@Override
		public void onCancel(AsyncTask t) {
		}

	};
	/**
	 * The delete task reports the id it deleted, so the row is looked up by commentId rather than
	 * by position.
	 */
	private Network_PerformanceReviews.CallbackDeleteComment callbackDeleteComment = new Network_PerformanceReviews.CallbackDeleteComment() {
		
		@Override
		public void onSuccess(AsyncTask t, Object o, int commentId) {
			removeCommentFromList(commentId);
			if (getActivity() != null) {
				Snackbar.make(getActivity().findViewById(R.id.main_layout), Utils.getMobileText("Comment deleted"), Snackbar.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onFail(AsyncTask t, Object o) {
			
		}

		@Override
		public void onCancel(AsyncTask t) {
			
		}
	};

	private void initViews(View v) {
		loadingBar = v.findViewById(R.id.loading_bar);
		emptyStateView = v.findViewById(R.id.empty_state_container);
		TextView emptyStateText = v.findViewById(R.id.empty_state_text_view);
		emptyStateText.setText(Utils.getMobileText("No messages to show"));
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView = v.findViewById(R.id.list);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);
		commentSection = v.findViewById(R.id.comment_section);
		// Hidden from the start for reviews that do not allow comments; showLoadingBar keeps it
		// hidden for them.
		commentSection.setVisibility(employeeReview.canComment() ? View.VISIBLE : View.GONE);
		comment = v.findViewById(R.id.comment);
		comment.setHint(Utils.getMobileText("Write your message here"));
		Button commentButton = v.findViewById(R.id.comment_button);
		commentButton.setText(Utils.getMobileText("Comment"));
		commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postComment();
			}
		});
	}
	
	public static Fragment_PerformanceReviewsCommentsPage newInstance(Response_PerformanceReviewsEmployeeReview employeeReview, int reviewProfileId) {

		Fragment_PerformanceReviewsCommentsPage fragment = new Fragment_PerformanceReviewsCommentsPage();
		Bundle args = new Bundle();
		args.putSerializable(ARG_EMPLOYEE_REVIEW, employeeReview);
		// Stored as a boxed Integer through putSerializable; onCreateView reads it back with
		// getInt.
		args.putSerializable(ARG_REVIEW_PROFILE_ID, reviewProfileId);
		fragment.setArguments(args);

		return fragment;
	}

	private void postComment() {
		// Sends the current text of the input box; the box is cleared only in the success
		// callback, after the server has returned the new comment.
		new Network_PerformanceReviews.PostComment(callbackPostComment, acadId, 1, reviewProfileId, employeeReview.getReviewId(), employeeReview.getEmployeeJobId(), comment.getText().toString(), employeeReview.getEmployeeId()).execute();
	}
	
	private void removeCommentFromList(int commentId) {
		for (int i = 0; i < adapter.getItemCount(); i++) {
			if (adapter.getComment(i).getCommentId() == commentId) {
				adapter.removeComment(i);
			}
		}
		// Checked again after removal so deleting the last comment brings back the empty state.
		updateCommentsList(adapter.getCommentsList());
	}

	private void showLoadingBar(boolean show) {
		loadingBar.setVisibility(show ? View.VISIBLE : View.GONE);
		recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
		// The comment section stays hidden when the review does not allow comments
		commentSection.setVisibility(show || !employeeReview.canComment() ? View.GONE : View.VISIBLE);
		// When not loading this shows both the list and the empty state; updateCommentsList then
		// hides whichever does not apply, so it has to run after this.
		emptyStateView.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	private void updateCommentsList(ArrayList<S_PerformanceReviewCommentListItem> comments) {
		// Runs first because showLoadingBar(false) makes both views visible and the branch below
		// hides one of them. Example: with 0 comments the list is hidden, with 3 comments the
		// empty state is.
		showLoadingBar(false);
		if (comments == null || comments.isEmpty()) {
			emptyStateView.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} else {
			emptyStateView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			// The callbacks pass the adapter's own list back in, so here this only refreshes the
			// rows.
			adapter.setCommentsList(comments);
		}
	}

	@Override
	public void OnDeleteComment(S_PerformanceReviewCommentListItem item) {
		new Network_PerformanceReviews.DeleteComment(callbackDeleteComment, acadId, 1, item.getCommentId(), reviewProfileId, employeeReview.getReviewId(), employeeReview.getEmployeeJobId(), employeeReview.getEmployeeId()).execute();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_performance_reviews_page_comments, null);

		// The academy id is read from the application on each view creation and is not saved in
		// the state bundle.
		this.acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
		// Saved state comes before arguments, so a recreated fragment uses the review as saved,
		// including comments added or removed since it was opened.
		if (savedInstanceState == null) {
			employeeReview = (Response_PerformanceReviewsEmployeeReview) getArguments().getSerializable(ARG_EMPLOYEE_REVIEW);
			reviewProfileId = getArguments().getInt(ARG_REVIEW_PROFILE_ID);
		} else {
			employeeReview = (Response_PerformanceReviewsEmployeeReview) savedInstanceState.getSerializable(ARG_EMPLOYEE_REVIEW);
			reviewProfileId = savedInstanceState.getInt(ARG_REVIEW_PROFILE_ID);
		}

		adapter = new Adapter_PerformanceReviewsCommentItem();
		adapter.setListener(this);
		// The adapter holds the review's own list, so comments posted or deleted here are in the
		// review that onSaveInstanceState saves, even when the review started with none.
		adapter.setCommentsList(employeeReview.getCommentsList());

		initViews(v);

		// The loading state is shown and then replaced straight away, since the comments arrive
		// with the review and nothing is fetched here.
		showLoadingBar(true);
		updateCommentsList(employeeReview.getCommentsList());

		return v;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		outState.putSerializable(ARG_EMPLOYEE_REVIEW, employeeReview);
		outState.putInt(ARG_REVIEW_PROFILE_ID, reviewProfileId);

	}

}
