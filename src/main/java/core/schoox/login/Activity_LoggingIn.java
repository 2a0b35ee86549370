package core.schoox.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.Activity_Home;
import core.schoox.InitialScreen;
import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.Utils_Home;
import core.schoox.emails.Activity_EmailAcademyBadges;
import core.schoox.emails.Activity_EmailBase;
import core.schoox.emails.Activity_EmailCoachingCard;
import core.schoox.emails.Activity_EmailConfirm;
import core.schoox.emails.Activity_EmailCourseCard;
import core.schoox.emails.Activity_EmailCourseDashboard;
import core.schoox.emails.Activity_EmailCreditsPendingRequests;
import core.schoox.emails.Activity_EmailCurriculum;
import core.schoox.emails.Activity_EmailDiscussion;
import core.schoox.emails.Activity_EmailEvent;
import core.schoox.emails.Activity_EmailGoalCard;
import core.schoox.emails.Activity_EmailGroupCard;
import core.schoox.emails.Activity_EmailGroups;
import core.schoox.emails.Activity_EmailHomeMenuOptions;
import core.schoox.emails.Activity_EmailJobTraining;
import core.schoox.emails.Activity_EmailJoinAcademy;
import core.schoox.emails.Activity_EmailLeaderboardDashboard;
import core.schoox.emails.Activity_EmailPoll;
import core.schoox.emails.Activity_EmailSingleContent;
import core.schoox.emails.Activity_EmailSingleThread;
import core.schoox.emails.Activity_EmailWallPost;
import core.schoox.login.mfa.Activity_MFAInput;
import core.schoox.settings.Activity_MySchooxTerms;
import core.schoox.settings.my_settings.password_recovery_questions.Activity_PasswordRecoveryQuestions;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * The wait screen between the login screen and the first screen of the app. It signs in with what
 * the login screen gave (unless "light" is set and tokens are already kept), loads the user's
 * academy, academies and translations, lets the user pass the steps the server asks for (terms,
 * language, second factor, recovery questions, password change) and then opens the link that an
 * e-mail screen kept while the user was signed out, or else the academy's initial screen.
 * Extras: "light" (boolean), "academyId" (int, 0 = the user's landing academy).
 */
public class Activity_LoggingIn extends SchooxActivity implements Network_Login.TermsResultListener,
        Network_Login.ChangeLanguageCallback, Adapter_ForceChangeLanguage.ForceChangeLanguageListener {

    private boolean light;
    private int academyId;
    private ViewModel_LoggingIn viewModel;
    private final ArrayList<S_AcademyTerm> pendingTerms = new ArrayList<>();
    private ArrayList<S_AcademyLanguage> languages = new ArrayList<>();
    private S_AcademyLanguage selectedLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A wait screen: a spinner in the middle of an empty screen.
        FrameLayout content = new FrameLayout(this);
        content.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(content);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            light = extras.getBoolean("light", false);
            academyId = extras.getInt("academyId", 0);
        }

        viewModel = new ViewModelProvider(this).get(ViewModel_LoggingIn.class);
        // The icon files are fetched beside the login and are not waited for.
        viewModel.downloadIconMapping.observe(this, result -> {
            if (result != null) {
                Application_Schoox.getInstance().setIconMapping((String) result);
            }
        });
        viewModel.downloadIcons.observe(this, result -> Utils.log("Icons font downloaded: " + result));

        startLogin();
    }

    /**
     * A light login with stored tokens goes straight to loading the academy; any other asks the
     * token endpoint first with the credentials the login screen gave. A request that fails while the device is
     * offline ends in onNoNetwork.
     */
    private void startLogin() {
        if (light && Utils.sanitizeString(Utils.getJWTToken(this)) != null) {
            Utils.isLoggedOut = false;
            new GetAcademyTask().execute();
        } else {
            new LoginTask().execute();
        }
    }

    /**
     * Offline, a user whose academies are already stored goes on to the first screen; anyone else
     * is sent back to the login screen.
     */
    private void onNoNetwork() {
        if (light && Utils.hasLoggedInUser(this)
                && Utils.sanitizeString(Utils.getAuthSettings(this).getString("newAcademiesJson", "")) != null) {
            openFirstScreen();
        } else {
            onLoginFailed(Utils.getMobileText("An internet connection is required"));
        }
    }

    private void onLoginFailed(String message) {
        Utils.logout(this);
        Toast.makeText(getApplicationContext(),
                message != null ? message : getString(R.string.message_something_unexpected), Toast.LENGTH_LONG).show();
        Utils_Home.goToLoginAndFinish(this);
    }

    /**
     * Stores the user, the academies and the translations of the response, then goes through the
     * steps the response asks for.
     */
    private void onAcademyLoaded(JSONObject response) {
        SharedPreferences.Editor editor = Utils.getAuthSettings(this).edit();

        JSONObject translations = response.optJSONObject("translations");
        if (translations != null) {
            editor.putString("translations", translations.toString());
            response.remove("translations");
        }

        S_User user = S_User.fromJSON(response.optJSONObject("user"));
        editor.putString("userid", Long.toString(user.getId()));
        editor.putInt("landing", user.getLandingPage());
        editor.putString("name", user.getFirstName() + " " + user.getLastName());
        if (user.getImageURL() != null) {
            editor.putString("imageUrl", user.getImageURL().replace("/Some(", "/").replace(")/p_", "/p_"));
        }

        editor.putString("newAcademiesJson", response.toString());

        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        Date date = new Date();
        date.setTime(calendar.getTimeInMillis());
        editor.putString("lastlogin", sdf.format(date));
        // Activity_Home sends back here any login not made by this version.
        editor.putString("forceRelogin", Utils.getVersion(this));
        editor.commit();

        Utils.isLoggedOut = false;
        Utils_Home.setUnreadNotifications(this, response.optBoolean("hasUnreadNotifications", false));
        Application_Schoox.getInstance().reset();

        if (response.optBoolean("mustAcceptMySchooxTerms", false)) {
            Intent intent = new Intent(this, Activity_MySchooxTerms.class);
            intent.putExtra(Activity_MySchooxTerms.STATE, new Activity_MySchooxTerms.State(false));
            startActivity(intent);
            finish();
            return;
        }

        if (response.optBoolean("mfaRequired", false)) {
            startActivity(new Intent(this, Activity_MFAInput.class));
            finish();
            return;
        }

        S_Academy academy = Application_Schoox.getInstance().getCurrentAcademy();
        if (response.optBoolean("mustSetRecoveryQuestions", false)) {
            Intent intent = new Intent(this, Activity_PasswordRecoveryQuestions.class);
            intent.putExtra(Activity_PasswordRecoveryQuestions.ARG_OPEN_FROM_LOGIN, true);
            intent.putExtra("acadId", academy != null ? (long) academy.getAcademyID() : 0L);
            intent.putExtra("userId", user.getId());
            startActivity(intent);
            finish();
            return;
        }

        String changePasswordUrl = Utils.sanitizeString(response.optString("changePasswordUrl", ""));
        if (changePasswordUrl != null) {
            Intent intent = new Intent(this, Activity_Password.class);
            intent.putExtra(Activity_Password.PASSWORD_URL, changePasswordUrl);
            startActivity(intent);
            finish();
            return;
        }

        downloadIcons();

        if (response.optBoolean("forceLanguage", false) && response.optJSONArray("languages") != null) {
            languages = S_AcademyLanguage.parseLanguages(response.optJSONArray("languages"));
            if (!languages.isEmpty()) {
                showLanguageDialog();
                return;
            }
        }

        pendingTerms.clear();
        if (response.optJSONArray("terms") != null) {
            pendingTerms.addAll(S_AcademyTerm.parseTerms(response.optJSONArray("terms")));
        }
        showNextTermOrContinue();
    }

    /**
     * The mapping is fetched while none is stored; the font while its file is missing.
     */
    private void downloadIcons() {
        if (Application_Schoox.getInstance().getIconMapping() == null) {
            viewModel.getIconMapping();
        }
        if (Utils.SCHOOX_ICONS_FONT_FILE_PATH != null && !new File(Utils.SCHOOX_ICONS_FONT_FILE_PATH).exists()) {
            viewModel.getIconsFont();
        }
    }

    private void showNextTermOrContinue() {
        if (pendingTerms.isEmpty()) {
            openFirstScreen();
            return;
        }
        final S_AcademyTerm term = pendingTerms.get(0);
        new AlertDialog.Builder(this)
                .setTitle(term.getTitle())
                .setMessage(Html.fromHtml(term.getText()))
                .setCancelable(false)
                .setPositiveButton(Utils.getMobileText("Accept"),
                        (dialog, which) -> new Network_Login.AcceptAcademyTerms(this, term.getAcadId(), term.getRuleId()).execute())
                .setNegativeButton(Utils.getMobileText("Cancel"), (dialog, which) -> {
                    Utils.logout(this);
                    Utils_Home.goToLoginAndFinish(this);
                })
                .show();
    }

    @Override
    public void onTermsAccepted(int academyId, int ruleId) {
        if (!pendingTerms.isEmpty()) {
            pendingTerms.remove(0);
        }
        showNextTermOrContinue();
    }

    @Override
    public void onTermsAcceptanceFailed() {
        Utils.showErrorCrouton(this);
        showNextTermOrContinue();
    }

    private void showLanguageDialog() {
        if (selectedLanguage == null) {
            selectedLanguage = languages.get(0);
        }
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new Adapter_ForceChangeLanguage(this, languages, selectedLanguage, this));
        new AlertDialog.Builder(this)
                .setTitle(Utils.getMobileText("Choose your language"))
                .setView(recyclerView)
                .setCancelable(false)
                .setPositiveButton(Utils.getMobileText("OK"),
                        (dialog, which) -> new Network_Login.ForceChangeLanguage(this, selectedLanguage).execute())
                .show();
    }

    @Override
    public void onLanguageSelected(S_AcademyLanguage language) {
        selectedLanguage = language;
    }

    /**
     * The language changed on the server, so the academy and its translations are loaded again.
     */
    @Override
    public void onSuccess() {
        Application_Schoox.getInstance().resetTranslations();
        new GetAcademyTask().execute();
    }

    @Override
    public void onError() {
        Utils.showErrorCrouton(this);
        showLanguageDialog();
    }

    /**
     * Opens the link that an e-mail screen kept while the user was signed out (that screen, with
     * its bundle and FROM_RETRY), or else Activity_Home on the academy's initial screen;
     * Activity_Home starts the screens that are activities of their own.
     */
    private void openFirstScreen() {
        S_Academy academy = Application_Schoox.getInstance().getCurrentAcademy();
        if (academy == null) {
            onLoginFailed(null);
            return;
        }
        Intent intent = keptLink();
        if (intent == null) {
            InitialScreen initialScreen = InitialScreen.findBy(academy.getDefaultInitialScreen());
            intent = new Intent(getApplicationContext(), Activity_Home.class);
            intent.putExtra("initialScreen", initialScreen.value);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * The e-mail screen whose link is kept (assignBundleForNextUsage), started again with its bundle
     * and FROM_RETRY set, or null; what was kept is cleared.
     */
    private Intent keptLink() {
        Object[][] kept = {
                {Utils.getJoinAcademyBundle(), Activity_EmailJoinAcademy.class},
                {Utils.getEmailCourseCardBundle(), Activity_EmailCourseCard.class},
                {Utils.getJobTrainingBundle(), Activity_EmailJobTraining.class},
                {Utils.getPollBundle(), Activity_EmailPoll.class},
                {Utils.getWallPostBundle(), Activity_EmailWallPost.class},
                {Utils.getSingleThreadBundle(), Activity_EmailSingleThread.class},
                {Utils.getSingleContentBundle(), Activity_EmailSingleContent.class},
                {Utils.getCurriculumBundle(), Activity_EmailCurriculum.class},
                {Utils.getGroupBundle(), Activity_EmailGroupCard.class},
                {Utils.getGroupsBundle(), Activity_EmailGroups.class},
                {Utils.getDiscussionBundle(), Activity_EmailDiscussion.class},
                {Utils.getHomePageBundle(), Activity_EmailHomeMenuOptions.class},
                {Utils.getDashboardBundle(), Activity_EmailCourseDashboard.class},
                {Utils.getConfirmBundle(), Activity_EmailConfirm.class},
                {Utils.getAcademyBadgesBundle(), Activity_EmailAcademyBadges.class},
                {Utils.getLeaderboardDashboardBundle(), Activity_EmailLeaderboardDashboard.class},
                {Utils.getGoalCardBundle(), Activity_EmailGoalCard.class},
                {Utils.getCreditsPendingRequestsBundle(), Activity_EmailCreditsPendingRequests.class},
                {Utils.getCoachingCardBundle(), Activity_EmailCoachingCard.class},
                {Utils.getEventBundle(), Activity_EmailEvent.class},
        };
        for (Object[] link : kept) {
            if (link[0] != null) {
                Activity_EmailBase.clearBundleForNextUsage();
                Intent intent = new Intent(getApplicationContext(), (Class<?>) link[1]);
                intent.putExtras((Bundle) link[0]);
                intent.putExtra(Activity_EmailBase.FROM_RETRY, true);
                return intent;
            }
        }
        return null;
    }

    /**
     * Asks the token endpoint for tokens with the credentials of the login method that the login screen gave.
     */
    private class LoginTask extends AsyncTask<Void, Void, Boolean> {
        private String message;

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                return Utils_Network.INSTANCE.sendLoginRequest(getApplicationContext());
            } catch (RuntimeException e) {
                message = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
                new GetAcademyTask().execute();
            } else if (!Utils.isNetworkAvailable(Activity_LoggingIn.this)) {
                onNoNetwork();
            } else {
                onLoginFailed(message);
            }
        }
    }

    /**
     * Loads the user, the chosen academy (or the user's landing academy for 0), the list of the
     * user's academies and the translations.
     */
    private class GetAcademyTask extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... params) {
            String deviceModelName = Build.MANUFACTURER + "-" + Build.PRODUCT + "-" + Build.MODEL;
            try {
                deviceModelName = URLEncoder.encode(deviceModelName, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }

            final String url = Utils.proxyDomain + "mobile/login.php?" + "action=get_academy" + "&" + "version=3"
                    + "&os=Android" + "&" + "model=" + deviceModelName + "&acadId=" + academyId;
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                if (!Utils.isNetworkAvailable(Activity_LoggingIn.this)) {
                    onNoNetwork();
                } else {
                    onLoginFailed(null);
                }
                return;
            }
            JSONObject response;
            try {
                response = new JSONObject(result);
            } catch (Exception e) {
                Utils.log(e);
                onLoginFailed(null);
                return;
            }
            if (response.has("error") || !response.has("user") || response.optJSONObject("academy") == null) {
                onLoginFailed(Utils.sanitizeString(response.optString("message", "")));
                return;
            }
            onAcademyLoaded(response);
        }
    }
}
