/*
 * Runs the multi-factor sign-in screen. On creation it asks the view model for the available
 * options. That response supplies the service URLs used by every later request and triggers a
 * settings request that decides which of the authenticator-app and email buttons appear. Choosing
 * the app opens the six-box code entry at once. Choosing email first requests an email
 * notification and opens the entry only when that succeeds. Verify sends the typed code. A valid
 * result either stores a trusted device and then logs in, when the skip box is checked, or logs in
 * directly. Every observer treats a null response or status -1000 as failure, shows the loading
 * bar while a request is loading, and counts a finished response as success only when its
 * sanitized status message is null.
 */
package core.schoox.login.mfa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.Utils_Home;
import core.schoox.login.Activity_LoggingIn;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Activity_MFAInput extends SchooxActivity {
    /**
     * Length of the code. The input filter caps the entry at this length and Verify is enabled
     * only at exactly this length; it must equal the six boxes in pinTextList, because
     * updateInputs indexes the boxes by character position.
     */
    private final int MAX_LENGTH = 6;
    private final int AUTH_OPTION_AUTHENTICATOR = 1;
    private final int AUTH_OPTION_MODE_EMAIL = 2;
    /**
     * Filled by setListeners in the order tvDigit1 to tvDigit6, so box i always mirrors character
     * i of etInputPin.
     */
    private final ArrayList<TextView> pinTextList = new ArrayList<>();
    private ViewModel_MFAInput viewModel;
    /**
     * Stays 0 until an option button is tapped; Verify reports an authenticator code only when
     * this equals AUTH_OPTION_AUTHENTICATOR.
     */
    private int selectedOption;
    /**
     * These three URLs stay null until the options response reaches setData, and every later
     * request passes one of them to the view model.
     */
    private String sendEmailNotificationServiceURL;
    private String validateCodeServiceURL;
    private String storeTrustedDeviceServiceURL;
    private EditText etInputPin;
    private TextView tvDigit1, tvDigit2, tvDigit3, tvDigit4, tvDigit5, tvDigit6;
    private TextView errorMessage;
    private CheckBox skipCheckbox;
    private RelativeLayout loadingBar;
    private LinearLayout containerOptions, containerInput;
    private Button authAppButton, emailButton;
    private Button verifyButton;
    /**
     * Entry length seen at the previous check, used by isFromDeletion to tell typing from
     * deleting.
     */
    private int lastKnowCharacterCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mfa);
        // The ViewModelProvider scope keeps the same view model across configuration changes; the
        // observers below are registered again on each creation.
        viewModel = new ViewModelProvider(this).get(ViewModel_MFAInput.class);

        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        initializeActionBar(Utils.getMobileText("Multi-Factor Authentication"));
        addXButton();
        initializeUI();
        // The request starts before any observer is attached; LiveData hands its latest value to
        // an observer when it is attached, so an early result still reaches the handler below.
        viewModel.getAuthOptions();

        viewModel.getAuthOptionsLiveData.observe(this, result -> {
            S_MFAOptions response = (S_MFAOptions) result;
            if (response == null || response.getStatus() == -1000) {
                loadingBar.setVisibility(View.GONE);
                Utils.showErrorCrouton(Activity_MFAInput.this);
                return;
            }

            // The bar is shown here even for a finished response, because a successful result
            // immediately starts the settings request and that observer hides the bar.
            loadingBar.setVisibility(View.VISIBLE);
            if (!response.isLoading()) {
                if (response.getStatus() != -1000 && Utils.sanitizeString(response.getStatusMessage()) == null) {
                    // The URLs must be stored before anything else runs, because the email, verify
                    // and trusted-device calls all read them.
                    setData(response);
                    viewModel.getAuthSettings(response.getSettingsServiceURL());
                } else {
                    loadingBar.setVisibility(View.GONE);
                    Utils.showErrorCrouton(Activity_MFAInput.this);
                }
            }
        });

        viewModel.sendEmailNotificationLiveData.observe(this, request -> {
            S_MFAEmailNotification response = (S_MFAEmailNotification) request;
            if (response == null || response.getStatus() == -1000) {
                loadingBar.setVisibility(View.GONE);
                Utils.showErrorCrouton(Activity_MFAInput.this);
                return;
            }
            loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);
            if (!response.isLoading()) {
                if (response.getStatus() != -1000 && Utils.sanitizeString(response.getStatusMessage()) == null) {
                    // On the email path the code entry appears only after the notification request
                    // succeeds; on failure the option list stays visible.
                    showHideInput(true);
                } else {
                    loadingBar.setVisibility(View.GONE);
                    Utils.showErrorCrouton(Activity_MFAInput.this);
                }
            }
        });

        viewModel.getAuthSettingsLiveData.observe(this, request -> {
            S_MFASettings response = (S_MFASettings) request;
            if (response == null || response.getStatus() == -1000) {
                loadingBar.setVisibility(View.GONE);
                Utils.showErrorCrouton(Activity_MFAInput.this);
                return;
            }
            loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);
            if (!response.isLoading()) {
                if (response.getStatus() != -1000 && Utils.sanitizeString(response.getStatusMessage()) == null) {
                    setupAuthOptions(response);
                } else {
                    loadingBar.setVisibility(View.GONE);
                    Utils.showErrorCrouton(Activity_MFAInput.this);
                }
            }
        });

        viewModel.validateCodeLiveData.observe(this, request -> {
            S_MFACodeValidation response = (S_MFACodeValidation) request;
            if (response == null || response.getStatus() == -1000) {
                loadingBar.setVisibility(View.GONE);
                Utils.showErrorCrouton(Activity_MFAInput.this);
                return;
            }
            loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);
            if (!response.isLoading()) {
                if (response.getStatus() != -1000 && Utils.sanitizeString(response.getStatusMessage()) == null) {
                    // A valid code with the skip box checked does not log in here; the
                    // trusted-device observer below calls loginUser only after that request
                    // succeeds.
                    if (response.isValid()) {
                        if (skipCheckbox.isChecked()) {
                            viewModel.storeTrustedDevice(storeTrustedDeviceServiceURL);
                        } else {
                            loginUser();
                        }
                    } else {
                        // An invalid code keeps the user on this screen; showError decides from
                        // the blocked flag whether Verify stays usable.
                        showError(response.isBlocked());
                    }
                } else {
                    loadingBar.setVisibility(View.GONE);
                    Utils.showErrorCrouton(Activity_MFAInput.this);
                }
            }
        });

        viewModel.storeTrustedDeviceLiveData.observe(this, request -> {
            var response = (S_NetworkResponse) request;
            if (response == null || response.getStatus() == -1000) {
                loadingBar.setVisibility(View.GONE);
                Utils.showErrorCrouton(Activity_MFAInput.this);
                return;
            }

            loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);
            if (!response.isLoading()) {
                if (response.getStatus() != -1000 && Utils.sanitizeString(response.getStatusMessage()) == null) {
                    // If storing the trusted device fails, the user is not logged in and stays on
                    // this screen with an error.
                    loginUser();
                } else {
                    loadingBar.setVisibility(View.GONE);
                    Utils.showErrorCrouton(Activity_MFAInput.this);
                }
            }
        });
    }

    /**
     * The order matters: setListeners needs the six digit views and etInputPin assigned first. The
     * watcher and click listeners it installs touch verifyButton and errorMessage only when they
     * fire, after this method has finished.
     */
    private void initializeUI() {
        loadingBar = findViewById(R.id.loading_bar);
        containerOptions = findViewById(R.id.container_options);
        TextView tvTitleOptions = findViewById(R.id.tv_prompt_message_choose_option);
        tvTitleOptions.setText(Utils.getMobileText("Choose a way to confirm it’s you"));

        authAppButton = findViewById(R.id.btn_auth_app);
        authAppButton.setText(Utils.getMobileText("Authenticator app"));
        // The authenticator path needs no network call, so the code entry appears at once.
        authAppButton.setOnClickListener(v -> {
            selectedOption = AUTH_OPTION_AUTHENTICATOR;
            showHideInput(true);
        });

        emailButton = findViewById(R.id.btn_email);
        emailButton.setText(Utils.getMobileText("Email"));
        emailButton.setOnClickListener(v -> {
            selectedOption = AUTH_OPTION_MODE_EMAIL;
            viewModel.sendEmailNotification(sendEmailNotificationServiceURL);
        });

        TextView tvSkipMessage = findViewById(R.id.tv_skip_message);
        tvSkipMessage.setText(Utils.getMobileText("Skip this step on this device for 30 days"));

        skipCheckbox = findViewById(R.id.checkbox_skip);

        containerInput = findViewById(R.id.container_input);
        TextView tvTitleInput = findViewById(R.id.tv_prompt_message_enter_code);
        tvTitleInput.setText(Utils.getMobileText("Enter your verification code"));

        tvDigit1 = findViewById(R.id.tv_digit1);
        tvDigit2 = findViewById(R.id.tv_digit2);
        tvDigit3 = findViewById(R.id.tv_digit3);
        tvDigit4 = findViewById(R.id.tv_digit4);
        tvDigit5 = findViewById(R.id.tv_digit5);
        tvDigit6 = findViewById(R.id.tv_digit6);

        etInputPin = findViewById(R.id.et_input_pin);
        setListeners();

        errorMessage = findViewById(R.id.tv_error_message);

        Button cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setText(Utils.getMobileText("Cancel"));
        // Cancel only swaps the containers back; the typed digits and selectedOption are kept.
        cancelButton.setOnClickListener(v -> showHideInput(false));

        verifyButton = findViewById(R.id.btn_verify);
        verifyButton.setText(Utils.getMobileText("Verify"));
        // The second argument is true only for the authenticator option. The third is false here,
        // whereas Activity_WebAuth passes true.
        verifyButton.setOnClickListener(v -> viewModel.validateCode(etInputPin.getText().toString(), (selectedOption == AUTH_OPTION_AUTHENTICATOR), false, validateCodeServiceURL));
    }

    /**
     * Back goes to the login screen and finishes this activity instead of returning to the
     * previous screen.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Utils_Home.goToLoginAndFinish(Activity_MFAInput.this);
        }
    };

    /**
     * Mirrors the entry into the boxes. Example: the text goes from "1" to "12", so length is 2.
     * Box 0 gets "*". Box 1 shows "2" for 300 ms and then "*". Boxes 2 to 5 are emptied. Verify
     * stays disabled until the length is 6.
     */
    private void updateInputs(CharSequence sequence) {
        if (sequence != null) {
            int length = sequence.length();
            verifyButton.setEnabled(length == MAX_LENGTH);

            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    // Because of the &&, isFromDeletion is called only at the last index, so once
                    // per call and only when the text is non-empty. An empty entry therefore
                    // leaves lastKnowCharacterCount unchanged.
                    if (i == sequence.length() - 1 && !isFromDeletion(length)) {
                        pinTextList.get(i).setText(String.valueOf(sequence.charAt(i)));
                        int position = i;
                        // The delayed task masks that box with "*" after 300 ms, whatever the box
                        // holds by then.
                        new Handler().postDelayed(() -> pinTextList.get(position).setText("*"), 300);
                    } else {
                        pinTextList.get(i).setText("*");
                    }
                }
            }
            // Boxes holding one character get the blue line and the others the gray line. This
            // loop runs before the trailing boxes are cleared, so after "123" becomes "12", box 2
            // still holds its "*" here and keeps the blue line while its text is emptied.
            for (int i = 0; i < pinTextList.size(); i++) {
                pinTextList.get(i).setTextColor(ContextCompat.getColor(this, R.color.black_text));
                if (pinTextList.get(i).getText().length() == 1) {
                    pinTextList.get(i).setBackground(ContextCompat.getDrawable(this, R.drawable.pin_blue_line));
                } else {
                    pinTextList.get(i).setBackground(ContextCompat.getDrawable(this, R.drawable.pin_gray_line));
                }
            }
            if (length < pinTextList.size()) {
                for (int i = length; i < pinTextList.size(); i++) {
                    pinTextList.get(i).setText("");
                }
            } else {
                // Reaching the full six characters hides the keyboard.
                hideKeyboard();
            }
        }
    }

    /**
     * Returns true when the count dropped since the last call, for example 4 after 5. In every
     * case it records the new count.
     */
    private boolean isFromDeletion(int currentCharacterCount) {
        if (currentCharacterCount < lastKnowCharacterCount) {
            lastKnowCharacterCount = currentCharacterCount;
            return true;
        } else {
            lastKnowCharacterCount = currentCharacterCount;
            return false;
        }
    }

    private void setData(S_MFAOptions response) {
        sendEmailNotificationServiceURL = response.getMFAOptionSendEmailServiceURL();
        validateCodeServiceURL = response.getValidateCodeServiceURL();
        storeTrustedDeviceServiceURL = response.getStoreTrustedDeviceServiceURL();
    }

    /**
     * Opens Activity_LoggingIn with the "light" extra set to true and finishes this screen, so
     * back does not return to it.
     */
    private void loginUser() {
        Intent i = new Intent(Activity_MFAInput.this, Activity_LoggingIn.class);
        i.putExtra("light", true);
        startActivity(i);
        finish();
    }

    private void setListeners() {
        pinTextList.add(tvDigit1);
        pinTextList.add(tvDigit2);
        pinTextList.add(tvDigit3);
        pinTextList.add(tvDigit4);
        pinTextList.add(tvDigit5);
        pinTextList.add(tvDigit6);
        // Because the filter caps the text at MAX_LENGTH, updateInputs never indexes past box 5.
        InputFilter[] filtersInputField = {new InputFilter.LengthFilter(MAX_LENGTH)};
        etInputPin.setFilters(filtersInputField);
        // Tapping the field wipes the whole code. The setText("") inside clearPin runs the
        // watcher, which grays every box, and the line below then marks box 0 blue because the
        // length is now 0.
        etInputPin.setOnClickListener(v -> {
            clearPin();
            if (etInputPin.getText().toString().length() < MAX_LENGTH) {
                pinTextList.get(etInputPin.getText().toString().length()).setBackground(ContextCompat.getDrawable(Activity_MFAInput.this, R.drawable.pin_blue_line));
            }
        });
        etInputPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateInputs(s);
            }
        });
    }

    /**
     * Resets the six boxes to empty, gray line and black text, and empties etInputPin, which runs
     * updateInputs and disables Verify. INVISIBLE hides the error but keeps its space in the
     * layout.
     */
    private void clearPin() {
        pinTextList.get(0).setBackground(ContextCompat.getDrawable(Activity_MFAInput.this, R.drawable.pin_gray_line));
        pinTextList.get(1).setBackground(ContextCompat.getDrawable(Activity_MFAInput.this, R.drawable.pin_gray_line));
        pinTextList.get(2).setBackground(ContextCompat.getDrawable(Activity_MFAInput.this, R.drawable.pin_gray_line));
        pinTextList.get(3).setBackground(ContextCompat.getDrawable(Activity_MFAInput.this, R.drawable.pin_gray_line));
        pinTextList.get(4).setBackground(ContextCompat.getDrawable(Activity_MFAInput.this, R.drawable.pin_gray_line));
        pinTextList.get(5).setBackground(ContextCompat.getDrawable(Activity_MFAInput.this, R.drawable.pin_gray_line));

        pinTextList.get(0).setTextColor(ContextCompat.getColor(Activity_MFAInput.this, R.color.black_text));
        pinTextList.get(1).setTextColor(ContextCompat.getColor(Activity_MFAInput.this, R.color.black_text));
        pinTextList.get(2).setTextColor(ContextCompat.getColor(Activity_MFAInput.this, R.color.black_text));
        pinTextList.get(3).setTextColor(ContextCompat.getColor(Activity_MFAInput.this, R.color.black_text));
        pinTextList.get(4).setTextColor(ContextCompat.getColor(Activity_MFAInput.this, R.color.black_text));
        pinTextList.get(5).setTextColor(ContextCompat.getColor(Activity_MFAInput.this, R.color.black_text));

        pinTextList.get(0).setText("");
        pinTextList.get(1).setText("");
        pinTextList.get(2).setText("");
        pinTextList.get(3).setText("");
        pinTextList.get(4).setText("");
        pinTextList.get(5).setText("");

        etInputPin.setText("");

        errorMessage.setVisibility(View.INVISIBLE);
    }

    /**
     * Each button is shown only if its method status is true, so both can end up hidden.
     */
    private void setupAuthOptions(S_MFASettings response) {
        authAppButton.setVisibility(response.isAuthenticatorAppMethodStatus() ? View.VISIBLE : View.GONE);
        emailButton.setVisibility(response.isEmailMethodStatus() ? View.VISIBLE : View.GONE);
    }

    /**
     * Colors all six boxes red. When the account is blocked Verify is disabled; typing a full six
     * characters again re-enables it through updateInputs, which also restores the black text and
     * blue or gray lines. The message stays visible until clearPin runs.
     */
    private void showError(boolean isBlocked) {
        errorMessage.setVisibility(View.VISIBLE);
        if (isBlocked) {
            errorMessage.setText(Utils.getMobileText("We locked your account to keep it safe—your code has been wrong too many times. Your account will be unlocked in 30 minutes"));
            verifyButton.setEnabled(false);
        } else {
            errorMessage.setText(Utils.getMobileText("This code doesn’t look right. Double check and try again"));
            verifyButton.setEnabled(true);
        }
        pinTextList.get(0).setBackground(ContextCompat.getDrawable(Activity_MFAInput.this, R.drawable.pin_red_line));
        pinTextList.get(1).setBackground(ContextCompat.getDrawable(Activity_MFAInput.this, R.drawable.pin_red_line));
        pinTextList.get(2).setBackground(ContextCompat.getDrawable(Activity_MFAInput.this, R.drawable.pin_red_line));
        pinTextList.get(3).setBackground(ContextCompat.getDrawable(Activity_MFAInput.this, R.drawable.pin_red_line));
        pinTextList.get(4).setBackground(ContextCompat.getDrawable(Activity_MFAInput.this, R.drawable.pin_red_line));
        pinTextList.get(5).setBackground(ContextCompat.getDrawable(Activity_MFAInput.this, R.drawable.pin_red_line));

        pinTextList.get(0).setTextColor(ContextCompat.getColor(Activity_MFAInput.this, R.color.red_text));
        pinTextList.get(1).setTextColor(ContextCompat.getColor(Activity_MFAInput.this, R.color.red_text));
        pinTextList.get(2).setTextColor(ContextCompat.getColor(Activity_MFAInput.this, R.color.red_text));
        pinTextList.get(3).setTextColor(ContextCompat.getColor(Activity_MFAInput.this, R.color.red_text));
        pinTextList.get(4).setTextColor(ContextCompat.getColor(Activity_MFAInput.this, R.color.red_text));
        pinTextList.get(5).setTextColor(ContextCompat.getColor(Activity_MFAInput.this, R.color.red_text));
    }

    /**
     * Exactly one of the two containers is visible at a time.
     */
    private void showHideInput(boolean show) {
        if (show) {
            containerInput.setVisibility(View.VISIBLE);
            containerOptions.setVisibility(View.GONE);
        } else {
            containerInput.setVisibility(View.GONE);
            containerOptions.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
