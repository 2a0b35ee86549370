package core.schoox.settings.my_settings.password_recovery_questions;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;

import core.schoox.R;
import core.schoox.Utils_Home;
import core.schoox.login.Activity_LoggingIn;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_PasswordRecoveryQuestions extends SchooxActivity implements Fragment_BottomSheetActions.BottomSheetListener, SchooxAlertDialogFragment.DialogActionListener {

	public static final String ARG_OPEN_FROM_LOGIN = "open_from_login";

	private final ArrayList<TextView> passwordRecoveryQuestionsTitleTextViews = new ArrayList<>();
	private final ArrayList<S_PasswordRecoveryAnswer> passwordRecoveryAnswers = new ArrayList<>();
	private final ArrayList<BottomSheetAction> bottomSheetActions = new ArrayList<>();
	private TextView selectedQuestionTextView;
	private ArrayList<S_PasswordRecoveryQuestion> passwordRecoveryQuestionsPool = new ArrayList<>();
	private ArrayList<S_PasswordRecoveryQuestion> passwordRecoveryQuestionsSelected = new ArrayList<>();
	private EditText passwordValue;
	private ImageView toggleVisibility;
	private LinearLayout passwordLayout;
	private boolean passwordVisible = false;
	private boolean openFromLogin = false;
	private long acadId;
	private long userId;

	private final Network_PasswordRecoveryQuestions.CallbackGetPasswordRecoveryQuestions<Response_PasswordRecoveryQuestions, Object> callbackGetPasswordRecoveryQuestions = new Network_PasswordRecoveryQuestions.CallbackGetPasswordRecoveryQuestions<Response_PasswordRecoveryQuestions, Object>() {
		@Override
		public void onSuccess(AsyncTask task, Response_PasswordRecoveryQuestions wrapper) {
			findViewById(R.id.loading_bar).setVisibility(View.GONE);
			findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);

			// This list is replaced, but bottomSheetActions and passwordRecoveryAnswers are
			// appended to. They stay correct only because onCreate fetches once per activity
			// instance.
			passwordRecoveryQuestionsPool = wrapper.getPasswordRecoveryQuestionsPool();
			for (S_PasswordRecoveryQuestion item : passwordRecoveryQuestionsPool) {
				// The action id is the question id, and the question itself is the payload.
				// onBottomSheetActionSelected reads only the payload and the arg.
				bottomSheetActions.add(new BottomSheetAction(item.getTitle(), String.valueOf(item.getId()), item));
			}

			// Each selected question gets an answer entry in the same order. Untouched dropdowns
			// therefore save the current question with an empty answer, while a dropdown change
			// only swaps the question id.
			passwordRecoveryQuestionsSelected = wrapper.getPasswordRecoveryQuestionsSelected();
			for (S_PasswordRecoveryQuestion item : passwordRecoveryQuestionsSelected) {
				S_PasswordRecoveryAnswer answer = new S_PasswordRecoveryAnswer();
				answer.setQuestion(item.getId());
				answer.setAnswer("");

				passwordRecoveryAnswers.add(answer);
			}

			// Views are wired only after the lists are filled, because the text watchers and title
			// lookup index into them.
			initViews();
		}

		@Override
		public void onCancel(AsyncTask task) {
		}

		@Override
		public void onFail(AsyncTask task, Object error) {
			Utils.showErrorCrouton(Activity_PasswordRecoveryQuestions.this);
		}
	};

	private final View.OnClickListener onDropdownClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is the int constant set in initViews. It travels to the bottom sheet as a
			// String and comes back as the arg parsed in onBottomSheetActionSelected, so it picks
			// which of the three slots changes.
			int index = (int) view.getTag();
			Fragment_BottomSheetActions bottomSheetActions = Fragment_BottomSheetActions.newInstance(Activity_PasswordRecoveryQuestions.this.bottomSheetActions, String.valueOf(index));
			bottomSheetActions.setListener(Activity_PasswordRecoveryQuestions.this);
			Activity_PasswordRecoveryQuestions.this.show(bottomSheetActions, "passwordRecoveryQuestions");
		}
	};

	private final Network_PasswordRecoveryQuestions.CallbackSavePasswordRecoveryQuestions<String, Object> callbackSavePasswordRecoveryQuestions = new Network_PasswordRecoveryQuestions.CallbackSavePasswordRecoveryQuestions<String, Object>() {
		@Override
		public void onSuccess(AsyncTask task, String response) {
			try {
				JSONObject wrapper = new JSONObject(response);
				// A reply missing status or message is ignored with no feedback, and so is
				// unparsable JSON.
				if (wrapper.has("status") && wrapper.has("message")) {
					int status = wrapper.getInt("status");
					String message = wrapper.getString("message");

					showResponseMessageAlertDialog(status, message);
				}
			} catch (JSONException e) {
				Utils.log(e);
			}
		}

		@Override
		public void onCancel(AsyncTask task) {
		}

		@Override
		public void onFail(AsyncTask task, Object error) {
			Utils.showErrorCrouton(Activity_PasswordRecoveryQuestions.this);
		}
	};

	private void getSecurityQuestions() {
		Network_PasswordRecoveryQuestions.GetPasswordRecoveryQuestions task = new Network_PasswordRecoveryQuestions.GetPasswordRecoveryQuestions(callbackGetPasswordRecoveryQuestions, String.valueOf(acadId), String.valueOf(userId));
		task.execute();
	}

	private void initViews() {
		TextView firstQuestionTitle = findViewById(R.id.first_question_title);
		TextView secondQuestionTitle = findViewById(R.id.second_question_title);
		TextView thirdQuestionTitle = findViewById(R.id.third_question_title);
		EditText answerOne = findViewById(R.id.first_answer);
		EditText answerTwo = findViewById(R.id.second_answer);
		final EditText answerThree = findViewById(R.id.third_answer);
		passwordValue = findViewById(R.id.password_value);
		TextView description = findViewById(R.id.description);
		description.setText(Utils.getMobileText("Choose three password recovery questions that only you can answer"));

		TextView passwordLabel = findViewById(R.id.password_label);
		passwordLabel.setText(Utils.getMobileText("Your current password:"));

		passwordValue.setHint(Utils.getMobileText("Confirm it's you"));
		toggleVisibility = findViewById(R.id.password_visibility_icon);
		toggleVisibility.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saving cursor position, before toggling password visibility
				int pos = passwordValue.getSelectionStart();

				// Switching password visibility
				passwordValue.setTransformationMethod(passwordVisible ? new PasswordTransformationMethod() : null);
				// passwordVisible still holds the state before this tap. If it is true, the mask
				// is restored and the "show" icon appears, so the flag must be flipped only
				// afterwards.
				toggleVisibility.setImageDrawable(ContextCompat.getDrawable(Activity_PasswordRecoveryQuestions.this, passwordVisible ? R.drawable.password_show : R.drawable.password_hide));
				passwordVisible = !passwordVisible;

				// Setting cursor position, after toggling password visibility
				passwordValue.setSelection(pos);
			}
		});

		passwordLayout = findViewById(R.id.password_layout);

		// From login there is no current password to confirm. The field is hidden here, and the
		// request leaves out "password" too.
		if (openFromLogin) {
			passwordLabel.setVisibility(View.GONE);
			passwordValue.setVisibility(View.GONE);
			toggleVisibility.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.GONE);
		} else {
			passwordLabel.setVisibility(View.VISIBLE);
			passwordValue.setVisibility(View.VISIBLE);
			toggleVisibility.setVisibility(View.VISIBLE);
			passwordLayout.setVisibility(View.VISIBLE);
		}

		TextView firstQuestionLabel = findViewById(R.id.first_question_label);
		firstQuestionLabel.setText(Utils.getMobileText("Select first question"));
		LinearLayout firstQuestionDropdown = findViewById(R.id.first_question_dropdown);
		firstQuestionDropdown.setTag(FIRST_QUESTION);
		firstQuestionDropdown.setOnClickListener(onDropdownClickListener);
		firstQuestionTitle.setTag(FIRST_QUESTION);
		passwordRecoveryQuestionsTitleTextViews.add(firstQuestionTitle);

		answerOne.setHint(Utils.getMobileText("Answer"));
		answerOne.addTextChangedListener(new TextWatcher() {
			/**
			 * This method is called to notify you that, within {@code s},
			 * the {@code count} characters beginning at {@code start}
			 * have just replaced old text that had length {@code before}.
			 * It is an error to attempt to make changes to {@code s} from
			 * this callback.
			 *
			 * @param s      CharSequence.
			 * @param start  int.
			 * @param before int.
			 * @param count  int.
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			/**
			 * This method is called to notify you that, within {@code s},
			 * the {@code count} characters beginning at {@code start}
			 * are about to be replaced by new text with length {@code after}.
			 * It is an error to attempt to make changes to {@code s} from
			 * this callback.
			 *
			 * @param s     CharSequence.
			 * @param start int.
			 * @param count int.
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			/**
			 * This method is called to notify you that, somewhere within
			 * {@code s}, the text has been changed.
			 * It is legitimate to make further changes to {@code s} from
			 * this callback, but be careful not to get yourself into an infinite
			 * loop, because any changes you make will cause this method to be
			 * called again recursively.
			 * (You are not told where the change took place because other
			 * afterTextChanged() methods may already have made other changes
			 * and invalidated the offsets.  But if you need to know here,
			 * you can use {Spannable#setSpan} in {#onTextChanged}
			 * to mark your place and then look up from here where the span ended up.
			 *
			 * @param s Editable.
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// FIRST_QUESTION doubles as an index into passwordRecoveryAnswers. This assumes
				// the server returned at least three selected questions; with fewer, typing here
				// throws IndexOutOfBoundsException.
				passwordRecoveryAnswers.get(FIRST_QUESTION).setAnswer(s.toString());
			}
		});

		TextView secondQuestionLabel = findViewById(R.id.second_question_label);
		secondQuestionLabel.setText(Utils.getMobileText("Select second question"));
		LinearLayout secondQuestionDropdown = findViewById(R.id.second_question_dropdown);
		secondQuestionDropdown.setTag(SECOND_QUESTION);
		secondQuestionDropdown.setOnClickListener(onDropdownClickListener);
		secondQuestionTitle.setTag(SECOND_QUESTION);
		passwordRecoveryQuestionsTitleTextViews.add(secondQuestionTitle);

		answerTwo.setHint(Utils.getMobileText("Answer"));
		answerTwo.addTextChangedListener(new TextWatcher() {
			/**
			 * This method is called to notify you that, within {@code s},
			 * the {@code count} characters beginning at {@code start}
			 * have just replaced old text that had length {@code before}.
			 * It is an error to attempt to make changes to {@code s} from
			 * this callback.
			 *
			 * @param s      CharSequence.
			 * @param start  int.
			 * @param before int.
			 * @param count  int.
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			/**
			 * This method is called to notify you that, within {@code s},
			 * the {@code count} characters beginning at {@code start}
			 * are about to be replaced by new text with length {@code after}.
			 * It is an error to attempt to make changes to {@code s} from
			 * this callback.
			 *
			 * @param s     CharSequence.
			 * @param start int.
			 * @param count int.
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			/**
			 * This method is called to notify you that, somewhere within
			 * {@code s}, the text has been changed.
			 * It is legitimate to make further changes to {@code s} from
			 * this callback, but be careful not to get yourself into an infinite
			 * loop, because any changes you make will cause this method to be
			 * called again recursively.
			 * (You are not told where the change took place because other
			 * afterTextChanged() methods may already have made other changes
			 * and invalidated the offsets.  But if you need to know here,
			 * you can use {Spannable#setSpan} in {#onTextChanged}
			 * to mark your place and then look up from here where the span ended up.
			 *
			 * @param s Editable.
			 */
			@Override
			public void afterTextChanged(Editable s) {
				passwordRecoveryAnswers.get(SECOND_QUESTION).setAnswer(s.toString());
			}
		});

		TextView thirdQuestionLabel = findViewById(R.id.third_question_label);
		thirdQuestionLabel.setText(Utils.getMobileText("Select third question"));
		LinearLayout thirdQuestionDropdown = findViewById(R.id.third_question_dropdown);
		thirdQuestionDropdown.setTag(THIRD_QUESTION);
		thirdQuestionDropdown.setOnClickListener(onDropdownClickListener);
		thirdQuestionTitle.setTag(THIRD_QUESTION);
		passwordRecoveryQuestionsTitleTextViews.add(thirdQuestionTitle);

		answerThree.setHint(Utils.getMobileText("Answer"));
		answerThree.addTextChangedListener(new TextWatcher() {
			/**
			 * This method is called to notify you that, within {@code s},
			 * the {@code count} characters beginning at {@code start}
			 * have just replaced old text that had length {@code before}.
			 * It is an error to attempt to make changes to {@code s} from
			 * this callback.
			 *
			 * @param s      CharSequence.
			 * @param start  int.
			 * @param before int.
			 * @param count  int.
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			/**
			 * This method is called to notify you that, within {@code s},
			 * the {@code count} characters beginning at {@code start}
			 * are about to be replaced by new text with length {@code after}.
			 * It is an error to attempt to make changes to {@code s} from
			 * this callback.
			 *
			 * @param s     CharSequence.
			 * @param start int.
			 * @param count int.
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			/**
			 * This method is called to notify you that, somewhere within
			 * {@code s}, the text has been changed.
			 * It is legitimate to make further changes to {@code s} from
			 * this callback, but be careful not to get yourself into an infinite
			 * loop, because any changes you make will cause this method to be
			 * called again recursively.
			 * (You are not told where the change took place because other
			 * afterTextChanged() methods may already have made other changes
			 * and invalidated the offsets.  But if you need to know here,
			 * you can use {Spannable#setSpan} in {#onTextChanged}
			 * to mark your place and then look up from here where the span ended up.
			 *
			 * @param s Editable.
			 */
			@Override
			public void afterTextChanged(Editable s) {
				passwordRecoveryAnswers.get(THIRD_QUESTION).setAnswer(s.toString());
			}
		});

		// Title views were added in first, second, third order, so index i also addresses
		// passwordRecoveryQuestionsSelected. Adding views in another order would mislabel them.
		for (int i = 0; i < passwordRecoveryQuestionsTitleTextViews.size(); i++) {
			setRecoveryQuestionTitle(i, passwordRecoveryQuestionsTitleTextViews.get(i));
		}

		Button saveButton = findViewById(R.id.save_button);
		saveButton.setBackground(openFromLogin ? ContextCompat.getDrawable(this, R.drawable.blue_selector_grey) : ContextCompat.getDrawable(this, R.drawable.green_6bb130_selector_grey));
		saveButton.setText(Utils.getMobileText("Save"));
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				savePasswordRecoveryQuestions();
			}
		});
	}

	private void savePasswordRecoveryQuestions() {
		// The answers list itself goes to the task, which turns it into JSON on its background
		// thread.
		Network_PasswordRecoveryQuestions.SavePasswordRecoveryQuestions task = new Network_PasswordRecoveryQuestions.SavePasswordRecoveryQuestions(callbackSavePasswordRecoveryQuestions, String.valueOf(acadId), String.valueOf(userId), passwordValue.getText().toString(), passwordRecoveryAnswers, openFromLogin);
		task.execute();
	}

	private void setRecoveryQuestionTitle(int position, TextView textView) {
		for (S_PasswordRecoveryQuestion item : passwordRecoveryQuestionsPool) {
			// If a selected id is not in the pool, the loop ends without a match and the view
			// keeps its layout text.
			if (passwordRecoveryQuestionsSelected.get(position).getId() == item.getId()) {
				textView.setText(item.getTitle());
				break;
			}
		}
	}

	private void showResponseMessageAlertDialog(int status, String message) {
		// Status 0 means success and shows a fixed text; any other status shows the server's
		// message. The status goes along as dialog data for onDialogActionClicked.
		String content = status == 0 ? Utils.getMobileText("You have successfully saved your password recovery questions") : message;

		new SchooxAlertDialogFragment.Builder().setTheme(R.style.AppCompatAlertDialogStyleNoTitleBackground).setId("SchooxAlertDialogFragment").setMessage(content).setOk(Utils.getMobileText("OK")).setData(status).build().show(getSupportFragmentManager(), "SchooxAlertDialogFragment");
	}

	// Callback implementation
	@Override
	public void onBottomSheetActionSelected(String actionId, String arg, Serializable data) {
		// arg is the index passed to newInstance in onDropdownClickListener, so it is always 0, 1
		// or 2.
		int index = Integer.parseInt(arg);
		S_PasswordRecoveryQuestion model = (S_PasswordRecoveryQuestion) data;

		// Setting switched question
		passwordRecoveryQuestionsTitleTextViews.get(index).setText(model.getTitle());

		// Setting answer structure
		passwordRecoveryAnswers.get(index).setQuestion(model.getId());
	}

	private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
		@Override
		public void handleOnBackPressed() {
			// Backing out of the login flow ends the session rather than leaving a half-logged-in
			// user.
			if (openFromLogin) {
				Utils.logout(Activity_PasswordRecoveryQuestions.this);
				Utils_Home.goToLoginAndFinish(Activity_PasswordRecoveryQuestions.this);
			}

			// Disabling this callback before re-dispatching lets the default back handling run. If
			// it stayed enabled, the dispatcher would call it again in a loop.
			setEnabled(false);
			getOnBackPressedDispatcher().onBackPressed();
		}
	};

	// Override methods
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Phones are locked to portrait; tablets keep any orientation.
		if (!Utils.isTablet())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_password_recovery_questions);

		this.getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

		// On first launch the values come from intent extras, and getExtras() must not be null. On
		// recreation they come back under the keys written in onSaveInstanceState.
		if (savedInstanceState == null) {
			// Set open status from login
			openFromLogin = getIntent().getExtras().getBoolean(ARG_OPEN_FROM_LOGIN, false);

			// Set academy Id
			acadId = this.getIntent().getExtras().getLong("acadId", 0);
			// Set user Id
			userId = this.getIntent().getExtras().getLong("userId", 0);
		} else {
			openFromLogin = savedInstanceState.getBoolean(ARG_OPEN_FROM_LOGIN, false);

			acadId = savedInstanceState.getLong("acadId", 0);
			userId = savedInstanceState.getLong("userId", 0);
		}

		// Set view initialization
		if (!openFromLogin) {
			acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
			userId = Application_Schoox.getInstance().getStoredUserId();

			initializeActionBar(Utils.getMobileText("My Account"));
		} else {
			initializeActionBar(Utils.getMobileText("Password Recovery Questions"));
			addXButton();
		}

		// Get questions from server
		getSecurityQuestions();
	}

	@Override
	public void onDialogActionClicked(String dialogId, boolean positiveAction, Serializable data) {
		// Continues to Activity_LoggingIn only after a status 0 save started from login. The cast
		// relies on the Integer status set as dialog data.
		if (positiveAction && openFromLogin && (int) data == 0) {
			Intent intent = new Intent(this, Activity_LoggingIn.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("light", true);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow from login logs out just as back does; otherwise it is handled by the
		// superclass.
		if (openFromLogin && item.getItemId() == android.R.id.home) {
			Utils.logout(this);
			Utils_Home.goToLoginAndFinish(this);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean(ARG_OPEN_FROM_LOGIN, openFromLogin);
		savedInstanceState.putLong("acadId", acadId);
		savedInstanceState.putLong("userId", userId);

		super.onSaveInstanceState(savedInstanceState);
	}

	// Constants
	private static final int FIRST_QUESTION = 0, SECOND_QUESTION = 1, THIRD_QUESTION = 2;
}
