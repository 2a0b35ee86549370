package core.schoox.players;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;

import core.schoox.db.offline.R_LectureSync;
import core.schoox.db.offline.SyncService;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Plays a downloaded SCORM lecture from its extracted folder ("fileUrl") without a connection. The
 * package runs in a frame under a page that offers the SCORM run-time API (1.2 "API" and 2004
 * "API_1484_11"); the values the package stores are kept and, when the screen closes, queued as
 * one scorm sync record of the lecture (view count 1, the values as its results), which the sync
 * service posts once online.
 */
public class Player_ScormOffline extends SchooxActivity {

    private long courseId;
    private long lectureId;
    private String registrationId;
    private String folder;
    private WebView webView;
    private final JSONObject cmiValues = new JSONObject();
    private boolean saved;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        courseId = extras.getLong("courseId");
        lectureId = extras.getLong("lectureId");
        registrationId = extras.getString("registrationId");
        folder = extras.getString("fileUrl");

        webView = new WebView(this);
        setContentView(webView);
        initializeActionBar(extras.getString("nolecture"));
        addXButton();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // The package frame and the page around it are both local files; the package reaches the
        // run-time API through window.parent.
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new ScormBridge(), "ScormBridge");

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                saveResults();
                finish();
            }
        });

        String launch = findLaunchPage(folder);
        if (launch == null) {
            Utils.showErrorCrouton(this);
            return;
        }
        webView.loadDataWithBaseURL("file://" + folder + "/", apiPage(launch), "text/html", "UTF-8", null);
    }

    @Override
    protected void onDestroy() {
        saveResults();
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The launch page of the package: the href of the first SCO resource in its imsmanifest.xml
     * (first resource with an href when none is marked as SCO), or index.html. Null when the folder
     * has neither.
     */
    private static String findLaunchPage(String folder) {
        if (folder == null) {
            return null;
        }
        File manifest = new File(folder, "imsmanifest.xml");
        if (manifest.exists()) {
            try (FileInputStream in = new FileInputStream(manifest)) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(false);
                Document document = factory.newDocumentBuilder().parse(in);
                NodeList resources = document.getElementsByTagName("resource");
                String firstHref = null;
                for (int i = 0; i < resources.getLength(); i++) {
                    Element resource = (Element) resources.item(i);
                    String href = resource.getAttribute("href");
                    if (href.isEmpty()) {
                        continue;
                    }
                    String type = resource.getAttribute("adlcp:scormtype") + resource.getAttribute("adlcp:scormType");
                    if (type.equalsIgnoreCase("sco")) {
                        return href;
                    }
                    if (firstHref == null) {
                        firstHref = href;
                    }
                }
                if (firstHref != null) {
                    return firstHref;
                }
            } catch (Exception e) {
                Utils.log(e);
            }
        }
        return new File(folder, "index.html").exists() ? "index.html" : null;
    }

    /**
     * A page that defines both run-time APIs on its window, each call forwarded to ScormBridge,
     * and shows the package in a full-size frame.
     */
    private static String apiPage(String launch) {
        String calls = "Initialize:function(p){return ScormBridge.initialize();},"
                + "Terminate:function(p){return ScormBridge.commit();},"
                + "GetValue:function(k){return ScormBridge.getValue(k);},"
                + "SetValue:function(k,v){return ScormBridge.setValue(k,String(v));},"
                + "Commit:function(p){return ScormBridge.commit();},"
                + "GetLastError:function(){return '0';},"
                + "GetErrorString:function(c){return '';},"
                + "GetDiagnostic:function(c){return '';}";
        String calls12 = calls.replace("Initialize:", "LMSInitialize:").replace("Terminate:", "LMSFinish:")
                .replace("GetValue:", "LMSGetValue:").replace("SetValue:", "LMSSetValue:").replace("Commit:", "LMSCommit:")
                .replace("GetLastError:", "LMSGetLastError:").replace("GetErrorString:", "LMSGetErrorString:")
                .replace("GetDiagnostic:", "LMSGetDiagnostic:");
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<script>window.API={" + calls12 + "};window.API_1484_11={" + calls + "};</script>"
                + "<style>html,body,iframe{margin:0;padding:0;border:0;width:100%;height:100%;}</style></head>"
                + "<body><iframe src=\"" + launch.replace("\"", "&quot;") + "\"></iframe></body></html>";
    }

    /**
     * Queues the stored values once, as the scorm results of this lecture.
     */
    private void saveResults() {
        if (saved) {
            return;
        }
        saved = true;
        R_LectureSync lectureSync = new R_LectureSync();
        lectureSync.setLectureId(lectureId);
        lectureSync.setCourseId(courseId);
        lectureSync.setUserId(Application_Schoox.getInstance().getStoredUserId());
        lectureSync.setType(R_LectureSync.SCORM);
        lectureSync.setAdditionalViewCount(1);
        lectureSync.setLastAttempt(System.currentTimeMillis());
        lectureSync.setRegistrationId(registrationId);
        lectureSync.setIsScormSynced(R_LectureSync.SCORM_NO_SYNC);
        synchronized (cmiValues) {
            // Stored as a quoted JSON text, the form the sync service unquotes before posting it.
            lectureSync.setExtraData(JSONObject.quote(cmiValues.toString()));
        }
        SyncService.getInstance().appendSyncData(lectureSync);
    }

    /**
     * The run-time API calls of the package. Values are kept by their CMI element name.
     */
    private class ScormBridge {

        @JavascriptInterface
        public String initialize() {
            return "true";
        }

        @JavascriptInterface
        public String getValue(String element) {
            synchronized (cmiValues) {
                return cmiValues.optString(element, "");
            }
        }

        @JavascriptInterface
        public String setValue(String element, String value) {
            try {
                synchronized (cmiValues) {
                    cmiValues.put(element, value);
                }
                return "true";
            } catch (Exception e) {
                Utils.log(e);
                return "false";
            }
        }

        @JavascriptInterface
        public String commit() {
            return "true";
        }
    }
}
