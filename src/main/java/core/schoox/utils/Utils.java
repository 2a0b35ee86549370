/*
 * Holds app-wide static state and helpers. A static initializer reads the saved staging choice
 * from the auth preferences and copies its addresses into the public domain fields, which the
 * staging methods rewrite later. The login-state methods read and write the "schooxAuth"
 * preferences through getAuthSettings, which also fills the static settings field on first use.
 * Log lines go to logcat and also to a file while a log session is open. Toolbar colours and
 * images follow the current academy and fall back to fixed defaults, and the Bundle fields hand
 * data from a link to the screen opened after login.
 */
package core.schoox.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.amazonaws.regions.Regions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.change_staging.StagingParameters;
import core.schoox.course_card.S_CLecture;
import core.schoox.course_card.S_Element;
import core.schoox.support.S_LoginHelpWidget;
import core.schoox.utils.crouton.Crouton;

/**
 * Static helpers shared by every screen: the server addresses of the selected staging, the stored
 * login ("schooxAuth" preferences), translations, croutons, colours and sizes.
 */
public class Utils {

    private static final String TAG = "Utils";
    /**
     * Name of the private preferences file that holds the login, tokens, device id, staging choice
     * and the closed-notice sets; logout removes only a listed part of it.
     */
    private static final String AUTH_PREFERENCES = "schooxAuth";

    /**
     * Code of the application variant this build is: 5, the branded variant whose login screen
     * (learning.ultipro.Activity_UltiProLoginNew) is the launcher. The core app is 0; other
     * branded variants have their own codes (3, 6, 11, 22, 26 ...) that callers test for.
     */
    private static final int APPLICATION = 5;

    // Server addresses, taken from the selected StagingParameters (see changeStagingParameters).
    public static String schooxDomain;
    /**
     * The token endpoint of the current server; for a custom domain D it is D + "/api/v1/token/".
     */
    public static String loginUrl;
    public static String proxyDomain;
    public static String openIdDomain;

    /**
     * Set by the static initializer when the application exists, otherwise by the first
     * getAuthSettings call; it can be null before either has run.
     */
    public static SharedPreferences settings;
    /**
     * Starts true, and logout sets it back to true.
     */
    public static boolean isLoggedOut = true;
    public static boolean mustGoThroughWait = false;
    public static int playServicesErrorDialogCode = 0;
    public static Typeface fontChange = Typeface.DEFAULT;
    /**
     * Absolute path of icons_font.ttf in the app's internal files. It stays null when the class
     * loads before the application instance exists, and setSchooxIcon then never loads the font.
     */
    public static String SCHOOX_ICONS_FONT_FILE_PATH;

    // Bundles kept for the screen that an e-mail or push link opens after login.
    private static Bundle joinAcademyBundle, emailCourseCardBundle, jobTrainingBundle, pollBundle, wallPostBundle,
            singleThreadBundle, singleContentBundle, curriculumBundle, groupBundle, groupRequestsBundle,
            discussionBundle, homePageBundle, dashboardBundle, profileBundle, confirmBundle, academyBadgesBundle,
            leaderboardDashboardBundle, goalCardBundle, creditsPendingRequestsBundle, coachingCardBundle, eventBundle, groupsBundle;

    /**
     * Target of writeToLogFile; null means no log session is open, and lines go only to logcat.
     */
    private static File logFile;
    /**
     * The icon font, created from the file once and reused; it stays null until the file exists.
     */
    private static Typeface iconsTypeface;

    static {
        // The application may not exist yet when the class loads; then only the first staging's
        // addresses are applied and settings stays null.
        Application_Schoox app = Application_Schoox.getInstance();
        // The first enum constant is the fallback for an unknown name, a null lookup, and a custom
        // domain with no stored address.
        StagingParameters staging = StagingParameters.values()[0];
        if (app != null) {
            settings = getAuthSettings(app);
            SCHOOX_ICONS_FONT_FILE_PATH = new File(app.getFilesDir(), "icons_font.ttf").getAbsolutePath();
            // The server chosen on the change-staging screen is kept in the auth preferences.
            try {
                // A stored name that findByName can't resolve may throw or return null; both end
                // on the fallback below.
                staging = StagingParameters.findByName(settings.getString("stagingParams", staging.name()));
            } catch (Exception e) {
                Log.e(TAG, "unknown staging", e);
            }
            if (staging == null) {
                staging = StagingParameters.values()[0];
            }
            // The saved domain is written into the fields of the CUSTOM_DOMAIN constant itself, so
            // every user of that constant sees it; a domain D gives loginURL D + "/api/v1/token/"
            // and proxyDomain D + "/".
            if (staging == StagingParameters.CUSTOM_DOMAIN) {
                String custom = settings.getString("customDomainIp", "");
                if (!custom.isEmpty()) {
                    staging.schooxDomain = custom;
                    staging.loginURL = custom + "/api/v1/token/";
                    staging.proxyDomain = custom + "/";
                } else {
                    // An empty stored domain is treated as no custom domain, and the first staging
                    // is used.
                    staging = StagingParameters.values()[0];
                }
            }
        }
        // Runs on every path, so the address fields are filled before any other static method of
        // the class can read them.
        applyStaging(staging);
    }

    /**
     * Copies the four addresses of a staging into the public static fields. Callers read those
     * fields, not the enum, so a later change to an enum constant takes effect only when it is
     * applied again here.
     */
    private static void applyStaging(StagingParameters staging) {
        schooxDomain = staging.schooxDomain;
        loginUrl = staging.loginURL;
        proxyDomain = staging.proxyDomain;
        openIdDomain = staging.getOpenIdDomain();
    }

    // ---------------------------------------------------------------- servers

    /**
     * Switches every server address to the given staging and remembers it in the auth
     * preferences, so the next start uses it too.
     */
    public static void changeStagingParameters(StagingParameters stagingParameters) {
        // Applied first so the addresses change at once; the saved name matters only when the
        // class is loaded again on the next start.
        applyStaging(stagingParameters);
        Application_Schoox app = Application_Schoox.getInstance();
        if (app != null) {
            // apply() writes to disk in the background, while the in-memory preferences change at
            // once.
            getAuthSettings(app).edit().putString("stagingParams", stagingParameters.name()).apply();
        }
    }

    /**
     * Points the app at a custom domain or IP: the CUSTOM_DOMAIN staging with that domain is
     * applied and saved with the domain as "customDomainIp".
     */
    public static void changeStagingParametersCustom(String domain) {
        // As in the static initializer, this writes into the shared enum constant, so the custom
        // addresses stay in it for the rest of the process.
        StagingParameters custom = StagingParameters.CUSTOM_DOMAIN;
        custom.schooxDomain = domain;
        custom.loginURL = domain + "/api/v1/token/";
        custom.proxyDomain = domain + "/";
        applyStaging(custom);
        Application_Schoox app = Application_Schoox.getInstance();
        if (app != null) {
            // Both the staging name and the domain are saved, so the static initializer can
            // rebuild the same addresses on the next start.
            getAuthSettings(app).edit()
                    .putString("stagingParams", custom.name())
                    .putString("customDomainIp", domain)
                    .apply();
        }
    }

    /**
     * The AWS region of the app's file buckets: the UK variants (23, 27) keep their files in
     * London, the others in North Virginia.
     */
    public static Regions getAmazonAwsRegions() {
        // Chosen by the variant code from getApplication, which is 5 for this build, so US_EAST_1
        // is returned here.
        int app = getApplication(Application_Schoox.getInstance());
        return (app == 23 || app == 27) ? Regions.EU_WEST_2 : Regions.US_EAST_1;
    }

    /**
     * The Cognito identity pool used for uploads and downloads, in the pool's region.
     */
    public static String getAWSIdentifierId() {
        // The region part of the pool id comes from getAmazonAwsRegions, so the id and the region
        // match.
        return getAmazonAwsRegions().getName() + ":00000000-0000-0000-0000-000000000000";
    }

    // ---------------------------------------------------------------- texts

    /**
     * The term in the user's language (from the translations the application holds), with the
     * academy's custom labels applied. A term without a translation comes back unchanged.
     */
    public static String getMobileText(String term) {
        // Null in gives null out, while every other miss returns the term.
        if (term == null) {
            return null;
        }
        Application_Schoox app = Application_Schoox.getInstance();
        if (app == null) {
            return term;
        }
        // A lookup that throws is logged and handled like a missing translation.
        String translated = null;
        try {
            translated = app.findTranslation(term);
        } catch (Exception e) {
            log(e);
        }
        // An empty translation also falls back to the term, so an empty entry does not blank the
        // label.
        if (translated == null || translated.isEmpty()) {
            translated = term;
        }
        // Custom labels are applied to an untranslated term too.
        return app.replaceSpecialWords(translated);
    }

    /**
     * Null for null, blank text and the literal "null"; otherwise the text itself.
     */
    public static String sanitizeString(String s) {
        if (s == null) {
            return null;
        }
        String trimmed = s.trim();
        // Trimming is only used for the test: "  null " gives null, while " Bob " is returned as "
        // Bob ", spaces kept.
        if (trimmed.isEmpty() || trimmed.equalsIgnoreCase("null")) {
            return null;
        }
        return s;
    }

    /**
     * A colour string that Color.parseColor accepts ("#" is added when missing), or null.
     */
    public static String sanitizeColor(String color) {
        // Blank input and the literal "null" become null here, before any parsing.
        String c = sanitizeString(color);
        if (c == null) {
            return null;
        }
        c = c.trim();
        // "3c4a51" becomes "#3c4a51"; a colour name such as "red" becomes "#red", which parseColor
        // rejects as hex, so names come back null.
        if (!c.startsWith("#")) {
            c = "#" + c;
        }
        try {
            // Called only to validate; the string, not the parsed int, is returned.
            Color.parseColor(c);
            return c;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Parses a colour string; an invalid one gives black.
     */
    public static int parseColor(String color) {
        String c = sanitizeColor(color);
        // Null, blank and "null" input also give black.
        return c == null ? Color.BLACK : Color.parseColor(c);
    }

    public static boolean isColorDark(int color) {
        // Perceived brightness from 0-255 channels with weights 0.299/0.587/0.114. The default
        // toolbar #3c4a51 (60,74,81) gives 17.94+43.44+9.23 = 70.61, /255 = 0.277, darkness 0.723,
        // so dark; mid grey 128 gives 0.498, so not dark.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5;
    }

    /**
     * Shows HTML text with clickable links.
     */
    public static void addUrlEnabledMessage(TextView textView, String message) {
        addUrlEnabledMessage(textView, message, true);
    }

    /**
     * Shows HTML text; its links take taps only with linksClickable (false keeps taps for the row
     * or view that holds the text).
     */
    public static void addUrlEnabledMessage(TextView textView, String message, boolean linksClickable) {
        // A null view is ignored, and a null message clears the text rather than showing "null".
        if (textView == null) {
            return;
        }
        if (message == null) {
            textView.setText("");
            return;
        }
        Spanned spanned;
        // From API 24 the flags overload is used; FROM_HTML_MODE_LEGACY parses like the older
        // one-argument method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // HTML parsing folds plain newlines into spaces, so each one becomes <br> first.
            spanned = Html.fromHtml(message.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(message.replace("\n", "<br>"));
        }
        textView.setText(spanned);
        // Without LinkMovementMethod the link spans are still shown, but taps on them do nothing
        // and reach the parent instead.
        if (linksClickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * The message as HTML, with spanText bold in front of text when msg is empty.
     */
    public static Spanned createSpannableString(String spanText, String text, String msg) {
        // A non-blank msg wins and the other two are ignored; otherwise spanText "Title" and text
        // " was added" give "<b>Title</b> was added", and a null part is skipped.
        String html = sanitizeString(msg) != null ? msg : (spanText == null ? "" : "<b>" + spanText + "</b>") + (text == null ? "" : text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * The text of a mention field with each mention written as an HTML link to the person
     * ("<a href=\"link\">Full Name</a>"); the "@" typed before a mention is dropped.
     */
    public static String textWithURLFormattedMentions(EditText editText) {
        if (editText == null) {
            return "";
        }
        android.text.Editable text = editText.getText();
        com.linkedin.android.spyglass.mentions.MentionSpan[] spans =
                text.getSpans(0, text.length(), com.linkedin.android.spyglass.mentions.MentionSpan.class);
        // The spans are sorted by start position so the text can be copied in one left-to-right
        // pass.
        java.util.Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        StringBuilder sb = new StringBuilder();
        int last = 0;
        for (com.linkedin.android.spyglass.mentions.MentionSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // A span that starts before the previous one ended overlaps it and is skipped, so no
            // text is written twice.
            if (start < last) {
                continue;
            }
            int textEnd = start;
            // Only one "@" right before the span is removed, and only if it lies after the
            // previous mention: for "hi @X" with the span at 4..5, textEnd drops to 3 and "hi " is
            // copied.
            if (textEnd > last && text.charAt(textEnd - 1) == '@') {
                textEnd--;
            }
            sb.append(text.subSequence(last, textEnd));
            Object mention = span.getMention();
            if (mention instanceof core.schoox.wall.S_Mention) {
                core.schoox.wall.S_Mention m = (core.schoox.wall.S_Mention) mention;
                sb.append("<a href=\"").append(m.getLink()).append("\">").append(m.getFullName()).append("</a>");
            } else {
                sb.append(text.subSequence(start, end));
            }
            last = end;
        }
        // The text after the last mention, or the whole text when there are no mentions.
        sb.append(text.subSequence(last, text.length()));
        return sb.toString();
    }

    /**
     * URL-encodes the phrase with each line break turned into a "<br>".
     */
    public static String uRLEncodePhraseWithBr(String phrase) {
        if (phrase == null) {
            return "";
        }
        try {
            // CR LF is replaced before a lone LF so each line break gives one <br>; the <br>
            // itself is then encoded too, as %3Cbr%3E.
            return URLEncoder.encode(phrase.replace("\r\n", "<br>").replace("\n", "<br>"), "UTF-8");
        } catch (Exception e) {
            log(e);
            return phrase;
        }
    }

    /**
     * The text of the clipboard, or "" when it holds none. The paste button is only the trigger.
     */
    public static String pasteString(Context context, View pasteButton) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first clip item is read; coerceToText also turns a URI or intent item into
        // text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from an hour up.
     */
    public static String getStringFromMillis(long millis) {
        // 3,725,000 ms is 3725 s: 1 hour, 62 % 60 = 2 minutes, 3725 % 60 = 5 seconds, so
        // "1:02:05"; 65,000 ms gives "1:05", with minutes unpadded below an hour.
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * The number with grouping separators, e.g. 12345 gives "12,345".
     */
    public static String formatNumber(long number) {
        // Locale.US fixes the comma separator whatever the device language.
        return NumberFormat.getIntegerInstance(Locale.US).format(number);
    }

    /**
     * 1 gives "1st", 2 "2nd", 3 "3rd", 11 "11th", 22 "22nd".
     */
    public static String ordinal(int i) {
        // Indexed by the last digit, where 0 and 4-9 take "th"; 11-13 are tested on i % 100, so
        // 111 gives "111th" but 121 gives "121st".
        String[] suffixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return i + "th";
            default:
                return i + suffixes[i % 10];
        }
    }

    /**
     * A byte count as "B", "KB", "MB" or "GB" with one decimal.
     */
    public static String getFileSize(long size) {
        // Zero and negative sizes give "0 B", which also keeps log10 away from values it can't
        // take.
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // log10(size)/log10(1024) is the logarithm base 1024, truncated: 1,572,864 bytes gives
        // 2.06, so 2, and 1,572,864/1024^2 shows "1.5 MB"; 1023 bytes gives 0 and "1023.0 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // Capped at TB, so 1024 TB and more show as a number of TB.
        digitGroups = Math.min(digitGroups, units.length - 1);
        return String.format(Locale.US, "%.1f %s", size / Math.pow(1024, digitGroups), units[digitGroups]);
    }

    // ---------------------------------------------------------------- logging

    public static void log(String message) {
        // Logcat shows a null message as "null"; the file gets it through string concatenation,
        // which writes "null" as well.
        Log.d(TAG, message == null ? "null" : message);
        writeToLogFile(message);
    }

    public static void log(Throwable e) {
        if (e == null) {
            log((String) null);
            return;
        }
        // The full stack trace goes to the file; logcat gets it from the Throwable argument.
        Log.e(TAG, e.toString(), e);
        writeToLogFile(Log.getStackTraceString(e));
    }

    public static void log(Object o) {
        // Sends a Throwable passed as Object to the overload that writes its stack trace.
        if (o instanceof Throwable) {
            log((Throwable) o);
        } else {
            log(String.valueOf(o));
        }
    }

    /**
     * Synchronized so concurrent log calls write whole lines one after another.
     */
    private static synchronized void writeToLogFile(String message) {
        if (logFile == null) {
            return;
        }
        // The file is opened in append mode for each line and closed again, so each line is on
        // disk once the writer closes.
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + message + "\n");
        } catch (Exception e) {
            Log.e(TAG, "log file", e);
        }
    }

    /**
     * Starts a log session: from now on every log line is also written to a new file in the
     * app's files. False when the file can't be made.
     */
    public static boolean createNewLogFile() {
        try {
            Application_Schoox app = Application_Schoox.getInstance();
            // App-specific external storage is preferred, with internal files when it is not
            // available; neither needs a storage permission.
            File dir = new File(app.getExternalFilesDir(null) != null ? app.getExternalFilesDir(null) : app.getFilesDir(), "logs");
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            // Named by the start time to the second, so two sessions started in the same second
            // share one file and append to it.
            File file = new File(dir, "log_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".txt");
            if (!file.exists() && !file.createNewFile()) {
                return false;
            }
            // Set only once the file exists, so a failed start leaves any earlier session's file
            // in use.
            logFile = file;
            return true;
        } catch (Exception e) {
            Log.e(TAG, "log file", e);
            return false;
        }
    }

    /**
     * Ends the log session that createNewLogFile started.
     */
    public static void stopLogs() {
        // The file stays on disk; only further writes to it stop.
        logFile = null;
    }

    // ---------------------------------------------------------------- croutons

    /**
     * A short message at the top of the screen. Without an activity a toast is shown instead.
     */
    public static void showCrouton(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null || activity.isFinishing()) {
            Context appContext = context.getApplicationContext();
            // Without a live activity the crouton has no screen to attach to, so a toast on the
            // application context is posted to the main looper, which works from any calling
            // thread.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
                    android.widget.Toast.makeText(appContext, message, android.widget.Toast.LENGTH_LONG).show());
            return;
        }
        Crouton.makeText(activity, message).show();
    }

    /**
     * The generic error message: no connection, or something that went wrong.
     */
    public static void showErrorCrouton(Context context) {
        if (context == null) {
            return;
        }
        // Connectivity is checked when the error is shown, not when the request was made.
        if (!isNetworkAvailable(context)) {
            showCrouton(context, getMobileText("An internet connection is required"));
        } else {
            showCrouton(context, getMobileText("Something went wrong. Please try again"));
        }
    }

    // ---------------------------------------------------------------- sizes and device

    public static int dp(Context context, int dp) {
        // A null context falls back to the application. Rounded to the nearest pixel: 8dp at
        // density 1.5 gives 12, and 1dp at 0.75 gives 1.
        Context c = context != null ? context : Application_Schoox.getInstance();
        return Math.round(dp * c.getResources().getDisplayMetrics().density);
    }

    /**
     * Lets fractional dp such as 0.5 be scaled before the single rounding.
     */
    public static int dp(Context context, float dp) {
        Context c = context != null ? context : Application_Schoox.getInstance();
        return Math.round(dp * c.getResources().getDisplayMetrics().density);
    }

    /**
     * dp to pixels with the application's display metrics.
     */
    public static int px(int dp) {
        return dp(Application_Schoox.getInstance(), dp);
    }

    public static int getScreenWidth(Context context) {
        // Display metrics follow the current configuration, so width and height swap on rotation.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static boolean isTablet() {
        return isTablet(Application_Schoox.getInstance());
    }

    /**
     * Tablets are screens of 600dp and more on their smallest side.
     */
    public static boolean isTablet(Context context) {
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // smallestScreenWidthDp does not change with orientation, so a device is a tablet in both
        // orientations or in neither.
        return configuration.smallestScreenWidthDp >= 600;
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAfterTiramisu() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean isDeviceSupportCamera(Context context) {
        // FEATURE_CAMERA_ANY counts a front, back or external camera.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(Application_Schoox.getInstance());
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // From API 23 the active network's capabilities are checked; NET_CAPABILITY_INTERNET means
        // the network claims internet access, not that it has been validated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (capabilities != null) {
                return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        }
        // Used below API 23, and also when there is no active network or it reports no
        // capabilities.
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Signs of a rooted device: test-keys builds or an su binary in the usual places.
     */
    public static boolean isRootedDevice() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};
        for (String path : paths) {
            // Only the existence of each path is checked; nothing is run.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- application

    public static int getApplication(Context context) {
        // The context is not read; the value is fixed for the build.
        return APPLICATION;
    }

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * A short name of the build for the user agent: the last part of the package name.
     */
    public static String getApplicationCodename(Context context) {
        String packageName = context.getPackageName();
        // A package a.b.app gives "app"; a package without dots comes back whole, since
        // lastIndexOf gives -1 and +1 makes 0.
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The manifest may leave versionName null; "" is returned then, and also when the
            // lookup fails.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            log(e);
            return "";
        }
    }

    public static int getVersionCode() {
        try {
            Application_Schoox app = Application_Schoox.getInstance();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            // 0 is returned when the package lookup fails.
            return info.versionCode;
        } catch (Exception e) {
            log(e);
            return 0;
        }
    }

    /**
     * Records a user action ("category", "action", "label") for the app's analytics.
     */
    public static void sendGAAction(Application_Schoox application, String category, String action, String label) {
        // The application argument is not read; the event goes straight to the analytics helper.
        Utils_FirebaseAnalytics.sendFirebaseOldEvent(category, action, label);
    }

    // ---------------------------------------------------------------- login state

    public static SharedPreferences getAuthSettings(Context context) {
        // A null context falls back to the application.
        Context c = context != null ? context : Application_Schoox.getInstance();
        SharedPreferences preferences = c.getSharedPreferences(AUTH_PREFERENCES, Context.MODE_PRIVATE);
        // Fills the static settings field on first use when the static initializer could not.
        if (settings == null) {
            settings = preferences;
        }
        return preferences;
    }

    public static SharedPreferences getCFACookiesStorage(Context context) {
        // A separate preferences file, so logout, which edits only the auth file, leaves these
        // values in place.
        return context.getSharedPreferences("cfaCookies", Context.MODE_PRIVATE);
    }

    public static long getUserId() {
        return Application_Schoox.getInstance().getStoredUserId();
    }

    public static boolean hasLoggedInUser(Context context) {
        try {
            // The id is stored as text; a missing id reads as "0", and text that is not a number
            // also counts as no user.
            return Long.parseLong(getAuthSettings(context).getString("userid", "0")) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String getUserFullName(Context context) {
        return getAuthSettings(context).getString("name", "");
    }

    public static String getUserProfileImage(Context context) {
        return getAuthSettings(context).getString("imageUrl", "");
    }

    public static String getJWTToken(Context context) {
        return getAuthSettings(context).getString("jwttoken", "");
    }

    public static String getJWTRefreshToken(Context context) {
        return getAuthSettings(context).getString("jwtrefresh", "");
    }

    /**
     * A refresh token that is a JWT is valid until its "exp" time; any other non-empty token
     * counts as valid.
     */
    public static boolean refreshTokenIsValid() {
        // A missing, blank or "null" token is not valid.
        String token = sanitizeString(getJWTRefreshToken(Application_Schoox.getInstance()));
        if (token == null) {
            return false;
        }
        String[] parts = token.split("\\.");
        // Only a three-part token is decoded; a token of any other shape can't be checked here and
        // is taken as valid.
        if (parts.length != 3) {
            return true;
        }
        try {
            // The middle part is base64url without padding, and its JSON payload gives exp in
            // epoch seconds.
            JSONObject payload = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8"));
            long exp = payload.optLong("exp", 0);
            // A missing or zero exp counts as no expiry; otherwise the token is valid while exp is
            // later than the current second, e.g. exp 1000 is valid up to second 999.
            return exp == 0 || exp > System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            log(e);
            // A payload that fails to decode also counts as valid.
            return true;
        }
    }

    /**
     * How the user logged in, which decides the token refresh parameters (Utils_Network
     * getLoginParams): 0 password, 1 SSO, 2 access code, 3 Facebook, 4 auto SSO, 5 auto SAML,
     * 6 Google, 10 test login. Password is the default.
     */
    public static int getLoginMethod(Context context) {
        return getAuthSettings(context).getInt("loginMethod", 0);
    }

    public static void setLoginMethod(Context context, int method) {
        getAuthSettings(context).edit().putInt("loginMethod", method).apply();
    }

    /**
     * Forgets the logged-in user: the stored login, tokens and academies go, the server choice
     * and the device settings stay.
     */
    public static void logout(Context context) {
        Context c = context != null ? context : Application_Schoox.getInstance();
        SharedPreferences preferences = getAuthSettings(c);
        SharedPreferences.Editor editor = preferences.edit();
        // Only these keys are removed; the staging choice, custom domain, device id, device code
        // and closed-notice sets stay, as does any key not listed.
        String[] keys = {"userid", "name", "imageUrl", "jwttoken", "jwtrefresh", "newAcademiesJson", "translations",
                "email", "password", "lastlogin", "ssotoken", "ssopath", "ssoacademyid", "autossotoken",
                "autosamltoken", "autossoacademyid", "googletoken", "facebooktoken", "hs_code", "landing",
                "loginMethod", "biometric_enabled", "time_in_background"};
        for (String key : keys) {
            editor.remove(key);
        }
        // commit() writes synchronously, so the keys are gone from disk before app.reset runs.
        editor.commit();
        isLoggedOut = true;
        Application_Schoox app = Application_Schoox.getInstance();
        if (app != null) {
            app.reset();
        }
        deleteCookies();
    }

    public static void deleteCookies() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } catch (Exception e) {
            log(e);
        }
    }

    /**
     * "scheme://host[:port]" of a URL.
     */
    public static String getSsoDomainFromUrl(String url) {
        try {
            URI uri = new URI(url);
            return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() != -1 ? ":" + uri.getPort() : "");
        } catch (Exception e) {
            log(e);
            // A URL that can't be parsed falls back to the current server domain.
            return schooxDomain;
        }
    }

    // ---------------------------------------------------------------- device id

    public static boolean deviceIdAvailable() {
        // A blank or "null" stored id counts as missing, as in getDeviceId.
        return sanitizeString(getAuthSettings(Application_Schoox.getInstance()).getString("device_id", null)) != null;
    }

    public static void storeDeviceId(String deviceId) {
        getAuthSettings(Application_Schoox.getInstance()).edit().putString("device_id", deviceId).apply();
    }

    /**
     * The stored device id; one is made and stored when none is kept yet.
     */
    public static String getDeviceId() {
        String id = getAuthSettings(Application_Schoox.getInstance()).getString("device_id", null);
        if (sanitizeString(id) == null) {
            // A random UUID is made once and stored, so later calls return the same id; logout
            // does not remove it.
            id = UUID.randomUUID().toString();
            storeDeviceId(id);
        }
        return id;
    }

    public static void generateAndStoreDeviceCode() {
        // Each call replaces the stored device code with a new random UUID.
        getAuthSettings(Application_Schoox.getInstance()).edit()
                .putString("ulti_device_code", UUID.randomUUID().toString()).apply();
    }

    // ---------------------------------------------------------------- biometrics and background time

    public static boolean hasSetupBiometrics() {
        return getAuthSettings(Application_Schoox.getInstance()).getBoolean("biometric_enabled", false);
    }

    public static void setBiometricEnabled() {
        getAuthSettings(Application_Schoox.getInstance()).edit().putBoolean("biometric_enabled", true).apply();
    }

    public static void clearBiometrics() {
        // With the key removed, hasSetupBiometrics reads its default, false.
        getAuthSettings(Application_Schoox.getInstance()).edit().remove("biometric_enabled").apply();
    }

    /**
     * Whether the device can authenticate with a biometric.
     */
    public static boolean hasSystemBiometrics() {
        try {
            // BIOMETRIC_WEAK accepts weak and strong biometric sensors; any other status, such as
            // nothing enrolled, gives false.
            return BiometricManager.from(Application_Schoox.getInstance())
                    .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
        } catch (Exception e) {
            log(e);
            return false;
        }
    }

    /**
     * Stores now (epoch seconds) as the time the app went to the background.
     */
    public static void setTimeAppInBackground() {
        getAuthSettings(Application_Schoox.getInstance()).edit()
                .putLong("time_in_background", Utils_DateTime.getNowTimeEpoch()).apply();
    }

    public static long getTimeAppInBackground() {
        // With nothing stored the default is now, so the time spent in the background reads as
        // zero.
        return getAuthSettings(Application_Schoox.getInstance()).getLong("time_in_background", Utils_DateTime.getNowTimeEpoch());
    }

    // ---------------------------------------------------------------- event notices

    /**
     * True until the user closes the events notice of this course (updateCourseEventDialog).
     */
    public static boolean showCourseEventDialog(long courseId) {
        // Closed ids are kept as strings in one set per kind; the empty default set is not saved.
        return !getAuthSettings(Application_Schoox.getInstance()).getStringSet("closedCourseEventDialogs", new HashSet<>()).contains(String.valueOf(courseId));
    }

    public static void updateCourseEventDialog(long courseId) {
        addToStringSet("closedCourseEventDialogs", String.valueOf(courseId));
    }

    public static boolean showCurriculumEventDialog(long curriculumId) {
        return !getAuthSettings(Application_Schoox.getInstance()).getStringSet("closedCurriculumEventDialogs", new HashSet<>()).contains(String.valueOf(curriculumId));
    }

    public static void updateCurriculumEventDialog(long curriculumId) {
        addToStringSet("closedCurriculumEventDialogs", String.valueOf(curriculumId));
    }

    private static void addToStringSet(String key, String value) {
        SharedPreferences preferences = getAuthSettings(Application_Schoox.getInstance());
        // The set that getStringSet returns must not be changed in place, so a copy is edited and
        // a new set is put back.
        Set<String> set = new HashSet<>(preferences.getStringSet(key, new HashSet<>()));
        set.add(value);
        preferences.edit().putStringSet(key, set).apply();
    }

    // ---------------------------------------------------------------- colours and images

    private static S_Academy currentAcademy() {
        Application_Schoox app = Application_Schoox.getInstance();
        // Null when the application is missing or no academy is current; the colour getters then
        // use fixed defaults.
        return app == null ? null : app.getCurrentAcademy();
    }

    /**
     * The toolbar background: the academy's section colour.
     */
    public static int getToolbarColor() {
        S_Academy academy = currentAcademy();
        // #3c4a51 is used when there is no academy; an academy colour that fails to parse gives
        // black through parseColor.
        return academy == null ? Color.parseColor("#3c4a51") : parseColor(academy.getBgColorSection());
    }

    public static int getToolbarTitleColor() {
        S_Academy academy = currentAcademy();
        return academy == null ? Color.WHITE : parseColor(academy.getTextColorSection());
    }

    public static int getToolbarSelectedItemColor() {
        S_Academy academy = currentAcademy();
        return academy == null ? Color.RED : parseColor(academy.getSelectedTextColorSection());
    }

    public static void setToolbarColor(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        toolbar.setBackgroundColor(getToolbarColor());
        toolbar.setTitleTextColor(getToolbarTitleColor());
    }

    /**
     * Colours the status bar like the toolbar (or a darker shade of it), with dark icons on a
     * light bar.
     */
    public static void setStatusBarColor(Activity activity, boolean darker) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        int color = getToolbarColor();
        if (darker) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            // Only the value (brightness) is cut, by 15%: a V of 0.32 becomes 0.272 with the same
            // hue and saturation.
            hsv[2] *= 0.85f;
            color = Color.HSVToColor(hsv);
        }
        window.setStatusBarColor(color);
        // Light-bar mode draws dark icons; it is turned on when the final colour is not dark by
        // isColorDark.
        androidx.core.view.WindowCompat.getInsetsController(window, window.getDecorView())
                .setAppearanceLightStatusBars(!isColorDark(color));
    }

    /**
     * A copy of the drawable tinted with the colour.
     */
    public static Drawable colorDrawable(Context context, int drawableRes, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        // mutate() gives this drawable its own state, so tinting it does not tint other users of
        // the same resource.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /**
     * A copy of the drawable tinted with the colour state list.
     */
    public static Drawable colorDrawable(Context context, int drawableRes, ColorStateList colors) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        // Mutated first for the same reason, so the shared resource stays untinted.
        DrawableCompat.setTintList(drawable, colors);
        return drawable;
    }

    /**
     * Tints the view's background with the colour.
     */
    public static void setCustomBackgroundTint(View view, String color) {
        if (view == null) {
            return;
        }
        // A blank or invalid colour leaves the background tint unchanged.
        String c = sanitizeColor(color);
        if (c == null) {
            return;
        }
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(Color.parseColor(c)));
    }

    public static Drawable getBackButtonImage() {
        return colorDrawable(Application_Schoox.getInstance(), R.drawable.nav_bar_bt, getToolbarTitleColor());
    }

    public static Drawable getHomeButtonImage() {
        return colorDrawable(Application_Schoox.getInstance(), R.drawable.home, getToolbarTitleColor());
    }

    public static Drawable getSelectCategoryImage() {
        return colorDrawable(Application_Schoox.getInstance(), R.drawable.category_pressed_phone, getToolbarSelectedItemColor());
    }

    public static Drawable getUnSelectCategoryImage() {
        return colorDrawable(Application_Schoox.getInstance(), R.drawable.category_phone, getToolbarTitleColor());
    }

    /**
     * The type icon of a lecture, from its file category.
     */
    public static int getIcon(S_CLecture lecture) {
        // Lectures and elements map through the same category names, matched without regard to
        // case.
        return getIconForCategory(lecture == null ? null : lecture.getCategory());
    }

    public static int getIcon(S_Element element) {
        return getIconForCategory(element == null ? null : element.getCategory());
    }

    private static int getIconForCategory(String category) {
        if (category == null) {
            return R.drawable.lecture_file_icon;
        }
        // Locale.US keeps the lowercasing independent of the device language.
        switch (category.toLowerCase(Locale.US)) {
            case "video":
                return R.drawable.ic_content_video;
            case "audio":
                return R.drawable.ic_audio;
            case "image":
                return R.drawable.ic_image_thumb_small;
            case "pdf":
                return R.drawable.ic_pdf;
            case "ppt":
                return R.drawable.ic_ppt;
            default:
                return R.drawable.lecture_file_icon;
        }
    }

    /**
     * Shows the named icon of the app's icon font in the text view. The font and the name to
     * glyph mapping are downloaded at login.
     */
    public static void setSchooxIcon(TextView textView, String iconName) {
        if (textView == null || iconName == null) {
            return;
        }
        try {
            // The typeface is created once and cached; while the file is missing, each call checks
            // for it again.
            if (iconsTypeface == null && SCHOOX_ICONS_FONT_FILE_PATH != null && new File(SCHOOX_ICONS_FONT_FILE_PATH).exists()) {
                iconsTypeface = Typeface.createFromFile(SCHOOX_ICONS_FONT_FILE_PATH);
            }
            if (iconsTypeface != null) {
                textView.setTypeface(iconsTypeface);
            }
            String mapping = Application_Schoox.getInstance().getIconMapping();
            String glyph = null;
            if (sanitizeString(mapping) != null) {
                // The mapping is a JSON object from icon name to glyph; a name not in it gives
                // null and clears the text.
                glyph = new JSONObject(mapping).optString(iconName, null);
            }
            if (glyph == null) {
                textView.setText("");
                return;
            }
            // A 4 or 5 digit hex value is a code point: "e900" becomes the single character
            // U+E900, and 5 digits can go past the basic plane, where toChars gives a surrogate
            // pair; other values are shown as they are.
            if (glyph.matches("[0-9a-fA-F]{4,5}")) {
                glyph = new String(Character.toChars(Integer.parseInt(glyph, 16)));
            }
            textView.setText(glyph);
        } catch (Exception e) {
            // A mapping that is not valid JSON is logged, and the text is left as it was.
            log(e);
        }
    }

    // ---------------------------------------------------------------- files

    /**
     * Downloads a file into the public Downloads folder with the system download manager, named
     * "name.extension". With authorized the request carries the user's token.
     */
    public static void downloadExternal(Context context, String url, String name, String extension, boolean authorized) {
        if (sanitizeString(url) == null) {
            return;
        }
        try {
            // Characters not allowed in file names (\ / : * ? " < > |) become _, so name "a/b"
            // with extension "pdf" gives "a_b.pdf".
            String fileName = (name == null ? "download" : name.replaceAll("[\\\\/:*?\"<>|]", "_"))
                    + (sanitizeString(extension) != null ? "." + extension : "");
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            if (authorized) {
                // The token is read once, when the request is built, and the download manager
                // sends it with its request.
                request.addRequestHeader("Authorization", "Bearer " + getJWTToken(context));
            }
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue returns at once; the download runs in the system service after this method
            // ends.
            manager.enqueue(request);
        } catch (Exception e) {
            log(e);
            showErrorCrouton(context);
        }
    }

    /**
     * Opens a file that downloadExternal saved, in an app that can show it.
     */
    public static void showPdf(Activity activity, String name, String extension) {
        try {
            String fileName = (name == null ? "download" : name.replaceAll("[\\\\/:*?\"<>|]", "_"))
                    + (sanitizeString(extension) != null ? "." + extension : "");
            // The name is built exactly as in downloadExternal; both must change together or the
            // file is not found.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            // FileProvider gives a content URI that other apps can open; the authority must match
            // the provider declared as the package name plus ".provider".
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            // The MIME type comes from the extension, pdf when none is given, and application/pdf
            // when the type is unknown.
            String mime = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "pdf" : extension.toLowerCase(Locale.US));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime == null ? "application/pdf" : mime);
            // Without this grant the viewing app could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (Exception e) {
            log(e);
            showErrorCrouton(activity);
        }
    }

    /**
     * A JSON array from a raw resource, or null.
     */
    public static JSONArray readJsonFromFile(Context context, int rawRes) {
        try (InputStream is = context.getResources().openRawResource(rawRes);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            // The whole resource must be one JSON array; any other content is logged and gives
            // null.
            return new JSONArray(sb.toString());
        } catch (Exception e) {
            log(e);
            return null;
        }
    }

    /**
     * Serializes the object into a private file named key.
     */
    public static void writeObject(Context context, String key, Object object) {
        // The object and everything it refers to must be Serializable; otherwise the error is
        // logged and the file may be left partly written.
        try (FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(object);
        } catch (Exception e) {
            log(e);
        }
    }

    /**
     * The object writeObject stored under key, or null.
     */
    public static Object readObject(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        // A missing file gives null without logging anything.
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream fis = context.openFileInput(key);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            // Any read or class error is logged and gives null.
            return ois.readObject();
        } catch (Exception e) {
            log(e);
            return null;
        }
    }

    /**
     * The login help widget saved under "loginHelpWidget", or null.
     */
    public static S_LoginHelpWidget retrieveHelpWidget(Context context) {
        Object o = readObject(context, "loginHelpWidget");
        // A file that holds another type also gives null.
        return o instanceof S_LoginHelpWidget ? (S_LoginHelpWidget) o : null;
    }

    /**
     * Closes the offline notice that an activity may show.
     */
    public static void resetOfflineDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        // Only a FragmentActivity has the support fragment manager where the dialog is looked up
        // by its tag.
        androidx.fragment.app.Fragment f = activity instanceof androidx.fragment.app.FragmentActivity
                ? ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("offline_dialog")
                : null;
        if (f instanceof androidx.fragment.app.DialogFragment) {
            ((androidx.fragment.app.DialogFragment) f).dismissAllowingStateLoss();
        }
    }

    // ---------------------------------------------------------------- bundles for the next screen

    public static void setJoinAcademyBundle(Bundle bundle) { joinAcademyBundle = bundle; }

    /**
     * Each bundle stays in its static field until it is replaced; null clears it, and all of them
     * are lost if the process ends.
     */
    public static void setEmailCourseCardBundle(Bundle bundle) { emailCourseCardBundle = bundle; }

    public static void setJobTrainingBundle(Bundle bundle) { jobTrainingBundle = bundle; }

    public static void setPollBundle(Bundle bundle) { pollBundle = bundle; }

    public static void setWallPostBundle(Bundle bundle) { wallPostBundle = bundle; }

    public static void setSingleThreadBundle(Bundle bundle) { singleThreadBundle = bundle; }

    public static void setSingleContentBundle(Bundle bundle) { singleContentBundle = bundle; }

    public static void setCurriculumBundle(Bundle bundle) { curriculumBundle = bundle; }

    public static void setGroupBundle(Bundle bundle) { groupBundle = bundle; }

    public static void setGroupRequestsBundle(Bundle bundle) { groupRequestsBundle = bundle; }

    public static void setDiscussionBundle(Bundle bundle) { discussionBundle = bundle; }

    public static void setHomePageBundle(Bundle bundle) { homePageBundle = bundle; }

    public static void setDashboardBundle(Bundle bundle) { dashboardBundle = bundle; }

    public static void setProfileBundle(Bundle bundle) { profileBundle = bundle; }

    public static void setConfirmBundle(Bundle bundle) { confirmBundle = bundle; }

    public static void setAcademyBadgesBundle(Bundle bundle) { academyBadgesBundle = bundle; }

    public static void setLeaderboardDashboardBundle(Bundle bundle) { leaderboardDashboardBundle = bundle; }

    public static void setGoalCardBundle(Bundle bundle) { goalCardBundle = bundle; }

    public static void setCreditsPendingRequestsBundle(Bundle bundle) { creditsPendingRequestsBundle = bundle; }

    public static void setCoachingCardBundle(Bundle bundle) { coachingCardBundle = bundle; }

    public static void setEventBundle(Bundle bundle) { eventBundle = bundle; }

    public static void setGroupsBundle(Bundle bundle) { groupsBundle = bundle; }

    /**
     * Reading a bundle does not clear it, so it is returned again on each read until it is set to
     * null.
     */
    public static Bundle getJoinAcademyBundle() { return joinAcademyBundle; }

    public static Bundle getEmailCourseCardBundle() { return emailCourseCardBundle; }

    public static Bundle getJobTrainingBundle() { return jobTrainingBundle; }

    public static Bundle getPollBundle() { return pollBundle; }

    public static Bundle getWallPostBundle() { return wallPostBundle; }

    public static Bundle getSingleThreadBundle() { return singleThreadBundle; }

    public static Bundle getSingleContentBundle() { return singleContentBundle; }

    public static Bundle getCurriculumBundle() { return curriculumBundle; }

    public static Bundle getGroupBundle() { return groupBundle; }

    public static Bundle getDiscussionBundle() { return discussionBundle; }

    public static Bundle getHomePageBundle() { return homePageBundle; }

    public static Bundle getDashboardBundle() { return dashboardBundle; }

    public static Bundle getConfirmBundle() { return confirmBundle; }

    public static Bundle getAcademyBadgesBundle() { return academyBadgesBundle; }

    public static Bundle getLeaderboardDashboardBundle() { return leaderboardDashboardBundle; }

    public static Bundle getGoalCardBundle() { return goalCardBundle; }

    public static Bundle getCreditsPendingRequestsBundle() { return creditsPendingRequestsBundle; }

    public static Bundle getCoachingCardBundle() { return coachingCardBundle; }

    public static Bundle getEventBundle() { return eventBundle; }

    public static Bundle getGroupsBundle() { return groupsBundle; }
}
