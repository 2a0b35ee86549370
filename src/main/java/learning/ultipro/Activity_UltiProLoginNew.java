/*
 * Runs the login screen in three steps: checking a company access code, continuing to a web
 * sign-in, and an email/password form for outside members. onCreate first checks for a rooted
 * device and may skip the screen for an already logged-in user, sending them to quick login, the
 * logging-in screen or home. Otherwise it inflates the layout and, through bindViews, wires the
 * listeners, then shows the code step or the sign-in step depending on the stored code and URL.
 * CompanyCodeTask looks up a typed code, stores the returned code and URL, and moves the screen to
 * the sign-in step. TrackingTask reports device details once, until a track id is stored.
 */
package learning.ultipro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;

import core.schoox.Activity_Home;
import core.schoox.Utils_Home;
import core.schoox.login.Activity_LoggingIn;
import core.schoox.login.biometrics.Activity_QuickLogin;
import core.schoox.settings.Activity_UltiSupport;
import core.schoox.support.S_LoginHelpWidget;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.FileCache;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

public class Activity_UltiProLoginNew extends FragmentActivity {
    private LinearLayout autoLogoutLayout;
    private ImageView autoLogoutImage;
    private TextView autoLogoutLabel;
    /**
     * Holds this activity so the anonymous listeners and the AsyncTask callbacks can use it as a
     * Context.
     */
    private Activity activity;
    /**
     * The private auth preferences. They hold the email, the auto-logout flag, the cache marker
     * and the last-login data that onCreate reads.
     */
    private SharedPreferences prefs;
    private ImageView logo;
    private S_LoginHelpWidget helpWidget;
    private EditText emailField;
    private EditText passwordField;
    private Button submitButton;
    private TextView welcomeText, schooxSupportText, ultiproSupportText, externalUltiproText, doneText;
    private TextView helpText;
    private TextView currentCodeText;
    private ImageView cancelImage;
    private RelativeLayout accessCodeLayout, helpLayout, credentialsLayout;
    private Button continueButton;
    private TextView backToCodeText;
    private TextView forgotLink;
    /**
     * Set from the "redirect" intent extra only on a fresh start, defaulting to true. After the
     * activity is recreated from saved state it keeps Java's default false, so a stored code then
     * leaves the screen on the code step.
     */
    private boolean shouldRedirect;
    private EditText accessCodeField;
    private TextInputLayout codeInputLayout;
    private View codeInputLine;
    /**
     * The current company code. It is loaded from settings in onCreate, replaced by
     * CompanyCodeTask and emptied by resetCodeListener; showAccessCodeStep copies it into the
     * input field.
     */
    private String companyCode;
    /**
     * The sign-in URL returned for the code, with the callback query already appended. The sign-in
     * button reads the stored setting rather than this field.
     */
    private String signInUrl;

    /**
     * Opens the password recovery page in an outside app through ACTION_VIEW. When a help widget
     * exists with an academy id other than -1, the id is added as a query parameter; for example,
     * id 42 gives "?acadId=42".
     */
    private View.OnClickListener forgotPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String urlToLoad = "https://portal.example/recover.php";

            if (helpWidget != null && helpWidget.getAcademyId() != -1) {
                urlToLoad += "?acadId=" + helpWidget.getAcademyId();
            }

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad));
            startActivity(i);
        }
    };
    /**
     * Toggles the auto-logout preference behind a confirmation dialog. The message describes what
     * the toggle will do, and the flag read here defaults to false when unset.
     */
    private View.OnClickListener autoLogoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final boolean autoLogoutOn = prefs.getBoolean("auto_logout", false);
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(activity).setMessage(autoLogoutOn ?
                            "You will stay connected after each session. Someone who has access to this device can use your account. " +
                                    "This mode is enabled, possibly due to your work policy. Continue disabling?" :
                            "By turning this on, you’ll be logged out 5 minutes after you leave the app. Quick Login won’t be available.");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Writes the opposite of the value read when the dialog opened, so OK always
                    // flips the setting.
                    prefs.edit().
                            putBoolean("auto_logout", !autoLogoutOn).apply();
                    // autoLogoutOn is the old value, so this branch runs when the feature has just
                    // been turned on.
                    if (!autoLogoutOn) {
                        autoLogoutImage.setImageDrawable
                                (ContextCompat.getDrawable(activity, R.drawable.auto_logout_on));
                        autoLogoutLabel.setText(R.string.auto_logout_on);
                    } else {
                        autoLogoutImage.setImageDrawable
                                (ContextCompat.getDrawable(activity, R.drawable.auto_logout_off));
                        autoLogoutLabel.setText(R.string.auto_logout_off);
                    }


                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // The dialog cannot be dismissed with back or an outside tap; only OK or Cancel closes
            // it.
            builder.setCancelable(false).show();
        }
    };
    private View.OnClickListener showHelpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            helpLayout.setVisibility(View.VISIBLE);
        }
    };

    private View.OnClickListener hideHelpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            helpLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Shared by both support links, which open the same support screen.
     */
    private View.OnClickListener supportListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(activity, Activity_UltiSupport.class);
            activity.startActivity(i);
        }
    };

    /**
     * Reads the sign-in URL from settings and passes it to Activity_UltiSAML under the "url"
     * extra. If nothing is stored, an empty string is passed.
     */
    private View.OnClickListener signInListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url = Utils.settings.getString("sign_in_url", "");
            Intent i = new Intent(activity, Activity_UltiSAML.class);

            Bundle b = new Bundle();
            b.putString("url", url);
            i.putExtras(b);

            activity.startActivity(i);

        }
    };
    /**
     * Starts the email/password login. Both values are trimmed; an empty email does nothing, while
     * an empty password is still accepted.
     */
    private View.OnClickListener emailLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String email = emailField.getText().toString().trim();
            String password = passwordField.getText().toString().trim();

            if (email.equals(""))
                return;
            // The email is saved in the auth preferences. The password is only held in the static
            // Utils_Network.loginPassword field for the logging-in screen to use.
            SharedPreferences authSettings = getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
            SharedPreferences.Editor preferencesEditor = authSettings.edit();
            preferencesEditor.putString("email", email);
            Utils_Network.loginPassword = password;
            // Login method 0 marks this as an email/password login, not a web sign-in.
            Utils.setLoginMethod(activity, 0);
            preferencesEditor.apply();

            Intent i = new Intent(activity, Activity_LoggingIn.class);
            startActivity(i);
            // Passing zero for both animations switches screens without a transition. Finishing
            // this activity keeps it off the back stack.
            overridePendingTransition(0, 0);
            activity.finish();

        }
    };

    /**
     * Forgets the company code and sign-in URL, both in memory and in settings, then returns to
     * the code step with an empty field, which disables Continue through the watcher.
     */
    private View.OnClickListener resetCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            companyCode = "";
            SharedPreferences.Editor preferencesEditor = Utils.settings.edit();
            preferencesEditor.remove("company_code");
            preferencesEditor.remove("sign_in_url");
            preferencesEditor.apply();
            showAccessCodeStep();

        }
    };

    /**
     * Checks the code again on click, because the watcher tests the untrimmed text. For example, "
     * a" passes the watcher (three characters) but trims to "a" here, so it fails and shows the
     * invalid-code error.
     */
    private View.OnClickListener continueListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Lowercasing means "Acme 1" and "acme 1" look up the same code.
            String code = accessCodeField.getText().toString().trim().toLowerCase();
            // Accepts only letters, digits, spaces, ':' and '$', with at least 3 characters. "ab"
            // is rejected, while "acme 1" passes.
            if (!code.matches("[ a-zA-Z0-9:$]+") || code.length() < 3) {
                codeInputLayout.setErrorEnabled(true);
                codeInputLayout.setError(getString(R.string.invalid_company_code));
                continueButton.setEnabled(false);

                return;
            }
            continueButton.setOnClickListener(continueListener);
            try {
                // The code is URL-encoded before going into the request path, so "acme 1" is sent
                // as "acme+1" and "$" as "%24".
                new CompanyCodeTask().execute(new String[]{URLEncoder.encode(code, "UTF-8")});
            } catch (UnsupportedEncodingException e) {
                new CompanyCodeTask().execute(new String[]{code});
            }
        }
    };

    /**
     * Enables Continue only while the typed text matches the same pattern and length rule as the
     * click handler. It also fires when showAccessCodeStep calls setText, so a restored valid code
     * starts out enabled.
     */
    private TextWatcher accessCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Unlike the click handler, this check does not trim or lowercase the text. Since
            // uppercase letters match the pattern, only surrounding spaces can make the two checks
            // disagree.
            String code = charSequence.toString();
            if (!code.matches("[ a-zA-Z0-9:$]+") || code.length() < 3) {
                continueButton.setEnabled(false);
            } else {
                continueButton.setEnabled(true);
                // Reattaching the continue listener restores the lookup action whenever the text
                // becomes valid.
                continueButton.setOnClickListener(continueListener);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private View.OnClickListener backToCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showAccessCodeStep();
        }
    };
    private View.OnClickListener externalLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showEmailLoginStep();
        }
    };

    /**
     * Must run after setContentView, because every view is looked up in the inflated layout.
     * Continue starts disabled until a valid code is typed, and the help overlay starts hidden.
     */
    private void bindViews() {
        logo = (ImageView) findViewById(R.id.logo);
        logo.setVisibility(View.VISIBLE);

        credentialsLayout = (RelativeLayout) findViewById(R.id.schoox_credentials);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        // Keeps the password field out of the system autofill service.
        passwordField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        submitButton = (Button) findViewById(R.id.btn);

        codeInputLayout = (TextInputLayout) findViewById(R.id.input_layout_code);
        codeInputLine = findViewById(R.id.code_input_line);
        accessCodeField = (EditText) findViewById(R.id.access_code);
        accessCodeField.setTypeface(Utils.fontChange);

        welcomeText = (TextView) findViewById(R.id.welcome);
        welcomeText.setTypeface(Utils.fontChange);

        continueButton = (Button) findViewById(R.id.continue_btn);
        continueButton.setTypeface(Utils.fontChange);
        continueButton.setEnabled(false);

        helpText = (TextView) findViewById(R.id.help);
        helpText.setText(R.string.what_is_access_code);
        helpText.setTypeface(Utils.fontChange);

        currentCodeText = (TextView) findViewById(R.id.current_access_code);
        currentCodeText.setTypeface(Utils.fontChange);

        cancelImage = (ImageView) findViewById(R.id.cancel);

        autoLogoutLayout = findViewById(R.id.auto_logout);
        autoLogoutLayout.setOnClickListener(autoLogoutListener);
        autoLogoutImage = findViewById(R.id.auto_logout_image);
        autoLogoutLabel = findViewById(R.id.auto_logout_label);

        forgotLink = (TextView) findViewById(R.id.forgot);
        forgotLink.setTypeface(Utils.fontChange);
        forgotLink.setOnClickListener(forgotPasswordListener);

        ultiproSupportText = (TextView) findViewById(R.id.contact_support_ultipro);
        ultiproSupportText.setTypeface(Utils.fontChange);
        ultiproSupportText.setOnClickListener(supportListener);

        schooxSupportText = (TextView) findViewById(R.id.contact_support_schoox);
        schooxSupportText.setTypeface(Utils.fontChange);
        schooxSupportText.setOnClickListener(supportListener);

        externalUltiproText = (TextView) findViewById(R.id.external_members_ultipro);
        externalUltiproText.setTypeface(Utils.fontChange);
        externalUltiproText.setText(getResources().getString(R.string.login_external_ultipro));
        externalUltiproText.setOnClickListener(externalLoginListener);

        backToCodeText = (TextView) findViewById(R.id.external_members_schoox);
        backToCodeText.setTypeface(Utils.fontChange);
        backToCodeText.setText(R.string.back_to_access_code);
        backToCodeText.setOnClickListener(backToCodeListener);

        accessCodeLayout = (RelativeLayout) findViewById(R.id.access_code_relative);
        helpLayout = (RelativeLayout) findViewById(R.id.help_layout);
        helpLayout.setVisibility(View.GONE);
        doneText = (TextView) findViewById(R.id.done);
        doneText.setOnClickListener(hideHelpListener);
    }

    /**
     * If a rooted device is detected, logs the user out and shows a dialog that cannot be
     * dismissed; the activity finishes only when OK is pressed. onCreate keeps running after this
     * call returns.
     */
    private void checkRootedDevice() {
        if (Utils.isRootedDevice()) {
            Utils.logout(this);
            new AlertDialog.Builder(this)
                    .setMessage(R.string.rooted_device_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();

        }
    }

    /**
     * Swaps the code views for the email/password form. The back-to-code link is never hidden
     * here, so it stays available as the way back.
     */
    private void showEmailLoginStep() {
        Utils.log("email password");
        credentialsLayout.setVisibility(View.VISIBLE);

        submitButton.setOnClickListener(emailLoginListener);

        continueButton.setVisibility(View.GONE);
        accessCodeLayout.setVisibility(View.GONE);
        externalUltiproText.setVisibility(View.GONE);
        ultiproSupportText.setVisibility(View.GONE);
        currentCodeText.setVisibility(View.GONE);
        cancelImage.setVisibility(View.GONE);
        helpText.setVisibility(View.GONE);
    }
    /**
     * Shows the code entry step and points Continue at the code lookup. Setting the field to
     * companyCode triggers the watcher, so an empty code leaves Continue disabled and a stored
     * code such as "acme" enables it.
     */
    private void showAccessCodeStep() {
        Utils.log("ulti first");
        credentialsLayout.setVisibility(View.GONE);
        // Reverses what showSignInStep hid, so the input is usable again after a reset or a return
        // from the email form.
        codeInputLayout.setVisibility(View.VISIBLE);
        codeInputLayout.setErrorEnabled(true);
        accessCodeLayout.setVisibility(View.VISIBLE);
        welcomeText.setVisibility(View.GONE);

        externalUltiproText.setVisibility(View.VISIBLE);
        continueButton.setText(R.string.continue_text);
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setOnClickListener(continueListener);
        accessCodeField.addTextChangedListener(accessCodeWatcher);
        accessCodeField.setText(companyCode);
        helpText.setVisibility(View.VISIBLE);
        helpText.setOnClickListener(showHelpListener);

        currentCodeText.setVisibility(View.GONE);
        cancelImage.setVisibility(View.GONE);
        ultiproSupportText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the chosen code as text with a cancel icon that resets it. Continue becomes the
     * sign-in action and is enabled without validation, since the code has already been looked up.
     */
    private void showSignInStep() {
        Utils.log("ulti second");
        credentialsLayout.setVisibility(View.GONE);
        codeInputLayout.setVisibility(View.GONE);
        codeInputLine.setVisibility(View.GONE);

        welcomeText.setVisibility(View.GONE);
        accessCodeLayout.setVisibility(View.VISIBLE);


        continueButton.setText(R.string.continue_to_sign_in);
        continueButton.setEnabled(true);
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setOnClickListener(signInListener);
        helpText.setVisibility(View.VISIBLE);

        externalUltiproText.setVisibility(View.VISIBLE);
        currentCodeText.setVisibility(View.VISIBLE);
        currentCodeText.setText(getString(R.string.company_access_code) + ": " + companyCode);
        cancelImage.setVisibility(View.VISIBLE);
        cancelImage.setOnClickListener(resetCodeListener);
        ultiproSupportText.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the access code on the server. The single parameter is the encoded code, and the
     * result is the response body, or null when the request gives none.
     */
    private class CompanyCodeTask extends AsyncTask {

        protected String doInBackground(Object[] params0) {
            String[] params = (String[]) params0;

            // For example, code "acme" requests openIdDomain followed by "/companycode/acme".
            String urlStr = Utils.openIdDomain + "/companycode/" + params[0];

            return Utils_Network.INSTANCE.doGetRequest(urlStr, false);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling Continue during the request blocks repeated submissions; onPostExecute
            // turns it back on.
            continueButton.setEnabled(false);
        }

        protected void onPostExecute(Object results0) {
            final String results = (String) results0;
            super.onPostExecute(results);

            continueButton.setEnabled(true);
            if (results != null) {
                try {
                    JSONObject reader = new JSONObject(results);
                    // optString returns an empty string when a key is missing, so only a response
                    // that is not a JSON object reaches the wrong-code error.
                    companyCode = reader.optString("code");
                    signInUrl = reader.optString("url");
                    // Adds the ssopath query that names the app's callback, so the web sign-in can
                    // return to the app.
                    signInUrl = signInUrl + "?ssopath=portalapp://oauthcallback";
                    SharedPreferences.Editor preferencesEditor = Utils.settings.edit();
                    preferencesEditor.putString("company_code", companyCode);
                    preferencesEditor.putString("sign_in_url", signInUrl);
                    preferencesEditor.apply();
                    showSignInStep();
                } catch (JSONException e) {
                    codeInputLayout.setError(getString(R.string.wrong_code));
                }
            } else {
                // A null result is reported as a connectivity problem when no network is
                // available, and as an unexpected error otherwise.
                if (!Utils.isNetworkAvailable(activity)) {
                    codeInputLayout.setError(getString(R.string.check_internet));
                } else {
                    codeInputLayout.setError(getString(R.string.message_something_unexpected));
                }
            }
        }
    }

    /**
     * Builds a device description in the form "Android <release>_<manufacturer> <product>
     * <model>_App Version <name>_<code>", URL-encodes it and sends it with the stored device code.
     * If the package lookup fails, both version parts stay empty. A null versionName shows up as
     * the text "null" because of string concatenation.
     */
    public void sendTrackingEvent()
    {
        String versionName = "", versionNumber = "";
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = "" + pInfo.versionName;
            int versionCode = pInfo.versionCode;
            versionNumber = Integer.toString(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String details = "Android " + Build.VERSION.RELEASE + "_"
                + Build.MANUFACTURER + " " + Build.PRODUCT + " " + Build.MODEL + "_App Version "
                + versionName + "_" + versionNumber;

        String deviceId = Utils.settings.getString("ulti_device_code","");
        try {
            details = URLEncoder.encode(details, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        String urlStr = Utils.proxyDomain+"mobile/track/track.php?action=closeTrack&udid="+deviceId+"&debugInfo="+details;
        new TrackingTask().execute(new String[]{urlStr});
    }
    /**
     * Sends the tracking GET off the main thread and stores the returned trackId. Once that id is
     * saved, onCreate stops sending the event.
     */
    public class TrackingTask extends AsyncTask
    {

        @Override
        protected Object doInBackground(Object[] params0) {
            String[] params = (String[]) params0;

            String urlStr = params[0];

            return sendRequest(urlStr);
        }
        protected String sendRequest(String... params)
        {
            String urlStr = params[0];
            return Utils_Network.INSTANCE.doGetRequest(urlStr, false);
        }

        protected void onPostExecute(Object results0)
        {
            String temp = (String) results0;
            handleTrackResponse(temp);
        }
        protected void handleTrackResponse(String temp)
        {
            super.onPostExecute(temp);
            // no response, e.g. when offline
            if (temp == null) {
                return;
            }
            try {
                JSONObject obj1 = new JSONObject(temp);

                String res = temp;
                JSONObject obj = new JSONObject(res);
                // A response without trackId, or one that fails to parse, is ignored without
                // changing settings.
                if(obj.has("trackId"))
                {
                    Utils.settings.edit().putString("ulti_track_id",obj1.optString("trackId")).apply();
                }
            } catch (JSONException e) {

            }

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any content is set, because window features cannot be requested after
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        super.onCreate(savedInstanceState);

        // On API 35 and above, the window is drawn edge to edge; onResume then adjusts the margins
        // through fixMargins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        Utils_Home.setLoginLogoutClass(new LoginLogoutHandler());
        activity = this;

        helpWidget = Utils.retrieveHelpWidget(Activity_UltiProLoginNew.this);

        prefs = getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
        checkRootedDevice();


        // An empty marker means the file cache has not been cleared yet. The cache is cleared
        // once, and the app's version name is stored so later launches skip this step.
        if (prefs.getString("clear_cache", "").equals("")) {
            FileCache fc = new FileCache(Activity_UltiProLoginNew.this);
            fc.clear();

            try {
                PackageInfo pInfo = Activity_UltiProLoginNew.this.getPackageManager().getPackageInfo(getPackageName(), 0);
                SharedPreferences.Editor preferencesEditor = prefs.edit();
                preferencesEditor.putString("clear_cache", pInfo.versionName);
                preferencesEditor.apply();
            } catch (Exception e) {
            }

        }
        // For a stored session with a last-login time and a non-zero user id, decides where to
        // send the user instead of showing the form.
        if (Utils.hasLoggedInUser(Activity_UltiProLoginNew.this)) {
            String lastlogin_stored = prefs.getString("lastlogin", "0");
            if (!lastlogin_stored.equals("0") && Long.parseLong(prefs.getString("userid", "0")) != 0) {
                // kk is the 1 to 24 hour field. The text is parsed in the formatter's default time
                // zone, and the comparison below uses the resulting instant.
                DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);
                Date date = null;
                Calendar lastlogin = null;
                try {
                    date = df2.parse(lastlogin_stored);

                    lastlogin = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
                    lastlogin.setTimeInMillis(date.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar currentTime = new GregorianCalendar(TimeZone.getTimeZone("GMT"));


                // The session lasts two hours from the last login. For example, a login at 10:00
                // counts as expired at 12:30 but not at 11:30.
                lastlogin.add(Calendar.HOUR_OF_DAY, 2);

                boolean expired = false;

                if (currentTime.compareTo(lastlogin) > 0) {
                    expired = true;
                }


                // The checks run in order: auto-logout on (the default when unset) logs the user
                // out and stays here; set-up biometrics go to quick login, or log out if the
                // system has none; an expired session or a pending wait goes to the logging-in
                // screen; anything else goes straight home.
                if (prefs.getBoolean("auto_logout",true)) {
                    Utils.logout(getApplicationContext());
                } else if (Utils.hasSetupBiometrics()) {
                    if (Utils.hasSystemBiometrics()) {
                        Intent mainIntent = new Intent(getApplicationContext(), Activity_QuickLogin.class);
                        Bundle b = new Bundle();

                        mainIntent.putExtras(b);
                        startActivity(mainIntent);

                        finish();
                        return;
                    } else {
                        Utils.logout(getApplicationContext());
                    }
                } else if (expired || Utils.mustGoThroughWait) {
                    Utils.mustGoThroughWait = false;
                    Intent mainIntent = new Intent(getApplicationContext(), Activity_LoggingIn.class);
                    Bundle b = new Bundle();
                    // The "light" extra is passed to the logging-in screen for this re-entry path.
                    b.putBoolean("light", true);
                    mainIntent.putExtras(b);
                    startActivity(mainIntent);
                    finish();
                    return;
                } else {
                    Intent i = new Intent(getApplicationContext(), Activity_Home.class);
                    startActivity(i);
                    finish();
                    return;
                }
            }
        }

        // The layout is inflated only after the redirects above, so an activity that is leaving
        // never builds its views.
        companyCode = Utils.settings.getString("company_code", "");
        signInUrl = Utils.settings.getString("sign_in_url", "");
        setContentView(R.layout.login_ultipro);

        Utils.isLoggedOut = true;
        if(savedInstanceState == null) {
            shouldRedirect = getIntent().getBooleanExtra("redirect", true);
        }

        bindViews();
        // The code step is always set up first, which installs the watcher and fills the field.
        // With both values stored, the sign-in step then replaces it when redirect is true, and
        // resetting the code later falls back to a working code step.
        if (companyCode.length() > 1 && signInUrl.length() > 1) {
            showAccessCodeStep();

            if (shouldRedirect) {
                showSignInStep();
            }

        } else {
            showAccessCodeStep();
        }

        // The first launch without a device code creates one and turns auto-logout on in settings.
        if(Utils.settings.getString("ulti_device_code","").equals(""))
        {
            Utils.generateAndStoreDeviceCode();
            Utils.settings.edit().putBoolean("auto_logout",true).apply();

        }

        // Sends the tracking event until a track id has been stored.
        if(Utils.settings.getString("ulti_track_id","").equals(""))
        {
            sendTrackingEvent();
        }
        // Matches the toggle's icon and label to the stored flag; when unset, it shows as off.
        if (prefs.getBoolean("auto_logout", false)) {
            autoLogoutImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.auto_logout_on));
            autoLogoutLabel.setText(R.string.auto_logout_on);
        } else {
            autoLogoutImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.auto_logout_off));
            autoLogoutLabel.setText(R.string.auto_logout_off);
        }

        boolean showloginfailed = false;
        try {
            // getExtras can be null when the intent has no extras. The exception is caught and
            // logged, and the flag stays false.
            showloginfailed = getIntent().getExtras().getBoolean("showloginfailed");
        } catch (Exception e) {
            Utils.log(e);
        }
        if (showloginfailed) {
            Toast.makeText(activity, getResources().getString(R.string.message_login_expired),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume so the margins are fixed again after returning from other screens.
        Application_Schoox.getInstance().fixMargins(getWindow());
    }

}
