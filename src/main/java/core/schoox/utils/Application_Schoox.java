/*
 * Holds process-wide state for the app: the single Application instance, lazily parsed caches of
 * the stored academy JSON, translations, date format and icon mapping, and a few flags that
 * screens read and write. onCreate sets the static instance first. It then configures crash
 * reporting, preferences, upload and download helpers, network monitoring, offline cleanup and
 * sync, and the device id. Several getters parse stored preferences on first use and keep the
 * result, and reset clears the academy, language and translation caches. Foreground and background
 * changes arrive through setForegroundApp, which records when the app left the foreground and may
 * log the user out when it returns.
 */
package core.schoox.utils;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;

import core.schoox.S_Academy;
import core.schoox.Utils_Home;
import core.schoox.app_rating.AppRating;
import core.schoox.change_staging.StagingParameters;
import core.schoox.db.offline.Database_Offline;
import core.schoox.db.offline.Repository_Offline;
import core.schoox.db.offline.SyncService;
import core.schoox.settings.S_DateFormat;
import core.schoox.utils.network_monitoring.NetworkMonitoringUtil;

import androidx.core.graphics.Insets;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

public class Application_Schoox extends Application {
    /**
     * Absolute path of the app's internal files directory, set in onCreate; null until then.
     */
    public static String filesDir;
    /**
     * Assigned as the first step of onCreate, so getInstance returns null before the Application
     * has been created.
     */
    private static Application_Schoox instance;
    private S_Academy currentAcademy;
    private List<S_Academy> allAcademies;
    private S_DateFormat selectedDateFormat = null;
    private String languageCode = "";
    /**
     * Term-to-translation map built lazily by findTranslation from the stored translations JSON;
     * null or empty means it is rebuilt on the next lookup.
     */
    private HashMap<String, String> translationsBucket;
    private String iconMapping;
    private AppRating appRating;
    private boolean showSideMenu = false;

    private boolean refreshHomepage = false;
    /**
     * Preferences file schooxAuth, opened in onCreate; methods that read it must not run before
     * onCreate.
     */
    private SharedPreferences settings;
    private NotificationManager mNotifyManager;
    boolean found;

    public void fixMargins(Window window) {
        fixMargins(window, true);
    }

    /**
     * Restores opaque system bar backgrounds and picks dark status bar icons when the toolbar
     * color is light. On API 35 and above, where content is drawn edge to edge, it pads the first
     * ViewGroup child of the content frame by the system bar top inset and the navigation bar
     * bottom inset. With convertMarginsToPadding false it sets all padding to zero instead.
     */
    public void fixMargins(Window window, boolean convertMarginsToPadding) {
        if (window == null) {
            return;
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        WindowCompat.getInsetsController(window, decorView).setAppearanceLightStatusBars(!Utils.isColorDark(Utils.getToolbarColor()));

        // handle edge to edge so that the contents are not hidden behind android's gesture navigation or status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewGroup contentViewGroup = window.getDecorView().findViewById(android.R.id.content);
            View rootView = null;
            // Only the first child that is a ViewGroup gets the listener; plain views before it
            // are skipped, and if there is no ViewGroup child no insets are applied.
            for (int i = 0; i < contentViewGroup.getChildCount(); i++) {
                View currentChild = contentViewGroup.getChildAt(i);
                if (currentChild instanceof ViewGroup) {
                    rootView = currentChild;
                    break;
                }
            }
            if (rootView != null) {
                View finalRootView = rootView;
                ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {

                    Insets innerPadding = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                    Insets bottomPadding = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());

                    // Left and right padding are always 0, replacing any padding set in the
                    // layout. Example: a top system-bar inset of 24 and a bottom navigation inset
                    // of 48 give padding (0, 24, 0, 48).
                    finalRootView.setPadding(0,convertMarginsToPadding ? innerPadding.top : 0, 0,convertMarginsToPadding ? bottomPadding.bottom : 0);
                    // Returning the insets unconsumed lets child views still receive them.
                    return windowInsets;
                });
            }

        }
    }

    /**
     * While true, onAppGoBackground does not record the time the app went to background.
     */
    private boolean appIsLockedWithBiometrics = false;

    private boolean isForegroundApp = false;

    /**
     * Called when the application is starting, before any activity, service,
     * or receiver objects (excluding content providers) have been created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because the following lines reach the app through getInstance.
        instance = this;
        // The variant's login screen, for a screen that opens before it (a link from an e-mail).
        Utils_Home.setLoginLogoutClass(new learning.ultipro.LoginLogoutHandler());

        // A stored user id above 0 means a user is signed in from a previous run.
        if (Application_Schoox.getInstance().getStoredUserId() > 0) {
            Utils.isLoggedOut = false;
        }


        // For two application ids returned by Utils.getApplication, the staging parameters switch
        // to LIVE_UK.
        if (Utils.getApplication(Application_Schoox.getInstance()) == 23 || Utils.getApplication(Application_Schoox.getInstance()) == 27)
            Utils.changeStagingParameters(StagingParameters.LIVE_UK);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        File rootPath = getFilesDir();
        filesDir = rootPath + "";

        if (settings == null) {
            settings = getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
        }


        String pool = Utils.getAWSIdentifierId();
        // A null pool id skips the upload and download setup entirely.
        initializeAmazonAwsUtils(pool);

        Utils.fontChange = Typeface.DEFAULT;

        // When nothing is stored this yields an empty string, which JSONObject rejects, so the
        // catch sets unread notifications to false.
        String academyStr = settings.getString("newAcademiesJson", "");
        Utils.log(academyStr);
        JSONObject academy;
        try {
            academy = new JSONObject(academyStr);
            Utils_Home.setUnreadNotifications(this, academy.optBoolean("hasUnreadNotifications", false));
        } catch (Exception e) {
            Utils_Home.setUnreadNotifications(this, false);
        }

        AppLifecycleObserver appLifecycleObserver = new AppLifecycleObserver();
        // ProcessLifecycleOwner reports the lifecycle of the whole process, not of a single
        // activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);
        //Initialize and start NetworkMonitoringUtility
        mNetworkMonitoringUtil = new NetworkMonitoringUtil(getApplicationContext());
        mNetworkMonitoringUtil.checkNetworkState();
        mNetworkMonitoringUtil.registerNetworkCallbackEvents();

        Repository_Offline repository = new Repository_Offline(Database_Offline.getDatabase(Application_Schoox.getInstance()).DaoOffline());
        // Uses the stored user id, which is 0 when nobody is signed in.
        repository.cleanUnfinishedLectures(Application_Schoox.getInstance().getStoredUserId());

        SyncService.getInstance().sync(true, true, false);

        appRating = new AppRating();
        // The Firebase installation id is requested only when no device id is stored. It arrives
        // asynchronously, so code running right after onCreate may still see no device id.
        if (!Utils.deviceIdAvailable()){
            FirebaseInstallations.getInstance()
                    .getId()
                    .addOnCompleteListener(task -> {
                        String deviceId1 = task.getResult();
                        Utils.storeDeviceId(deviceId1);
                    });
        }
    }

    /**
     * The argument is true when the app is coming to the foreground. Going to the background
     * stores the current time only when the app is not already locked, and either biometrics are
     * set up or auto-logout applies to a signed-in user. Coming back subtracts the stored time
     * from the current epoch and logs out when the difference exceeds 300. For example, 1000
     * stored and 1400 now give 400, so a signed-in user with auto_logout on is logged out and sent
     * to login.
     */
    private void onAppGoBackground(boolean isAppGoingInForeground) {
        boolean shouldAutoLogout = settings.getBoolean("auto_logout", false);
        // On moving to background cache the time
        if (!isAppGoingInForeground) {
            if ((Utils.hasSetupBiometrics() || (shouldAutoLogout && getStoredUserId() > 0)) && !appIsLockedWithBiometrics) {
                Utils.setTimeAppInBackground();
            }
        } else {
            long todayEpoch = Utils_DateTime.getNowTimeEpoch();
            long timeAppInBackground = Utils.getTimeAppInBackground();
            long difference = todayEpoch - timeAppInBackground;
            if (difference > 300 && shouldAutoLogout && getStoredUserId() > 0) {
                Utils.logout(getApplicationContext());
                Utils_Home.goToLogin(getInstance());
            }
        }
    }

    /**
     * Used by the delayed resume task in initializeAmazonAwsUtils; returns null before onCreate.
     */
    static Application_Schoox peekInstance() {
        if (instance != null) {
            return instance;
        }
        return null;
    }

    public static Application_Schoox getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before onCreate, so that classes in secondary dex files
        // can load.
        androidx.multidex.MultiDex.install(this);
    }


    public boolean isRefreshHomepage() {
        return refreshHomepage;
    }

    public void setRefreshHomepage(boolean refreshHomepage) {
        this.refreshHomepage = refreshHomepage;
    }

    /**
     * Forces the next findTranslation and getUserLanguageCode calls to reread preferences.
     */
    public void resetTranslations() {
        languageCode = "";
        translationsBucket = null;
    }

    /**
     * Returns the term itself for en_US; otherwise it returns the stored translation, or null when
     * the term has no entry. The map is filled from the translations JSON on first use. When that
     * JSON is missing or invalid, the method returns null and leaves an empty map, so the next
     * call tries again.
     */
    public String findTranslation(String term) {

        if (translationsBucket == null || translationsBucket.size() == 0) {
            try {
                if (getUserLanguageCode(false).equals("en_US")) {
                    return term;
                }
                translationsBucket = new HashMap<>();
                JSONObject t = new JSONObject(settings.getString("translations", ""));
                Iterator<String> keys = t.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    translationsBucket.put(key, t.getString(key));
                }
            } catch (JSONException e) {
                Utils.log(e);
                return null;
            }
        }
        return translationsBucket.get(term);
    }

    /**
     * Caches language_code from newAcademiesJson, and reloadCache true forces a reread. Any
     * failure returns en_US without caching it, so later calls retry the parse.
     */
    public String getUserLanguageCode(boolean reloadCache) {
        if (reloadCache) {
            languageCode = "";
        }
        try {
            if (languageCode == null || languageCode.equals("")) {
                String academyStr = settings.getString("newAcademiesJson", "");
                languageCode = new JSONObject(academyStr).getString("language_code");
            }
            return languageCode;
        } catch (Exception e) {
        }
        return "en_US";
    }

    /**
     * Parses the academy object from newAcademiesJson once and caches it; on failure the field
     * stays null and the next call parses again.
     */
    public S_Academy getCurrentAcademy() {
        if (currentAcademy == null) {
            try {
                JSONObject academyJson = new JSONObject(settings.getString("newAcademiesJson", ""));
                currentAcademy = S_Academy.fromJSON(academyJson.optJSONObject("academy"));
            } catch (Throwable ignored) {
                ignored.printStackTrace();
                Utils.log("ACADEMY WAS NULL - I DID PARSING");
            }
        }
        return currentAcademy;
    }

    public AppRating getAppRating() {
        return appRating;
    }

    /**
     * Builds the list once from academiesList. If the stored JSON is invalid the field stays null
     * and is retried. If academiesList is absent, the list is created before the loop fails, so an
     * empty list is kept until reset.
     */
    public List<S_Academy> getAllAcademies() {
        if (allAcademies == null) {
            try {
                JSONObject o = new JSONObject(settings.getString("newAcademiesJson", ""));
                JSONArray academies = o.optJSONArray("academiesList");
                allAcademies = new ArrayList<>();
                for (int i = 0; i < academies.length(); i++) {
                    allAcademies.add(S_Academy.fromJSON(academies.optJSONObject(i)));
                }
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
        return allAcademies;
    }

    /**
     * Clears the academy, language and translation caches so the next getters reparse stored
     * preferences; the date format and icon mapping stay cached.
     */
    public void reset() {
        allAcademies = null;
        currentAcademy = null;
        languageCode = "";
        translationsBucket = null;
    }


    /**
     * Created and registered in onCreate; null before that.
     */
    public NetworkMonitoringUtil mNetworkMonitoringUtil;

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    Utils_VideoLectures videoUtils;

    /**
     * The Handler binds to the calling thread's looper, which is the main thread when this is
     * called from onCreate. After 500 ms it resumes unfinished video lectures and uploads at
     * background priority. The finally block restores the thread's previous priority even if a
     * resume throws.
     */
    public void initializeAmazonAwsUtils(String pool) {
        if (pool == null)
            return;

        Utils_Upload.initializeUtilsUpload();
        Utils_Download.initializeUtilsDownload();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int previousPriority = Process.getThreadPriority(Process.myTid());
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    Utils.log("ON CREATE APPLICATION");
                    Application_Schoox.peekInstance().getVideoUtils().resumeUnfinished();
                    Utils_Upload.getInstance().resumeAllUploads();
                } finally {
                    Process.setThreadPriority(previousPriority);
                }
            }
        }, 500);
    }

    /**
     * Getter for the video utility singleton instance.
     *
     * @return the single instance of the video utility.
     */
    public Utils_VideoLectures getVideoUtils() {
        // Created on first use, so every caller shares one Utils_VideoLectures.
        if (videoUtils == null)
            videoUtils = new Utils_VideoLectures(this);

        return videoUtils;
    }

    public boolean shouldShowSideMenu() {
        return showSideMenu;
    }

    public void setShowSideMenu(boolean showSideMenu) {
        this.showSideMenu = showSideMenu;
    }

    public long getStoredUserId() {
        // userid is stored as a string and a missing value gives 0; a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        return Long.parseLong(Utils.getAuthSettings(this).getString("userid", "0"));
    }

    public boolean getShowAutoPosts() {
        return settings.getBoolean("showAutogeneratedPosts", true);
    }

    public void setShowAutoPosts(boolean show) {
        settings.edit().putBoolean("showAutogeneratedPosts", show).apply();
    }

    public void setShouldUpdate(boolean show) {
        settings.edit().putBoolean("shouldUpdate", show).apply();
    }

    public boolean shouldShowUpdate() {
        // One-shot flag: after setShouldUpdate(true) this returns true once and clears the stored
        // flag, so later calls return false.
        if (settings.getBoolean("shouldUpdate", false)) {
            settings.edit().putBoolean("shouldUpdate", false).apply();
            return true;
        }
        return false;
    }

    public String getIconMapping() {
        // Reloads from auth settings whenever Utils.sanitizeString gives null for the cached
        // value.
        if (Utils.sanitizeString(iconMapping) == null) {
            iconMapping = Utils.getAuthSettings(this).getString("schoox_icons_mapping", null);
        }
        return iconMapping;
    }

    public void setIconMapping(String iconMapping) {
        this.iconMapping = iconMapping;
        Utils.getAuthSettings(this).edit().putString("schoox_icons_mapping", iconMapping).apply();
    }

    /**
     * Without a stored date_format_code, this calls Utils_DateTime.createDefaultDateTimeFormats
     * and returns whatever selectedDateFormat holds afterwards. Otherwise it rebuilds the format
     * from stored values, using the literal defaults for missing keys, and caches it through
     * setSelectedDateFormat, which also writes it back.
     */
    public S_DateFormat getSelectedDateFormat() {
        if (selectedDateFormat == null) {
            if (!settings.contains("date_format_code")) {
                Utils_DateTime.createDefaultDateTimeFormats();
            } else {
                S_DateFormat dateFormat = new S_DateFormat();
                dateFormat.setDateFormatCode(settings.getInt("date_format_code", -1));
                dateFormat.setDateFormat(settings.getString("date_format", "MMM d, yyyy"));
                dateFormat.setTimeFormat(settings.getString("time_format", "hh:mm aa"));
                dateFormat.setTimeFormatWithSeconds(settings.getString("time_format_seconds", "hh:mm:ss aa"));
                dateFormat.createDateTimeFormats();
                setSelectedDateFormat(dateFormat);
            }
        }
        return selectedDateFormat;
    }

    /**
     * Persists date_format, time_format and date_format_code. The argument must not be null
     * because its getters are called.
     */
    public void setSelectedDateFormat(S_DateFormat selectedDateFormat) {
        this.selectedDateFormat = selectedDateFormat;
        Utils.log("Saving date format : " + selectedDateFormat.getDateFormat());
        settings.edit().putString("date_format", selectedDateFormat.getDateFormat())
                .putString("time_format", selectedDateFormat.getTimeFormat())
                .putInt("date_format_code", selectedDateFormat.getDateFormatCode())
                .apply();
    }

    /**
     * Example: Unit, Course and Courses sort as Courses, Course, Unit.
     */
    public class LengthFirstComparator implements Comparator<String> {
        // we have to sort based on the LONGER of the custom labels first
        @Override
        public int compare(String s1, String s2) {
            if (s1.length() != s2.length()) {
                return s2.length() - s1.length();
            }
            // for equal length strings compare their content
            return s1.compareTo(s2);
        }
    }

    /**
     * Replaces each case-insensitive match of the academy's label regex with its variation. It
     * returns the input unchanged when there is no current academy, the id is -1, custom labels
     * are off, the regex is null or nothing matched. Example: a regex matching course with
     * variations {course: training} turns My course list into My training list.
     */
    public String replaceSpecialWords(String textVariation) {
        try {
            if (getCurrentAcademy() != null && getCurrentAcademy().getAcademyID() != -1) {
                S_Academy academy = getCurrentAcademy();

                if (academy.hasCustomLabels()) {

                    if (academy.getAcademyLabelsRegex() != null) {
                        academy.setAcademyLabelsRegex(academy.getAcademyLabelsRegex());

                        // we parse each input text because it could be something entered by fields or dynamic
                        Matcher matcher = Pattern.compile(academy.getAcademyLabelsRegex(), Pattern.CASE_INSENSITIVE).matcher(textVariation);
                        StringBuilder text = new StringBuilder();
                        int lastEnd = 0;

                        while (matcher.find()) {
                            // Text between last replacement and current replacement
                            text.append(textVariation.substring(lastEnd, matcher.start()));
                            // Append replacement
                            text.append(Objects.requireNonNull(academy.getVariations().get(matcher.group())));
                            lastEnd = matcher.end();
                        }
                        // A replacement was done!
                        if (lastEnd != 0) {
                            // Append text from the last replacement up to end of input
                            if (lastEnd != textVariation.length()) {
                                text.append(textVariation.substring(lastEnd));
                            }
                            Utils.log("LABELS - new replacement: " + textVariation + "-->" + text);
                            return text.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        return textVariation;
    }


    public boolean isForegroundApp() {
        return isForegroundApp;
    }

    public void setForegroundApp(boolean foregroundApp) {
        isForegroundApp = foregroundApp;
        // Each call runs the background or foreground handling again, even if the value did not
        // change.
        onAppGoBackground(foregroundApp);
    }

    public boolean isAppIsLockedWithBiometrics() {
        return appIsLockedWithBiometrics;
    }

    public void setAppIsLockedWithBiometrics(boolean appIsLockedWithBiometrics) {
        this.appIsLockedWithBiometrics = appIsLockedWithBiometrics;
    }

    public void updateAcademyHasAnnouncement(int academy_id){
        // Works on the cached currentAcademy, so getCurrentAcademy must have loaded it before this
        // is called.
        if(currentAcademy.getAcademyID() == academy_id)
            currentAcademy.setHasAnnouncements(true);
    }

    public void showCustomCrouton(int crouton_mode) {
        Intent intent = new Intent("show_custom_crouton");
        intent.putExtra("custom_crouton_mode", crouton_mode);
        // Sent through LocalBroadcastManager, so only receivers registered in this process for
        // show_custom_crouton get the mode.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).sendBroadcast(intent);
    }
}
