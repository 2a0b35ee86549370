/*
 * Shows an accessibility feedback form and posts the user's name, email and message. The form's
 * header, description and prefilled name and email come from an S_AccessibilityForm passed in the
 * launching intent, or from saved state after recreation. Each field's TextWatcher repaints its
 * border grey or red as the user types. The send button checks all three fields and the email
 * pattern through readyForPost, copies the field text into the param fields, and then sendPost
 * hands them to Network_HelpSupport.SendAccessibilityFeedback. The activity finishes only when the
 * response carries succeed set to true; otherwise an error crouton is shown.
 */
package core.schoox.support;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

public class Activity_AccessibilityFeedback extends SchooxActivity {

	/**
	 * Bundle key for the form object in both the intent extras and saved state; Activity_Help uses
	 * this same constant when starting this screen.
	 */
	public final static String ACCESSIBILITY_FORM = "accessibilityForm";
    public final static String ACCESSIBILITY_FORM_TITLE = "accessibilityFormTitle";
    private S_AccessibilityForm accessibilityForm;
    private String accessibilityTitle;


    private TextView headerTitle;
    private TextView headerDescription;
    private TextView nameTitle;
    private EditText usersName;
    private TextView emailTitle;
    private EditText usersEmail;
    private EditText questionText;
    private TextView questionTitle;
    private Button sendMessageButton;

    /**
     * Snapshot of the field text taken by prepareParams just before sendPost; sendPost reads these
     * values, not the EditTexts.
     */
    private String nameParam;
    private String emailParam;
    private String questionParam;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Phones are locked to portrait; tablets keep the default orientation.
		if(!Utils.isTablet())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_accessibility_feedback);
        // On first launch the form and title come from the intent extras, which must be present.
        // After recreation they come from the bundle written in onSaveInstanceState, so both sides
        // must use the same keys.
        if(savedInstanceState == null) {
            accessibilityForm = (S_AccessibilityForm) getIntent().getExtras().getSerializable(ACCESSIBILITY_FORM);
            accessibilityTitle = getIntent().getExtras().getString(ACCESSIBILITY_FORM_TITLE);
        }
        else {
            accessibilityForm =  (S_AccessibilityForm) savedInstanceState.getSerializable(ACCESSIBILITY_FORM);
            accessibilityTitle =  savedInstanceState.getString(ACCESSIBILITY_FORM_TITLE);
        }

        initializeActionBar(accessibilityTitle);

        headerTitle = (TextView) findViewById(R.id.accessibility_header_title_tv);
        // The header view is hidden, not left blank, when Utils.sanitizeString yields null for the
        // form's header.
        if(Utils.sanitizeString(accessibilityForm.getAccessibilityFormHeader())!=null)
            headerTitle.setText(accessibilityForm.getAccessibilityFormHeader());
        else
            headerTitle.setVisibility(View.GONE);

        headerDescription = (TextView) findViewById(R.id.accessibility_header_description_tv);
        if(Utils.sanitizeString(accessibilityForm.getAccessibilityFormFormDescription())!=null)
            Utils.addUrlEnabledMessage(headerDescription, accessibilityForm.getAccessibilityFormFormDescription());
        else
            headerDescription.setVisibility(View.GONE);




        nameTitle = (TextView) findViewById(R.id.accessibility_name_title_tv);
        nameTitle.setText(Utils.getMobileText("Name"));

        usersName = (EditText) findViewById(R.id.accessibility_name_et);
        usersName.setHint(Utils.getMobileText("Full name"));
        // Name is prefilled only when the form supplies one; otherwise the hint stays visible.
        if(Utils.sanitizeString(accessibilityForm.getAccessibilityFormName())!=null)
            usersName.setText(accessibilityForm.getAccessibilityFormName());

        usersName.setTextColor(ContextCompat.getColor(Activity_AccessibilityFeedback.this, R.color.grey_text));

        // Any edit marks the name grey, even one that empties it; emptiness is only flagged on
        // send by checkEmptyFields.
        usersName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                markFilledField(usersName);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });



        emailTitle = (TextView) findViewById(R.id.accessibility_email_title_tv);
        emailTitle.setText(Utils.getMobileText("Email"));

        usersEmail = (EditText) findViewById(R.id.accessibility_email_et);
        usersEmail.setHint(Utils.getMobileText("you@example.com"));
        if(Utils.sanitizeString(accessibilityForm.getAccessibilityFormEmail())!=null)
            usersEmail.setText(accessibilityForm.getAccessibilityFormEmail());

        usersEmail.setTextColor(ContextCompat.getColor(Activity_AccessibilityFeedback.this, R.color.grey_text));

        usersEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                if(validateEmail())
                    markFilledField(usersEmail);
                else
                    markUnfilledField(usersEmail);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });



        questionTitle = (TextView) findViewById(R.id.accessibility_question_title_tv);
        questionTitle.setText(Utils.getMobileText("How can we help?"));

        questionText = (EditText) findViewById(R.id.accessibility_question_et);
        questionText.setHint(Utils.getMobileText("Type your message here"));

        questionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                markFilledField(questionText);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });



        sendMessageButton = (Button) findViewById(R.id.accessibility_send_message);
        sendMessageButton.setText(Utils.getMobileText("Send Message"));

        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a complete form is posted; otherwise the failing fields are painted red and
                // nothing is sent.
                if (readyForPost()) {
                    prepareParams();
                    sendPost();
                } else {
                    checkEmptyFields();
                }
            }
        });
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
        // Stores the two values that onCreate reads back when the activity is recreated.
        outState.putSerializable(ACCESSIBILITY_FORM, accessibilityForm);
        outState.putString(ACCESSIBILITY_FORM_TITLE, accessibilityTitle);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Paints each empty field red, and paints the email red also when validateEmail fails; fields
	 * that pass are left as they are.
	 */
	private void checkEmptyFields() {
		if (usersName.getText().toString().equals(""))
			markUnfilledField(usersName);
		if (usersEmail.getText().toString().equals("")||!validateEmail())
			markUnfilledField(usersEmail);
		if (questionText.getText().toString().equals(""))
			markUnfilledField(questionText);
	}

	private void markUnfilledField(TextView textView) {
		textView.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.red_border_radius_big));
	}

	private void markFilledField(TextView textView) {
		textView.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.grey_border_radius_big));
	}

	/**
	 * True only when all three fields are non-empty and the email matches the pattern;
	 * whitespace-only text counts as filled.
	 */
	private boolean readyForPost() {
		return !(usersName.getText().toString().equals("") || usersEmail.getText().toString().equals("") || questionText.getText().toString().equals("") || !validateEmail());
	}

	private boolean validateEmail() {
		return Patterns.EMAIL_ADDRESS.matcher(usersEmail.getText().toString()).matches();
	}

	/**
	 * Must run before sendPost, which reads only these copies.
	 */
	private void prepareParams() {
		nameParam = usersName.getText().toString();
		emailParam = usersEmail.getText().toString();
		questionParam = questionText.getText().toString();
	}

	private void sendPost(){
        // The post also carries Activity_Help.MOBILE_ORIGIN as its origin. The button is disabled
        // while the request waits, so the form cannot be sent twice at once.
        Network_HelpSupport.SendAccessibilityFeedback newSendAccessibilityFeedback = new Network_HelpSupport.SendAccessibilityFeedback(nameParam, emailParam, questionParam, Activity_Help.MOBILE_ORIGIN, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                sendMessageButton.setEnabled(false);
            }

            @Override
            public void onWaitingFinished() {
                sendMessageButton.setEnabled(true);
            }

            @Override
            public void onFail(String errorMessage) {
                Utils.showErrorCrouton(Activity_AccessibilityFeedback.this);
            }

            @Override
            public void onSuccess(JSONObject json) {
                if(json != null){
                    // A null response, a missing succeed key or succeed set to false all show the
                    // error crouton and keep the form open for another try.
                    if(json.has("succeed") && json.optBoolean("succeed")){
                        finish();
                    } else
                        Utils.showErrorCrouton(Activity_AccessibilityFeedback.this);
                } else
                    Utils.showErrorCrouton(Activity_AccessibilityFeedback.this);
            }
        });
        newSendAccessibilityFeedback.execute();
	}
}
