package core.schoox.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.IntDef;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import core.schoox.Utils_Home;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import org.apache.commons.lang3.StringEscapeUtils;

import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Utils_Network Singleton Class
 */
public enum Utils_Network {
    INSTANCE;

    public final static int TYPE_JSON = 0;
    public final static int TYPE_FORM = 1;
    public final static String REQUEST_METHOD_GET = "GET";
    public final static String REQUEST_METHOD_POST = "POST";
    public final static String REQUEST_METHOD_DELETE = "DELETE";
    public final static String REQUEST_METHOD_PUT = "PUT";
    public final static int ERROR_JSON_FORMAT = -1000;
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * This tracks the start time of the request
     */
    private long start;
    /**
     * OkHttpClient to be used to all requests
     */
    private OkHttpClient client = null;
    /**
     * The password typed on the login screen, kept in memory only (not stored) for the login request
     */
    public static String loginPassword = "";

    /**
     * Do a delete request
     *
     * @param theUrl             The URL to do the DELETE request
     * @param requiresTokenCheck If the request requires a token
     * @return The response from the server or null if there was a problem
     */
    public String doDeleteRequest(String theUrl, boolean requiresTokenCheck) {
        return doDeleteRequest(theUrl, TYPE_JSON, null, null, requiresTokenCheck);
    }

    /**
     * Do a post request
     *
     * @param theUrl             The URL to do the POST request
     * @param requiresTokenCheck If the request requires a token
     * @return The response from the server or null if there was a problem
     */
    public String doPostRequest(String theUrl, boolean requiresTokenCheck) {
        return doPostRequest(theUrl, TYPE_JSON, null, null, requiresTokenCheck);
    }

    /**
     * Do a put request
     *
     * @param theUrl             The URL to do the PUT request
     * @param requiresTokenCheck If the request requires a token
     * @return The response from the server or null if there was a problem
     */
    public String doPutRequest(String theUrl, boolean requiresTokenCheck) {
        return doPutRequest(theUrl, TYPE_JSON, null, null, requiresTokenCheck);
    }

    /**
     * This function adds some extra headers for the webview
     *
     * @param applicationContext  The global application context
     * @return                    HashMap holding the headers
     */
    public static HashMap<String, String> getWebViewHeaders(Context applicationContext) {
        return getWebViewHeaders(applicationContext, false);
    }

    /**
     * This function adds some extra headers for the webview
     *
     * @param applicationContext  The global application context
     * @param noAuth              Don't use authorization
     * @return                    HashMap holding the headers
     */
    public static HashMap<String, String> getWebViewHeaders(Context applicationContext, boolean noAuth) {

        HashMap<String, String> retHash = new HashMap<>();

        retHash.putAll(Utils_Network.getExtraHeaders());
        if (!noAuth)
            retHash.putAll(Utils_Network.getAuthHeaders(applicationContext));

        return retHash;

    }

    /**
     * Do a delete request
     *
     * @param theUrl             The URL to do the DELETE request
     * @param type               The type of request (form or JSON)
     * @param formData           The form data if it's a form request (key-value pairs)
     * @param jsonData           The json data if it's a JSON request (in JSON format)
     * @param requiresTokenCheck If the request requires a token
     * @return The response from the server or null if there was a problem
     */
    public String doDeleteRequest(String theUrl, int type, Map<String, ?> formData, String jsonData, boolean requiresTokenCheck) {

        Application_Schoox appGlobal = Application_Schoox.getInstance();
        Utils.log("ServiceURL:" + theUrl);
        Utils.log("Request Method:DELETE");

        /* Check if user is already logged out */
        if (Utils.isLoggedOut) {
            if (requiresTokenCheck) {
                Utils.log("User is already logged out.. abording request");
                return null;
            }
        }

        /* Start timing the request */
        start = System.currentTimeMillis();

        try {

            RequestBody body;

            if (type == TYPE_JSON) {
                if (jsonData != null)
                    body = RequestBody.create(JSON, jsonData);
                else
                    body = RequestBody.create(null, new byte[0]);
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();

                for (Map.Entry<String, ?> entry : formData.entrySet()) {
                    if (entry.getValue() instanceof String) {
                        formBuilder.add(entry.getKey(), (String) entry.getValue());
                    } else if (entry.getValue() instanceof String[]) {
                        for (String temp : (String[]) entry.getValue()) {
                            formBuilder.add(entry.getKey(), temp);
                        }
                    }
                    else {
                        Utils.log(new Exception("Illegal type of form data in HashMap"));
                        return null;
                    }
                }
                body = formBuilder.build();
            }


            theUrl = theUrl.replace("http:", "https:");
            Request request = buildRequest(appGlobal, theUrl, requiresTokenCheck, body, REQUEST_METHOD_DELETE);
            Utils.log("ServiceREQUEST:" + bodyToString(request));
            Response response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));

            int returnCode = response.code();
            if (returnCode == 401) {
                /* This is in case we need to refresh the token */
                boolean resp = sendRefreshTokenRequest(appGlobal);
                if (!resp) {
                    clearPrefs(appGlobal);
                    return null;
                } else {

                    if (type == TYPE_JSON) {
                        if (jsonData != null)
                            body = RequestBody.create(JSON, jsonData);
                        else
                            body = RequestBody.create(null, new byte[0]);
                    } else {
                        FormBody.Builder formBuilder = new FormBody.Builder();
                        for (Map.Entry<String, ?> entry : formData.entrySet()) {

                            if (entry.getValue() instanceof String) {
                                formBuilder.add(entry.getKey(), (String) entry.getValue());
                            } else if (entry.getValue() instanceof String[]) {
                                for (String temp : (String[]) entry.getValue()) {
                                    formBuilder.add(entry.getKey(), temp);
                                }
                            } else {
                                Utils.log(new Exception("Illegal type of form data in HashMap"));
                                return null;
                            }
                        }
                        body = formBuilder.build();
                    }

                    request = buildRequest(appGlobal, theUrl, requiresTokenCheck, body, REQUEST_METHOD_DELETE);
                    Utils.log("ServiceREQUEST:" + bodyToString(request));
                    response.close();
                    response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));
                }
            }

            if (returnCode != 200) {
                Utils.log("ServicePROBLEM:" + returnCode + " - " + response.message());
            }

            Utils.log("ServiceTIME:" + ((double) (System.currentTimeMillis() - start) / 1000.0) + "s");
            String responseString = response.body().string();
            Utils.log("ServiceRESPONSE:" + responseString);


            return responseString;

        } catch (Exception e) {
            Utils.log(e);
        }

        return null;
    }

    /**
     * Do a post request
     *
     * @param theUrl             The URL to do the POST request
     * @param type               The type of request (form or JSON)
     * @param formData           The form data if it's a form request (key-value pairs)
     * @param jsonData           The json data if it's a JSON request (in JSON format)
     * @param requiresTokenCheck If the request requires a token
     * @return The response from the server or null if there was a problem
     */
    public String doPostRequest(String theUrl, @TYPE int type, Map<String, ?> formData, String jsonData, boolean requiresTokenCheck) {

        Application_Schoox appGlobal = Application_Schoox.getInstance();
        Utils.log("ServiceURL:" + theUrl);
        Utils.log("Request Method:POST");

        /* Check if user is already logged out */
        if (Utils.isLoggedOut) {
            if (requiresTokenCheck) {
                Utils.log("User is already logged out.. abording request");
                return null;
            }
        }

        /* Start timing the request */
        start = System.currentTimeMillis();

        try {

            RequestBody body;

            if (type == TYPE_JSON) {
                if (jsonData != null)
                    body = RequestBody.create(JSON, jsonData);
                else
                    body = RequestBody.create(null, new byte[0]);
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();

                for (Map.Entry<String, ?> entry : formData.entrySet()) {
                    if (entry.getValue() instanceof String) {
                        formBuilder.add(entry.getKey(), (String) entry.getValue());
                    } else if (entry.getValue() instanceof String[]) {
                        for (String temp : (String[]) entry.getValue()) {
                            formBuilder.add(entry.getKey(), temp);
                        }
                    } else {
                        Utils.log(new Exception("Illegal type of form data in HashMap"));
                        return null;
                    }
                }
                body = formBuilder.build();
            }

            theUrl = theUrl.replace("http:", "https:");
            Request request = buildRequest(appGlobal, theUrl, requiresTokenCheck, body, REQUEST_METHOD_POST);
            Utils.log("ServiceREQUEST:" + bodyToString(request));
            Response response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));

            int returnCode = response.code();
            if (returnCode == 401) {
                /* This is in case we need to refresh the token */
                boolean resp = sendRefreshTokenRequest(appGlobal);
                if (!resp) {
                    clearPrefs(appGlobal);
                    return null;
                } else {

                    if (type == TYPE_JSON) {
                        if (jsonData != null)
                            body = RequestBody.create(JSON, jsonData);
                        else
                            body = RequestBody.create(null, new byte[0]);
                    } else {
                        FormBody.Builder formBuilder = new FormBody.Builder();
                        for (Map.Entry<String, ?> entry : formData.entrySet()) {

                            if (entry.getValue() instanceof String) {
                                formBuilder.add(entry.getKey(), (String) entry.getValue());
                            } else if (entry.getValue() instanceof String[]) {
                                for (String temp : (String[]) entry.getValue()) {
                                    formBuilder.add(entry.getKey(), temp);
                                }
                            } else {
                                Utils.log(new Exception("Illegal type of form data in HashMap"));
                                return null;
                            }
                        }
                        body = formBuilder.build();
                    }

                    request = buildRequest(appGlobal, theUrl, requiresTokenCheck, body, REQUEST_METHOD_POST);
                    Utils.log("ServiceREQUEST:" + bodyToString(request));
                    response.close();
                    response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));
                }
            }

            if (returnCode != 200) {
                Utils.log("ServicePROBLEM:" + returnCode + " - " + response.message());
            }

            Utils.log("ServiceTIME:" + ((double) (System.currentTimeMillis() - start) / 1000.0) + "s");
            String responseString = response.body().string();
            Utils.log("ServiceRESPONSE:" + responseString);


            return responseString;

        } catch (Exception e) {
            Utils.log(e);
        }

        return null;

    }

    /**
     * Do a put request
     *
     * @param theUrl             The URL to do the PUT request
     * @param type               The type of request (form or JSON)
     * @param formData           The form data if it's a form request (key-value pairs)
     * @param jsonData           The json data if it's a JSON request (in JSON format)
     * @param requiresTokenCheck If the request requires a token
     * @return The response from the server or null if there was a problem
     */
    public String doPutRequest(String theUrl, @TYPE int type, Map<String, ?> formData, String jsonData, boolean requiresTokenCheck) {

        Application_Schoox appGlobal = Application_Schoox.getInstance();
        Utils.log("ServiceURL:" + theUrl);
        Utils.log("Request Method:PUT");

        /* Check if user is already logged out */
        if (Utils.isLoggedOut) {
            if (requiresTokenCheck) {
                Utils.log("User is already logged out.. abording request");
                return null;
            }
        }

        /* Start timing the request */
        start = System.currentTimeMillis();

        try {

            RequestBody body;

            if (type == TYPE_JSON) {
                if (jsonData != null)
                    body = RequestBody.create(JSON, jsonData);
                else
                    body = RequestBody.create(null, new byte[0]);
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();

                for (Map.Entry<String, ?> entry : formData.entrySet()) {
                    if (entry.getValue() instanceof String) {
                        formBuilder.add(entry.getKey(), (String) entry.getValue());
                    } else if (entry.getValue() instanceof String[]) {
                        for (String temp : (String[]) entry.getValue()) {
                            formBuilder.add(entry.getKey(), temp);
                        }
                    } else {
                        Utils.log(new Exception("Illegal type of form data in HashMap"));
                        return null;
                    }
                }
                body = formBuilder.build();
            }


            theUrl = theUrl.replace("http:", "https:");
            Request request = buildRequest(appGlobal, theUrl, requiresTokenCheck, body, REQUEST_METHOD_PUT);
            Utils.log("ServiceREQUEST:" + bodyToString(request));
            Response response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));

            int returnCode = response.code();
            if (returnCode == 401) {
                /* This is in case we need to refresh the token */
                boolean resp = sendRefreshTokenRequest(appGlobal);
                if (!resp) {
                    clearPrefs(appGlobal);
                    return null;
                } else {

                    if (type == TYPE_JSON) {
                        if (jsonData != null)
                            body = RequestBody.create(JSON, jsonData);
                        else
                            body = RequestBody.create(null, new byte[0]);
                    } else {
                        FormBody.Builder formBuilder = new FormBody.Builder();
                        for (Map.Entry<String, ?> entry : formData.entrySet()) {

                            if (entry.getValue() instanceof String) {
                                formBuilder.add(entry.getKey(), (String) entry.getValue());
                            } else if (entry.getValue() instanceof String[]) {
                                for (String temp : (String[]) entry.getValue()) {
                                    formBuilder.add(entry.getKey(), temp);
                                }
                            } else {
                                Utils.log(new Exception("Illegal type of form data in HashMap"));
                                return null;
                            }
                        }
                        body = formBuilder.build();
                    }

                    request = buildRequest(appGlobal, theUrl, requiresTokenCheck, body, REQUEST_METHOD_PUT);
                    Utils.log("ServiceREQUEST:" + bodyToString(request));
                    response.close();
                    response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));
                }
            }

            if (returnCode != 200) {
                Utils.log("ServicePROBLEM:" + returnCode + " - " + response.message());
            }

            Utils.log("ServiceTIME:" + ((double) (System.currentTimeMillis() - start) / 1000.0) + "s");
            String responseString = response.body().string();
            Utils.log("ServiceRESPONSE:" + responseString);


            return responseString;

        } catch (Exception e) {
            Utils.log(e);
        }

        return null;

    }


    /**
     * This function adds headers to a request
     *
     * @param requestSB The request builder to add the headers
     * @param hash      The HashMap containing the headers (key-value)
     */
    public static void addHeadersToRequest(Request.Builder requestSB, HashMap<String, String> hash) {

        for (String key : hash.keySet()) {
            requestSB.header(key, hash.get(key));
        }

    }


    /**
     * This function returns the body of a request as a string (for logging)
     */
    private static String bodyToString(final Request request) {

        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Build a request
     *
     * @param appGlobal          The global Application
     * @param theURL             The URL to be requested
     * @param requiresTokenCheck If the token should be checked
     * @param body               The request body
     * @param method             The method of the request (use constants REQUEST_METHOD_*)
     * @return The request
     */
    private Request buildRequest(Context appGlobal, String theURL, boolean requiresTokenCheck, RequestBody body, String method) {
        final Request.Builder sb = new Request.Builder()
                .url(theURL);

        if (requiresTokenCheck)
            addHeadersToRequest(sb, getAuthHeaders(appGlobal));

        addHeadersToRequest(sb, getExtraHeaders());

        sb.header("Accept", "application/json");
        sb.header("Content-type", "application/json");

        switch (method) {
            case REQUEST_METHOD_GET:
                sb.get();
                break;
            case REQUEST_METHOD_POST: {
                sb.post(body);
                break;
            }
            case REQUEST_METHOD_DELETE:
                if (body != null)
                    sb.delete(body);
                else
                    sb.delete();
                break;
            case REQUEST_METHOD_PUT:
                sb.put(body);
                break;
            default: {
                if (body != null)
                    sb.post(body);
                else
                    sb.get();
            }
        }

        return sb.build();

    }


    /**
     * Build a request with the token provided
     *
     * @param theURL    The URL for the request
     * @param jwtObject The JWTObject with the tokens
     * @param body      The request body
     * @param method    The method of the request (use constants REQUEST_METHOD_*)
     * @return The Request object
     */
    private Request buildRequestWithToken(String theURL, JWTObject jwtObject, RequestBody body, String method) {

        final Request.Builder sb = new Request.Builder()
                .url(theURL);

        sb.header("Authorization", "Bearer " + jwtObject.getToken());

        addHeadersToRequest(sb, getExtraHeaders());

        sb.header("Accept", "application/json");
        sb.header("Content-type", "application/json");

        switch (method) {
            case REQUEST_METHOD_GET:
                sb.get();
                break;
            case REQUEST_METHOD_POST: {
                sb.post(body);
                break;
            }
            case REQUEST_METHOD_DELETE:
                if (body != null)
                    sb.delete(body);
                else
                    sb.delete();
                break;
            case REQUEST_METHOD_PUT:
                sb.put(body);
                break;
            default: {
                if (body != null)
                    sb.post(body);
                else
                    sb.get();
            }
        }

        return sb.build();


    }


    /**
     * This function checks if the response has a no auth error
     *
     * @param addTokenCheck If we need to check the token or not
     * @param response      The Response we got from the server
     * @return The response we got from the server or null if there was an error
     */
    private String checkForNoAuth(Context appGlobal, boolean addTokenCheck, Response response) {
        try {
            Utils.log("ServiceTIME:" + (((double) (System.currentTimeMillis() - start) / 1000.0)) + "s");

            if (!Utils.isLoggedOut) {
                if (addTokenCheck) {
                    if (response.code() == 401) {
                        sendRefreshTokenRequest(appGlobal);
                    }
                }
            }

            return response.body().string();


        } catch (IOException e) {
            Utils.log(e);
        } catch (Exception e) {
            Utils.log(e);
        }

        return null;
    }


    /**
     * This function clears the prefs from Utils class and redirects to login
     */
    private void clearPrefs(Context appGlobal) {

        Utils.isLoggedOut = true;

        Utils.logout(appGlobal);

        Bundle bundle = new Bundle();
        bundle.putBoolean("showloginfailed", true);

        Utils_Home.goToLogin(Application_Schoox.getInstance(), bundle);
    }


    /**
     * This function gets the auth headers
     *
     * @return A HashMap of the auth headers (Authorization mainly)
     */
    public static HashMap<String, String> getAuthHeaders(Context appGlobal) {

        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("Authorization", ("Bearer " + Utils.getJWTToken(appGlobal)));

        return headers;

    }


    /**
     * Get other useful headers in the HTTP request
     * - Mobile-OS: 'Android'
     * - User-Agent: app codename, version, device and OS details
     * - Mobile-Version: the version name of the app
     * P.S. Some of those values are returned by the *getPackageInfo(package, flag)* of the PackageManager
     * - Mobile-Info: URL-encoded OS, device, app version and brand
     * - Mobile-Brand: the application codename
     * - User-ID and Mobile-Login-Way
     *
     * @return A HashMap of the headers
     */
    public static HashMap<String, String> getExtraHeaders() {

        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("Mobile-OS", "Android");
        String mobileVersion = "";
        try {
            PackageInfo packageInfo = Application_Schoox.getInstance().getPackageManager().getPackageInfo(Application_Schoox.getInstance().getPackageName(), 0);
            mobileVersion = packageInfo.versionName;
            headers.put("User-Agent", "Schoox-Mobile(" + Utils.getApplicationCodename(Application_Schoox.getInstance()) + "; " + mobileVersion + "; " + packageInfo.versionCode + ") device(" + Build.MANUFACTURER + "; " + Build.MODEL + "; Android; " + android.os.Build.VERSION.RELEASE + "/" + android.os.Build.VERSION.SDK_INT + ")");
        } catch (PackageManager.NameNotFoundException e) {
            Utils.log(e);
        }
        headers.put("Mobile-Version", mobileVersion);
        String mobileInfo = "Android " + Build.VERSION.RELEASE + "/" + Build.MANUFACTURER + " " + Build.PRODUCT + " " + Build.MODEL +"/App Version " + mobileVersion +
                "/Brand " + Utils.getApplicationName(Application_Schoox.getInstance());
        String mobileInfoURL = "Unsupported";
        try {
            // The header value is sent URL-encoded
            mobileInfoURL = URLEncoder.encode(mobileInfo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        headers.put("Mobile-Info", mobileInfoURL);
        String brand = Utils.getApplicationCodename(Application_Schoox.getInstance());
        headers.put("Mobile-Brand", brand);
        String userId = Utils.getAuthSettings(Application_Schoox.getInstance()).getString("userid", "0");
        headers.put("User-ID", userId);
        String loginTypeString = getLoginWayString();
        headers.put("Mobile-Login-Way", loginTypeString);

        return headers;
    }

    /**
     * This function returns the needed fields for login depending on the login method
     *
     * @param appGlobal used for saving/getting certain params
     * @return The HashMap of the login parameters
     */
    public static HashMap<String, String> getLoginParams(Context appGlobal) {

        HashMap<String, String> loginParameters = new HashMap<String, String>();
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        switch (Utils.getLoginMethod(appGlobal)) {
            case 1:
                loginParameters.put("grant_type", "sso");
                crashlytics.setCustomKey("grant_type", "sso");
                loginParameters.put("token", Utils.getAuthSettings(appGlobal).getString("ssotoken", ""));
                break;
            case 2:
                loginParameters.put("grant_type", "hotschedules");
                crashlytics.setCustomKey("grant_type", "hotschedules");
                loginParameters.put("hs_code", Utils.getAuthSettings(appGlobal).getString("hs_code", ""));
                break;
            case 3:
                loginParameters.put("grant_type", "facebook");
                crashlytics.setCustomKey("grant_type", "facebook");
                loginParameters.put("facebook_token", Utils.getAuthSettings(appGlobal).getString("facebooktoken", ""));
                break;
            case 4:
                loginParameters.put("grant_type", "autosso");
                crashlytics.setCustomKey("grant_type", "autosso");
                loginParameters.put("token", Utils.getAuthSettings(appGlobal).getString("autossotoken", ""));
                loginParameters.put("academyId", Utils.getAuthSettings(appGlobal).getString("autossoacademyid", ""));
                break;
            case 5:
                loginParameters.put("grant_type", "sso");
                crashlytics.setCustomKey("grant_type", "autosaml");
                loginParameters.put("token", Utils.getAuthSettings(appGlobal).getString("autosamltoken", ""));
                loginParameters.put("academyId", Utils.getAuthSettings(appGlobal).getString("autossoacademyid", ""));
                break;
            case 6:
                loginParameters.put("grant_type", "google");
                crashlytics.setCustomKey("grant_type", "google");
                loginParameters.put("google_token", Utils.getAuthSettings(appGlobal).getString("googletoken", ""));
                break;
            case 0:
            case 10:
                loginParameters.put("grant_type", "password");
                crashlytics.setCustomKey("grant_type", "password");
                loginParameters.put("username", Utils.getAuthSettings(appGlobal).getString("email", ""));
                loginParameters.put("password", loginPassword);
                loginParameters.put("deviceId", Utils.getDeviceId());
                break;
            default:
                break;
        }

        return loginParameters;
    }

    public static String getLoginWayString() {
        String result = "other";
        switch (Utils.getLoginMethod(Application_Schoox.getInstance())) {

            case 6:
                result = "google";
                break;
            case 10:
                result = "loginForTesting";
                break;
            case 0:
                result = "password";
                break;
            case 1:
                result = "sso";
                break;
            case 2:
                result = "hotschedules";
                break;
            case 3:
                result = "facebook";
                break;
            case 4:
                result = "autosso";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * This function returns the header for the refresh token call
     *
     * @param appGlobal The application's global state
     * @return The HashMap of parameters
     */
    public static HashMap<String, String> getRefreshHeaders(Context appGlobal) {

        HashMap<String, String> refreshParameters = new HashMap<String, String>();
        refreshParameters.put("grant_type", "refresh_token");
        refreshParameters.put("refresh_token", Utils.getJWTRefreshToken(appGlobal));

        return refreshParameters;

    }


    /**
     * This function sends a refresh token request and checks for the answer.
     * If biometrics are set up, the biometrics refresh is used instead.
     * If the request answer was valid it refreshes the required shared preferences of Utils
     * class.
     * Then if everything went fine we return true otherwise false :)
     *
     * @return True if token was refreshed successfully otherwise false
     */
    private boolean sendRefreshTokenRequest(Context appGlobal) {

        if (Utils.hasSetupBiometrics()) {
            return hasRefreshedTokenBiometrics(appGlobal);
        }

        Utils.log("ServiceREFRESHINGTOKEN:START");

        String theURL = Utils.loginUrl;

        try {
            FormBody.Builder formBuilder = new FormBody.Builder();

            for (HashMap.Entry<String, String> entry : getRefreshHeaders(appGlobal).entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }

            RequestBody body = formBuilder.build();

            Request.Builder sb = new Request.Builder()
                    .url(theURL);

            addHeadersToRequest(sb, getExtraHeaders());

            sb.header("Accept", "application/json");
            sb.header("Content-type", "application/json");
            sb.post(body);

            Request request = sb.build();

            Response response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));

            String responseString = response.body().string();

            if (responseString != null) {
                JSONObject refreshObject = new JSONObject(responseString);

                if (refreshObject.has("token") && refreshObject.has("refresh_token")) {

                    /* Save parameters (update the stored ones) */
                    Utils.getAuthSettings(appGlobal).edit().putString("jwttoken", refreshObject.getString("token")).apply();
                    Utils.getAuthSettings(appGlobal).edit().putString("jwtrefresh", refreshObject.getString("refresh_token")).apply();

                    Utils.log("ServiceREFRESHINGTOKEN:REFRESHED");

                    return true;
                } else {
                    Utils.log("ServiceREFRESHINGTOKEN:FAILED(1)");
                    return false;
                }

            } else {
                Utils.log("ServiceREFRESHINGTOKEN:FAILED(2)");
                return false;
            }

        } catch (IOException e) {
            Utils.log(e);
            Utils.log("ServiceREFRESHINGTOKEN:FAILED(3)");
            return false;
        } catch (Exception e) {
            Utils.log(e);
            Utils.log("ServiceREFRESHINGTOKEN:FAILED(4)");
            return false;
        }


    }


    /**
     * This function does a delete request to the provided URL (using the provided tokens
     *
     * @param theURL    The URL to do the DELETE request
     * @param jwtObject The tokens to be used to perform the request
     * @return The response from the server
     */
    public String doDeleteRequestWithToken(String theURL, JWTObject jwtObject) {

        /* Start timing the request */
        start = System.currentTimeMillis();

        Utils.log("ServiceURL:" + theURL);

        try {
            theURL = theURL.replace("http:", "https:");
            Request request = buildRequestWithToken(theURL, jwtObject, null, REQUEST_METHOD_DELETE);
            Response response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));

            int returnCode = response.code();
            if (returnCode == 401) {
                Utils.log("REFRESHING TOKEN ISNT SUPPORTED FOR TESTS");
                response.close();
                return null;
            }

            if (returnCode != 200) {
                Utils.log("ServicePROBLEM: " + returnCode + " - " + response.message());
            }

            Utils.log("ServiceTIME:" + (((double) (System.currentTimeMillis() - start) / 1000.0)) + "s");

            String responseString = response.body().string();
            Utils.log("ServiceRESPONSE:" + responseString);


            return responseString;


        } catch (IOException e) {
            Utils.log(e);
        } catch (Exception e) {
            Utils.log(e);
        }

        return null;
    }

    /**
     * Do a get request
     *
     * @param theURL             The url to be fetched
     * @param requiresTokenCheck If the request requires a token
     * @return The response from the server
     */
    public String doGetRequest(String theURL, boolean requiresTokenCheck) {

        Application_Schoox appGlobal = Application_Schoox.getInstance();
        Utils.log("ServiceURL:" + theURL);
        Utils.log("Request Method:GET");

        /* Check if user is already logged out */
        if (Utils.isLoggedOut) {
            if (requiresTokenCheck) {
                Utils.log("User is already logged out.. aborting request");
                return null;
            }
        }

        /* Start timing the request */
        start = System.currentTimeMillis();

        try {

            theURL = theURL.replace("http:", "https:");
            Request request = buildRequest(appGlobal, theURL, requiresTokenCheck, null, REQUEST_METHOD_GET);
            Response response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));

            int returnCode = response.code();
            if (returnCode == 401) {
                /* This is in case we need to refresh the token */
                boolean resp = sendRefreshTokenRequest(appGlobal);
                if (!resp) {
                    if (!Utils.isLoggedOut)
                        clearPrefs(appGlobal);
                    return null;
                } else {
                    request = buildRequest(appGlobal, theURL, requiresTokenCheck, null, REQUEST_METHOD_GET);
                    response.close();
                    response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));
                    Utils.log("REFRESH Reponse " + response + " request: " + request.toString());

                }
            }

            if (returnCode != 200) {
                Utils.log("ServicePROBLEM: " + returnCode + " - " + response.message());
            }

            Utils.log("ServiceTIME:" + ((double) (System.currentTimeMillis() - start) / 1000.0) + "s");
            String responseString = response.body().string();
            Utils.log("ServiceRESPONSE:" + responseString);


            return responseString;


        } catch (IOException e) {
            Utils.log(e);
        } catch (Exception e) {
            Utils.log(e);
        }

        return null;


    }

    /**
     * This function does a get request to the provided URL (using the provided tokens
     *
     * @param theURL    The URL to do the GET request
     * @param jwtObject The jwt object contains the tokens to be used during the request
     * @return The response from the server
     */
    public String doGetRequestWithToken(String theURL, JWTObject jwtObject) {

        /* Start timing the request */
        start = System.currentTimeMillis();

        Utils.log("ServiceURL:" + theURL);

        try {
            theURL = theURL.replace("http:", "https:");
            Request request = buildRequestWithToken(theURL, jwtObject, null, REQUEST_METHOD_GET);
            Response response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));

            int returnCode = response.code();
            if (returnCode == 401) {
                Utils.log("REFRESHING TOKEN ISNT SUPPORTED FOR TESTS");
                response.close();
                return null;
            }

            if (returnCode != 200) {
                Utils.log("ServicePROBLEM: " + returnCode + " - " + response.message());
            }

            Utils.log("ServiceTIME:" + (((double) (System.currentTimeMillis() - start) / 1000.0)) + "s");

            String responseString = response.body().string();
            Utils.log("ServiceRESPONSE:" + responseString);


            return responseString;


        } catch (IOException e) {
            Utils.log(e);
        } catch (Exception e) {
            Utils.log(e);
        }

        return null;
    }

    /**
     * This function sends a post request with the tokens provided to the URL given
     *
     * @param theURL     The URL to send the POST request
     * @param type       The type of data to post (form or JSON)
     * @param formData   The form data if it's a form
     * @param jsonData   The json data if it's json
     * @param jwtObject  The tokens needed to perform the request
     * @return The response from the server
     */
    public String doPostRequestWithToken(String theURL, @TYPE int type, HashMap<String, String> formData, String jsonData, JWTObject jwtObject) {

        /* Start timing the request */
        start = System.currentTimeMillis();

        Utils.log("ServiceURL:" + theURL);

        try {
            RequestBody body;

            if (type == TYPE_JSON) {
                if (jsonData != null)
                    body = RequestBody.create(JSON, jsonData);
                else
                    body = RequestBody.create(null, new byte[0]);
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();

                for (HashMap.Entry<String, String> entry : formData.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
                body = formBuilder.build();
            }

            theURL = theURL.replace("http:", "https:");
            final Request request = buildRequestWithToken(theURL, jwtObject, body, REQUEST_METHOD_POST);
            Utils.log("ServiceREQUEST:" + bodyToString(request));

            final Response response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));

            int returnCode = response.code();
            if (returnCode == 401) {
                Utils.log("REFRESHING TOKEN ISNT SUPPORTED FOR TESTS");
                response.close();
                return null;
            }

            if (returnCode != 200) {
                Utils.log("ServicePROBLEM:" + returnCode + " - " + response.message());
            }

            Utils.log("ServiceTIME:" + (((double) (System.currentTimeMillis() - start) / 1000.0)) + "s");

            String responseString = response.body().string();
            Utils.log("ServiceRESPONSE:" + responseString);

            return responseString;

        } catch (Exception e) {
            Utils.log(e);
        }

        return null;
    }

    /**
     * This function sends a put request with the tokens provided to the URL given
     *
     * @param theURL     The URL to send the PUT request
     * @param type       The type of data to put (form or JSON)
     * @param formData   The form data if it's a form
     * @param jsonData   The json data if it's json
     * @param jwtObject  The tokens needed to perform the request
     * @return The response from the server
     */
    public String doPutRequestWithToken(String theURL, @TYPE int type, HashMap<String, String> formData, String jsonData, JWTObject jwtObject) {

        /* Start timing the request */
        start = System.currentTimeMillis();

        Utils.log("ServiceURL:" + theURL);

        try {
            RequestBody body;

            if (type == TYPE_JSON) {
                if (jsonData != null)
                    body = RequestBody.create(JSON, jsonData);
                else
                    body = RequestBody.create(null, new byte[0]);
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();

                for (HashMap.Entry<String, String> entry : formData.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
                body = formBuilder.build();
            }

            theURL = theURL.replace("http:", "https:");
            final Request request = buildRequestWithToken(theURL, jwtObject, body, REQUEST_METHOD_PUT);
            Utils.log("ServiceREQUEST:" + bodyToString(request));

            final Response response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));

            int returnCode = response.code();
            if (returnCode == 401) {
                Utils.log("REFRESHING TOKEN ISNT SUPPORTED FOR TESTS");
                response.close();
                return null;
            }

            if (returnCode != 200) {
                Utils.log("ServicePROBLEM:" + returnCode + " - " + response.message());
            }

            Utils.log("ServiceTIME:" + (((double) (System.currentTimeMillis() - start) / 1000.0)) + "s");

            String responseString = response.body().string();
            Utils.log("ServiceRESPONSE:" + responseString);

            return responseString;

        } catch (Exception e) {
            Utils.log(e);
        }

        return null;
    }


    /**
     * This function downloads a binary file, saves it locally and returns the local path
     *
     * @param theGlobalApp The application's global state
     * @param theURL       The url to download the file
     * @param savePath     The path to save the file
     * @return The path to saved file
     */
    public String downloadBinary(Application_Schoox theGlobalApp, String theURL, String savePath) {

        try {
            File file = new File(savePath);
            if (file.exists())
                file.delete();

            file.createNewFile();

            Request.Builder requestBuilder = new Request.Builder().url(theURL);

            Request request = requestBuilder.build();
            Response response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));

            if (!response.isSuccessful()) {
                Utils.log("ServicePROBLEM:" + response.code() + " - " + response.message());
                response.close();
                return null;
            }

            InputStream input = response.body().byteStream();

            BufferedInputStream bis = new BufferedInputStream(input, 5 * 1024);

            try (FileOutputStream fos = new FileOutputStream(file)) {
                BufferedOutputStream bos = new BufferedOutputStream(fos);

                byte data[] = new byte[5 * 1024];
                int count;


                while ((count = bis.read(data)) != -1) {
                    bos.write(data, 0, count);
                }

                bos.flush();
                bos.close();
                bis.close();
            } finally {
                response.body().close();
            }

            return savePath;

        } catch (Exception e) {
            Utils.log(e);
        }

        return null;
    }

    /**
     * This function downloads the player configuration, saves it locally and returns the local path
     *
     * @param theURL       The url to download the file
     * @param savePath     The path to save the file
     * @param fileName     The name of the file
     * @return The path to saved file (in JSON format)
     */
    public String downloadBinaryPlayerConfiguration(String theURL, String savePath, String fileName) {

        Utils.log("ServiceURL:" + theURL);

        try {
            File file = new File(savePath + fileName);
            if (file.exists()) {

                boolean deleted = file.delete();
                if (deleted) {
                    file.createNewFile();
                }

            } else {
                file.createNewFile();
            }

            Request.Builder requestBuilder = new Request.Builder().url(theURL)
                    .method("GET", null)
                    .header("Content-Type", "application/json")
                    .header("Accept", "application/json");

            HashMap<String, String> headers = getAuthHeaders(Application_Schoox.getInstance());
            for (String key : headers.keySet()) {
                requestBuilder.header(key, headers.get(key));
            }

            Request request = requestBuilder.build();
            Response response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));

            if (response.body() != null) {
                JSONObject responseObject = new JSONObject(response.body().string());
                Utils.log("ServiceRESPONSE:" + responseObject.toString());

                String configModified = responseObject.optString("legacyData");

                configModified  = configModified.replace("RSCP_CFG.clientCustomizationScript = \'{rscpRelativePathToCourseFromPlayer}/courseCustomization.js\';",
                        "RSCP_CFG.clientCustomizationScript = \'\';");

                configModified = configModified
                        .replace("{rscpRelativePathToCourseFromPlayer}", savePath);

                FileOutputStream fos = new FileOutputStream(file,true);
                OutputStreamWriter writer = new OutputStreamWriter(fos);
                writer.write(configModified);
                writer.close();
                response.body().close();
                Utils.log(savePath);

                return "{\"filePath\":\"" + savePath + "\"}";

            }
        } catch (Exception e) {
            Utils.log(e);
        }

        return null;
    }


    /**
     * This function downloads the SCORM player, saves it locally and returns the local path
     *
     * @param theURL       The url to download the file
     * @param savePath     The path to save the file
     * @param fileName     The name of the file
     * @return The path to saved file
     */
    public String downloadBinaryScormPlayer(String theURL, String savePath, String fileName) {

        Utils.log("ServiceURL:" + theURL);

        try {
            URL url = new URL(theURL);
            URLConnection conn = FirebasePerfUrlConnection.instrument(url.openConnection());
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setRequestMethod("GET");
            httpConn.setRequestProperty("Accept", "application/json");
            httpConn.setRequestProperty("Content-type", "application/json");

            HashMap<String, String> headers = getAuthHeaders(Application_Schoox.getInstance());
            for (String key : headers.keySet()) {
                httpConn.setRequestProperty(key, headers.get(key));
            }

            httpConn.connect();
            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Utils.log("Server returned HTTP " + httpConn.getResponseCode()+ " " + httpConn.getResponseMessage());
            }

            File file = new File(savePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            try (FileOutputStream fos = new FileOutputStream(file);
                 InputStream is = httpConn.getInputStream()) {
                byte[] buffer = new byte[1024];
                int len1;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();
            } finally {
                httpConn.disconnect();
            }
            Utils.log("Download scorm player");

            return savePath + fileName;

        } catch (Exception e) {
            Utils.log(e);
        }

        return null;
    }

    /**
     * This function downloads a binary file, saves it locally and returns the local path
     *
     * @param theURL   The url to download the file
     * @param savePath The path to save the file
     * @return The path to saved file
     */
    public String downloadFile(String theURL, String savePath) {

        try {
            URL url = new URL(theURL);
            URLConnection conexion = FirebasePerfUrlConnection.instrument(url.openConnection());
            conexion.connect();

            try (InputStream input = new BufferedInputStream(conexion.getInputStream(), 8192);
                 OutputStream output = new FileOutputStream(savePath)) {

                byte data[] = new byte[1024];

                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            }

            return savePath;

        } catch (Exception e) {
            Utils.log(e);
        }

        return null;

    }

    /**
     * OkHttpClient lazy loading
     *
     * @return The OkHttpClient object
     */
    OkHttpClient getClient() {
        if (client == null) {
            if (Utils.proxyDomain.contains("192.168.1")) {

                final SSLContext sslctx;
                try {
                    sslctx = SSLContext.getInstance("SSL");

                    // Use the platform's trust manager, which validates certificate chains
                    final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init((KeyStore) null);
                    final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                    sslctx.init(null, trustManagers, new java.security.SecureRandom());

                    // Create an ssl socket factory with the platform's trust manager
                    final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslctx.getSocketFactory();


                    client = new OkHttpClient.Builder()
                            .addInterceptor(new GzipRequestInterceptor())
                            .connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS))
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .hostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                                }
                            })
                            .sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0])
                            .addInterceptor(new NetworkInterceptor())
                            .build();

                } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
                    Utils.log(e);
                    return null;
                }

            } else {
                client = new OkHttpClient.Builder()
                        .addInterceptor(new GzipRequestInterceptor())
                        .connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS))
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .addInterceptor(new NetworkInterceptor())
                        .build();
            }
        }

        return client;
    }

    /**
     * This function refreshes the tokens using the biometrics scope.
     * If the request answer was valid it refreshes the stored tokens.
     *
     * @return true if token refreshed successfully.
     */
    public boolean hasRefreshedTokenBiometrics(Context appGlobal) {

        Utils.log("ServiceREFRESHINGTOKEN:START");

        String theURL = Utils.loginUrl;

        try {
            FormBody.Builder formBuilder = new FormBody.Builder();

            formBuilder.add("grant_type", "refresh_token");
            formBuilder.add("refresh_token", Utils.getJWTRefreshToken(appGlobal));
            formBuilder.add("scope", "biometrics");

            RequestBody body = formBuilder.build();

            Request.Builder sb = new Request.Builder()
                    .url(theURL);

            addHeadersToRequest(sb, getExtraHeaders());

            sb.header("Accept", "application/json");
            sb.header("Content-type", "application/json");
            sb.post(body);

            Request request = sb.build();

            Response response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));

            String responseString = response.body().string();

            if (responseString != null) {
                JSONObject refreshObject = new JSONObject(responseString);

                if (refreshObject.has("token") && refreshObject.has("refresh_token")) {

                    /* Save parameters (update the stored ones) */
                    Utils.getAuthSettings(appGlobal).edit().putString("jwttoken", refreshObject.getString("token")).apply();
                    Utils.getAuthSettings(appGlobal).edit().putString("jwtrefresh", refreshObject.getString("refresh_token")).apply();

                    Utils.log("ServiceREFRESHINGTOKEN:REFRESHED");

                    return true;
                } else {
                    Utils.log("ServiceREFRESHINGTOKEN:FAILED(1)");
                    return false;
                }

            } else {
                Utils.log("ServiceREFRESHINGTOKEN:FAILED(2)");
                return false;
            }

        } catch (IOException e) {
            Utils.log(e);
            Utils.log("ServiceREFRESHINGTOKEN:FAILED(3)");
            return false;
        } catch (Exception e) {
            Utils.log(e);
            Utils.log("ServiceREFRESHINGTOKEN:FAILED(4)");
            return false;
        }


    }

    /**
     * This function sends the SCORM results to a server
     *
     * @param theURL  The URL to send
     * @param results The results
     * @return The response of the server
     */
    public String postScormResults(String theURL, String results) {

        Utils.log("ServiceURL:" + theURL);

        try {

            String data = StringEscapeUtils.unescapeJson(results);
            // Strip the surrounding quotes
            data = data.substring(1, data.length() - 1);

            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("legacyData", data)
                    .build();

            final Request.Builder sb = new Request.Builder()
                    .url(theURL)
                    .post(body);


            HashMap<String, String> headers = getAuthHeaders(Application_Schoox.getInstance());

            for (String key : headers.keySet()) {
                sb.header(key, headers.get(key));
            }

            Request request = sb.build();

            Utils.log("ServiceREQUEST:" + bodyToString(request));

            Response response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));

            if (response.body() != null) {

                String temp = response.body().string();
                Utils.log("ServiceRESPONSE:" + temp);

                return temp;
            }

        } catch (Exception e) {
            Utils.log(e);
        }

        return null;

    }


    /**
     * Make a delete request to delete tokens
     *
     * @return True if revoke successful
     */
    public boolean revokeTokens() {

        boolean result = false;

        Request.Builder sb = new Request.Builder().url(Utils.loginUrl);

        addHeadersToRequest(sb, getExtraHeaders());
        sb.header("Accept", "application/json");
        sb.header("Content-type", "application/json");

        String token = Utils.getJWTToken(Application_Schoox.getInstance());
        String refreshToken = Utils.getJWTRefreshToken(Application_Schoox.getInstance());

        JSONObject jo = new JSONObject();
        String jsonString;

        try {
            jo.put("token", token);
            jo.put("refresh_token", refreshToken);

            jsonString = jo.toString();

        } catch (JSONException e) {
            Utils.log(e);
            return false;
        }

        RequestBody body;
        body = RequestBody.create(JSON, jsonString);

        sb.delete(body);

        Request request = sb.build();

        Response response;

        try {
            response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));
        } catch (Exception e) {
            Utils.log(e);
            return false;
        }

        if (response.code() == 200)
            result = true;
        response.close();

        Utils.log("ServiceREVOKETOKENS:" + String.valueOf(result));

        return result;

    }


    /*
     * This function retrieves a new token from the server and saves it to be user for authorization
     *
     * @return TRUE if login was successfull
     */
    public boolean sendLoginRequest(Context appGlobal) {

        String theURL = Utils.loginUrl;

        Utils.log("ServiceURL:" + theURL);

        FormBody.Builder formBuilder = new FormBody.Builder();

        for (HashMap.Entry<String, String> entry : Utils_Network.getLoginParams(appGlobal).entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }

        RequestBody body = formBuilder.build();

        Request.Builder sb = new Request.Builder()
                .url(theURL);
        sb.header("Accept", "application/json");
        sb.header("Content-type", "application/json");

        addHeadersToRequest(sb, getExtraHeaders());
        sb.post(body);

        Request request = sb.build();

        try {
            Response response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));
            String responseString = response.body().string();

            Utils.log("ServiceRESPONSE:" + (responseString == null ? "null" : "[redacted]"));

            if (responseString != null) {

                if (responseString.toLowerCase().contains("please wait")) {
                    throw new RuntimeException("deploying");
                }

                JSONObject jResponse = new JSONObject(responseString);

                if (jResponse.has("token") && jResponse.has("refresh_token")) {

                    /* Save parameters (if they were changed we need to update the stored ones */
                    Utils.getAuthSettings(appGlobal).edit().putString("jwttoken", jResponse.getString("token")).apply();
                    Utils.getAuthSettings(appGlobal).edit().putString("jwtrefresh", jResponse.getString("refresh_token")).apply();

                    Utils.log("ServiceLOGIN:SUCCESS");
                    Utils.isLoggedOut = false;
                    return true;

                } else if (jResponse.has("message")) {
                    throw new RuntimeException(jResponse.optString("message"));
                }

            }

        } catch (IOException e) {
            Utils.log(e);
        } catch (JSONException e) {
            Utils.log(e);
        }

        return false;

    }

    /**
     * This function sends a request to the login api and returns a JWTObject parsed from the server response
     * This is very similar to the sendLoginRequest function but we return a JWTObject instead of
     * storing the tokens
     *
     * @param username The username of the user to be used
     * @param password The password to be used
     * @return The JWTObject or in case of failure null
     */
    public JWTObject sendLoginRequestWithCredentials(String username, String password) {

        JWTObject jwtObject = new JWTObject();
        String theURL = Utils.loginUrl;

        Utils.log("ServiceURL:" + theURL);

        FormBody.Builder formBuilder = new FormBody.Builder();

        formBuilder.add("grant_type", "password");
        formBuilder.add("username", username);
        formBuilder.add("password", password);

        RequestBody body = formBuilder.build();

        /* Build the request */
        Request.Builder sb = new Request.Builder()
                .url(theURL);

        sb.header("Accept", "application/json");
        sb.header("Content-type", "application/json");

        addHeadersToRequest(sb, getExtraHeaders());
        sb.post(body);

        Request request = sb.build();

        try {

            Response response = FirebasePerfOkHttpClient.execute(getClient().newCall(request));
            String responseString = response.body().string();

            Utils.log("ServiceRESPONSE:" + (responseString == null ? "null" : "[redacted]"));

            if (responseString != null) {

                if (responseString.toLowerCase().contains("please wait"))
                    throw new RuntimeException("deploying");

                JSONObject jResponse = new JSONObject(responseString);

                if (jResponse.has("token") && jResponse.has("refresh_token")) {

                    /* Put the tokens in the returned object */
                    jwtObject.setToken(jResponse.getString("token"));
                    jwtObject.setRefreshToken(jResponse.getString("refresh_token"));

                    Utils.log("ServiceLOGIN:SUCCESS");

                    return jwtObject;

                } else {

                    return null;

                }

            } else {
                return null;
            }

        } catch (IOException e) {
            Utils.log(e);
            return null;
        } catch (JSONException e) {
            Utils.log(e);
            return null;
        }

    }

    /**
     * This is the enum annotation for the type of request (form or JSON)
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_JSON, TYPE_FORM})
    public @interface TYPE {
    }


    public interface NetworkResponse {
        /**
         * Start of operation
         */
        void onWaiting();


        /**
         * End of operation
         */
        void onWaitingFinished();


        /**
         * Success
         */
        void onSuccess(JSONObject result);


        /**
         * Fail
         */
        void onFail(String result);

    }

    public static class SchooxAsyncTask extends AsyncTask<Void, Void, String> {

        private NetworkResponse responseListener;


        /**
         * Constructor
         */
        public SchooxAsyncTask(NetworkResponse responseListener) {

            this.responseListener = responseListener;
        }

        /**
         * Getter
         */
        private NetworkResponse getResponseListener() {
            return responseListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            responseListener.onWaiting();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);

            responseListener.onWaitingFinished();

            if (jsonString != null) {
                try {
                    JSONObject jResult = null;

                    if (!jsonString.isEmpty())
                        jResult = new JSONObject(jsonString);
                    else
                        jResult = new JSONObject();

                    responseListener.onSuccess(jResult);

                } catch (JSONException e) {
                    Utils.log(e);
                    responseListener.onFail(jsonString);
                }
            } else {
                responseListener.onFail(jsonString);
            }
        }
    }
}
