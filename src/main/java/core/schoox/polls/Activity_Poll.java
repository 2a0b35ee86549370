/*
 * Runs one poll screen. When the poll can be taken, it fetches the questions in the background
 * while showing a start page, then pages through them in a ViewPager. Each answer reported by the
 * question pages is added to the poll's last attempt, and that attempt drives navigation, the
 * unanswered checks and the end panel. Submitting posts the attempt as JSON. On success it
 * broadcasts course-progress or status updates locally, then either shows results or finishes. The
 * poll and the two origin flags survive recreation through saved state.
 */
package core.schoox.polls;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import core.schoox.R;
import core.schoox.course_card.S_CPoll;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Poll extends SchooxActivity implements Fragment_StartPoll.FragmentPollListener, SchooxAlertDialogFragment.DialogActionListener{
	/**
	 * Used both as the dialog's id and its fragment tag; onDialogActionClicked reacts only to this
	 * tag.
	 */
	private static final String DIALOG_TAG = "dialog";
	/**
	 * Fragment tags; enableStartButton, isResultFragmentVisible and the back/up handling find
	 * fragments by these.
	 */
	private static final String POLL_START = "pollStart";
	private static final String POLL_RESULTS = "pollResults";
	private static final String POLL_END = "pollEnd";
    /**
     * The same endpoint serves the getPoll GET (action in the query string) and the savePoll POST
     * (action in the JSON body).
     */
    private String URL = Utils.proxyDomain + "mobile/polls.php";
    private S_Poll poll;
    /**
     * Becomes true in onPollContinued and stays true; after that, a choice answer jumps to the
     * first unanswered question instead of the next page.
     */
    private boolean reviewMode = false;
	private ViewPager pager;
	private Fragment_StartPoll startFragment;
	private Fragment_EndPoll endPollFragment;
	private Fragment_ResultsPoll resultsFragment;
	private FrameLayout endLayout;
	private LinearLayout containerSubmitButton;
	private Button btnSubmit;
	/**
	 * Keys shared by the launching intent extras and the saved instance state.
	 */
	private static final String POLL = "poll";
    private static final String IS_STANDALONE = "isStandalone";
    private static final String FROM_FEEDS = "fromFeeds";
    /**
     * Either flag skips the course-card progress update after saving; only isStandalone without
     * fromFeeds broadcasts the standalone poll status.
     */
    private boolean isStandalone, fromFeeds;




	/**
	 * Looks the start fragment up by tag, so once onPollStart has removed it this does nothing.
	 */
	private void enableStartButton() {
		Fragment_StartPoll poll = (Fragment_StartPoll) getSupportFragmentManager().findFragmentByTag(POLL_START);
        if (poll != null) {
            poll.enableButton();
        }
    }

	/**
	 * Scans questions in order and matches attempts by question id; an open-ended attempt with
	 * empty text doesn't count as answered. Returns 0 when there is no attempt or every question
	 * is answered. Example: question ids [5, 7, 9] with attempts for 5 and 9 returns 1.
	 */
	private int findFirstUnansweredIndex() {
		int index = 0;
		if (poll.getLastAttempt() == null)
			return index;
		for (int i = 0; i < poll.getQuestions().size(); i++) {
			boolean found = false;
			for (int j = 0; j < poll.getLastAttempt().getQuestionAttempts().size(); j++) {
				// the answer is not empty - empty means that you saved the open ended question with no text
				if (poll.getQuestions().get(i).getQuestionId() == poll.getLastAttempt().getQuestionAttempts().get(j).getQuestionId() && (!poll.getLastAttempt().getQuestionAttempts().get(j).isOpenEnded()
						|| !poll.getLastAttempt().getQuestionAttempts().get(j).getAnswer().isEmpty())) {
					found = true;
				}
			}
			if (found)
				continue;
			else
				return i;
		}
		return index;
	}

    /**
     * True when there is no attempt, when the attempt count differs from the question count, or
     * when any open-ended attempt has empty text. Example: 3 questions and 3 attempts, one
     * open-ended with "", gives true.
     */
    private boolean hasUnanswered() {
        if (poll.getLastAttempt() == null)
            return true;
        else if (poll.getLastAttempt().getQuestionAttempts().size() != poll.getQuestions().size())
            return true;
        else {
            for (S_PollQuestionAttempt s : poll.getLastAttempt().getQuestionAttempts())
                if (s.isOpenEnded() && s.getAnswer().equalsIgnoreCase(""))
                    return true;
            return false;
        }
    }

	/**
	 * Shows the end panel over the questions and hides the submit bar. The fragment's "reviewMode"
	 * argument is hasUnanswered(), not the reviewMode field. Using replace means repeated calls
	 * swap in a new fragment rather than stacking them.
	 */
	private void makeEndFragment() {
		endLayout.setVisibility(View.VISIBLE);
		containerSubmitButton.setVisibility(View.GONE);
		endPollFragment = new Fragment_EndPoll();
		Bundle args = new Bundle();
        args.putBoolean("reviewMode", hasUnanswered());
		endPollFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.end_frame, endPollFragment, POLL_END).commit();
	}

	/**
	 * The results fragment is keyed by the current academy id and this poll's id.
	 */
	private void makeResultsFragment() {
		resultsFragment = new Fragment_ResultsPoll();
		Bundle args = new Bundle();
		args.putSerializable("state",
				new Fragment_ResultsPoll.State(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), 3, new S_Unit("0", "select", true), poll.getPollId()));
		resultsFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, resultsFragment, POLL_RESULTS).commit();
	}

	/**
	 * The start fragment's button is enabled only later, by enableStartButton, once GetPoll has
	 * stored the questions.
	 */
	private void makeStartFragment() {
		startFragment = new Fragment_StartPoll();
		Bundle args = new Bundle();
		args.putString("title", poll.getTitle());
		args.putString("description", poll.getDescription());
		args.putBoolean("showStats", poll.isShowStats());
		startFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, startFragment, POLL_START).commit();
	}

	/**
	 * Builds {"action":"savePoll","pollId":…,"answers":[…]}; each answer has "id" plus either
	 * "answeredText" (open-ended) or "answered" (the chosen answer id). It needs a non-null last
	 * attempt. On JSONException it returns whatever was filled in so far.
	 */
	private JSONObject prepareJSONPostParams() {
		JSONObject jsonBody = new JSONObject();
		JSONArray jsonAnswersArray;
		JSONObject answer;
		try {
			jsonBody.put("action", "savePoll");
			jsonBody.put("pollId", poll.getPollId());
			jsonAnswersArray = new JSONArray();
			for (int i = 0; i < poll.getLastAttempt().getQuestionAttempts().size(); i++) {
				answer = new JSONObject();
				// the ID of the poll question
				answer.put("id", poll.getLastAttempt().getQuestionAttempts().get(i).getQuestionId());
				// if it is open ended question send only the text answer
				if (poll.getLastAttempt().getQuestionAttempts().get(i).isOpenEnded()) {
					answer.put("answeredText", poll.getLastAttempt().getQuestionAttempts().get(i).getAnswer());
				}
				// if it is not open ended question send only the id of the selected answer
				else
					answer.put("answered", poll.getLastAttempt().getQuestionAttempts().get(i).getAnswerId());
				jsonAnswersArray.put(answer);
			}
			jsonBody.put("answers", jsonAnswersArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonBody;
	}

	/**
	 * Confirming this dialog finishes the activity through onDialogActionClicked; Cancel leaves
	 * the poll open.
	 */
	private void presentExitDialog() {
		new SchooxAlertDialogFragment.Builder()//
				.setId(DIALOG_TAG)//
				.setMessage(Utils.getMobileText("This action cannot be undone. Continue?"))//
				.setOk(Utils.getMobileText("OK"))//
				.setCancel(Utils.getMobileText("Cancel"))//
				.build()//
				.show(getSupportFragmentManager(), DIALOG_TAG);
	}

    /**
     * Sends the course progress that SavePoll stored on the poll.
     */
    private void updatePollCourseCard() {
		Intent fromCourseIntent = new Intent("update-poll");
		fromCourseIntent.putExtra("pollProgressObject", poll.getCourseProgress());
		LocalBroadcastManager.getInstance(this).sendBroadcast(fromCourseIntent);
	}
	/**
	 * Local broadcast carrying the parsed status of a standalone poll.
	 */
	private void updatePollStatus( S_CPoll poll)
	{
		Intent fromstandalonePoll = new Intent("update-standalone-poll");
		fromstandalonePoll.putExtra("pollStatus",poll);
		LocalBroadcastManager.getInstance(this).sendBroadcast(fromstandalonePoll);
	}

	@Override
	public void goToQuestion(int index) {
		// Pager pages are offset by one from the index passed in.
		pager.setCurrentItem(index + 1);
	}

	// check if the result Fragment is visible
	public boolean isResultFragmentVisible() {
		Fragment_ResultsPoll resultsPoll = (Fragment_ResultsPoll) getSupportFragmentManager().findFragmentByTag(POLL_RESULTS);
		if (resultsPoll != null && resultsPoll.isVisible())
			return true;
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Phones are locked to portrait; tablets keep any orientation.
		if (!Utils.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_poll);

		// After recreation, the saved copy (with any answers so far) wins over the intent's
		// original poll. The poll must be non-null, since it is used right away.
		poll = savedInstanceState == null ? (S_Poll) getIntent().getSerializableExtra(POLL) : (S_Poll) savedInstanceState.getSerializable(POLL);
		isStandalone = savedInstanceState == null ? getIntent().getBooleanExtra(IS_STANDALONE, false) : savedInstanceState.getBoolean(IS_STANDALONE, false);
		fromFeeds = savedInstanceState == null ? getIntent().getBooleanExtra(FROM_FEEDS, false) : savedInstanceState.getBoolean(FROM_FEEDS, false);

		// An index of 0 means no number, so the poll title is used as the bar title.
		if (poll.getIndex() != 0)
			initializeActionBar(String.format(Utils.getMobileText("Poll %d"), poll.getIndex()));
		else {
			initializeActionBar(poll.getTitle());
		}
		pager = (ViewPager) findViewById(R.id.pager);
		endLayout = (FrameLayout) findViewById(R.id.end_frame);
		containerSubmitButton = (LinearLayout) findViewById(R.id.container_btn_submit);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setText(Utils.getMobileText("Submit"));
		// Submit opens the end panel and hides the soft keyboard.
		btnSubmit.setOnClickListener(v -> {
            makeEndFragment();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        });

		// The start page shows at once, while the questions load; a poll that can't be taken goes
		// straight to results.
		if (poll.isCanTakePoll()) {
			new GetPoll().execute(URL + "?action=getPoll&pollId=" + poll.getPollId());
			// set the start fragment
			makeStartFragment();
		} else
			makeResultsFragment();
	}

	@Override
	public void onDialogActionClicked(String tag, boolean result, Serializable data) {
		if (DIALOG_TAG.equals(tag)) {
			if (result)
				finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back handling, in priority order: close an open end panel; in results, clear a selected
		// question, otherwise finish; in any other state, ask for confirmation before leaving.
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			if (endLayout.getVisibility() == View.VISIBLE)
				endLayout.setVisibility(View.GONE);
			else if (isResultFragmentVisible()) {
				Fragment_ResultsPoll fragResults = (Fragment_ResultsPoll) getSupportFragmentManager().findFragmentByTag(POLL_RESULTS);
				if (fragResults != null && fragResults.questionId != -1)
					fragResults.clearQuestionId();
				else
					finish();
			} else
				presentExitDialog();
			break;
		}

		// Back is consumed here; other keys keep their normal handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Mirrors the back handling, except that there is no end-panel case; it always returns
		// false.
		switch (item.getItemId()) {
			case android.R.id.home:
				if (isResultFragmentVisible()) {
					Fragment_ResultsPoll fragResults = (Fragment_ResultsPoll) getSupportFragmentManager().findFragmentByTag(POLL_RESULTS);
					if (fragResults != null && fragResults.questionId != -1)
						fragResults.clearQuestionId();
					else
						finish();
				} else
					presentExitDialog();
		}
		return false;
	}

	@Override
	public void onPollContinued() {
		// Returns from the end panel to the questions. The submit bar shows only when nothing is
		// unanswered; otherwise the pager jumps to the first unanswered question.
		reviewMode = true;
		endLayout.setVisibility(View.GONE);
		containerSubmitButton.setVisibility(hasUnanswered() ? View.GONE : View.VISIBLE);
		if (hasUnanswered())
			pager.setCurrentItem(findFirstUnansweredIndex());
	}

	@Override
	public void onPollEnded() {
		// Posts the current attempt; this requires at least one answer to have been recorded.
		new SavePoll(prepareJSONPostParams().toString()).execute(URL);
	}

	@Override
	public void onPollStart(Fragment_StartPoll fragment) {
		// start the poll
		getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		// The pager gets its adapter only here, after the start fragment is removed. Pages up to 3
		// away from the current one are kept alive.
		PollsFragmentPagerAdapter adapter = new PollsFragmentPagerAdapter(getSupportFragmentManager(), poll);
		pager.setAdapter(adapter);
		pager.setOffscreenPageLimit(3);
	}

    @Override
    public void onQuestionAnswered(int questionId, int answerId, int currentItem, boolean isOpenEnded, String openEndedText) {
        S_PollQuestionAttempt questionAttempt = new S_PollQuestionAttempt();
        questionAttempt.setQuestionId(questionId);
        questionAttempt.setAnswerId(answerId);
        questionAttempt.setOpenEnded(isOpenEnded);
        questionAttempt.setAnswer(openEndedText);
        // The attempt is created lazily on the first answer.
        if (poll.getLastAttempt() == null)
            poll.setLastAttempt(new S_PollAttempt());
        poll.getLastAttempt().addQuestionAttempt(questionAttempt);

        // Open-ended answers never move the pager. For a choice answer: on the last page
        // (currentItem == count - 1) the end panel opens; otherwise, while questions remain, the
        // pager goes to the next page, or in review mode to the first unanswered index; once all
        // are answered, it goes to the next page. Example: with 4 pages and currentItem 3, the end
        // panel opens.
        if (!isOpenEnded) // it will go to the next question only if the question is not open ended
            if (poll.getLastAttempt().getQuestionAttempts().size() != poll.getQuestions().size())
                if (currentItem == pager.getAdapter().getCount() - 1)
                    makeEndFragment();
                else
                    pager.setCurrentItem(reviewMode ? findFirstUnansweredIndex() : currentItem + 1);
            else if (currentItem == pager.getAdapter().getCount() - 1)
                makeEndFragment();
            else
                pager.setCurrentItem(currentItem + 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Answers live in the poll's attempt, so saving the poll keeps them across recreation.
        outState.putSerializable(POLL, poll);
        outState.putBoolean(IS_STANDALONE, isStandalone);
        outState.putBoolean(FROM_FEEDS, fromFeeds);
    }

	@Override
	public void onShowEnd() {
		makeEndFragment();
	}

	@Override
	public void onShowResults() {
		makeResultsFragment();
	}

    /**
     * On a null response or JSON that can't be parsed, an error crouton shows and
     * enableStartButton isn't called.
     */
    private class GetPoll extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            return Utils_Network.INSTANCE.doGetRequest(url[0], true);
        }


        @Override
        protected void onPostExecute(String result) {
            if (result == null)
                Utils.showErrorCrouton(Activity_Poll.this);
            else {
                try {
                    ArrayList<S_PollQuestion> questions = JsonParser.parsePoll(new JSONObject(result));
                    poll.setQuestions(questions);
                    enableStartButton();
                } catch (JSONException ex) {
					Utils.log(ex);
                    Utils.showErrorCrouton(Activity_Poll.this);
                }
            }
        }
    }

	/**
	 * Posts the JSON body given to the constructor to the URL passed to execute.
	 */
	private class SavePoll extends AsyncTask<String, Void, String> {
		private String params;

		SavePoll(String params) {
			this.params = params;
		}

		@Override
		protected String doInBackground(String... url) {
			return Utils_Network.INSTANCE.doPostRequest(url[0], Utils_Network.TYPE_JSON, null, params, true);
		}

		@Override
		protected void onPostExecute(String result) {
			// No body, or a body containing "Forbidden Access", counts as a failure. The save
			// button is re-enabled so the user can retry.
			if (result == null || result.contains("Forbidden Access")) {
				Utils.showErrorCrouton(Activity_Poll.this);
				if (endPollFragment != null)
					endPollFragment.enableSaveButton();
			} else
				try {
					// the number of participants that have taken the poll
					poll.setTotalParticipants(JsonParser.parseParticipants(result));

					// Standalone, not from feeds: parse the status and broadcast
					// "update-standalone-poll" and "updateGroupCard". From feeds: nothing is sent.
					// Neither: the course progress is stored, for updatePollCourseCard below.
					if (isStandalone || fromFeeds) {
						if (!fromFeeds) {
							S_CPoll pollStatusTocard;
							pollStatusTocard = JsonParser.parsePollStatus(result);
							updatePollStatus(pollStatusTocard);
							Intent i = new Intent("updateGroupCard");
							LocalBroadcastManager.getInstance(Activity_Poll.this).sendBroadcast(i);
						}
					} else {
						// the progress object of the course
						poll.setCourseProgress(JsonParser.parsePollProgress(result));
					}
					// parsing the success
					if (JsonParser.parseSaveResults(result) != null) {
						// On success, the end panel and pager are hidden; results replace them
						// when stats are shown, otherwise the activity finishes.
						setResult(RESULT_OK);
						if (!(isStandalone || fromFeeds))
							updatePollCourseCard();
						endLayout.setVisibility(View.GONE);
						pager.setVisibility(View.GONE);
						// if show stats is enable, make the fragment with the results
						if (poll.isShowStats()) {
							containerSubmitButton.setVisibility(View.GONE);
							makeResultsFragment();
						} else
							finish();
					} else {
						Utils.showErrorCrouton(Activity_Poll.this);
						if (endPollFragment != null)
							endPollFragment.enableSaveButton();
					}
				} catch (Exception e) {
					// Any parse error takes the same failure path, so the user can retry saving.
					Utils.log(e);
					Utils.showErrorCrouton(Activity_Poll.this);
					if (endPollFragment != null)
						endPollFragment.enableSaveButton();
				}
		}
	}

}
