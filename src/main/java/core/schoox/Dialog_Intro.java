/*
 * Hosts a web page in a dialog fragment and exposes its web view setup as a static helper that
 * Dialog_CustomMessage also calls. newInstance stores a URL, an optional title and an
 * authentication flag in the arguments. onCreateDialog reads them, configures the web view, loads
 * the URL with or without the Utils_Network headers, and styles the toolbar. The optional
 * ActionListener is held only in a field and is notified when page script closes its window, just
 * before the dialog is dismissed.
 */
package core.schoox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

public class Dialog_Intro extends AppCompatDialogFragment {

    /**
     * Bundle keys shared by the newInstance factories and onCreateDialog.
     */
    private static final String URL = "url", TITLE = "title", AUTH = "auth";
    private String url;
    private boolean authentication;
    private ActionListener listener;
    private String title;

    /**
     * Stores only the URL, so onCreateDialog falls back to an empty title and no authentication.
     */
    public static Dialog_Intro newInstance(String url) {
        Dialog_Intro fragment = new Dialog_Intro();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);

        return fragment;
    }

    public static Dialog_Intro newInstance(String url, String title, boolean authentication) {
        Dialog_Intro fragment = new Dialog_Intro();
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putBoolean(AUTH, authentication);
        args.putString(TITLE, title);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The listener is not in the arguments, so after the system recreates the fragment it is null,
     * and window-close events only dismiss.
     */
    public static Dialog_Intro newInstance(String url, String title, boolean authentication, ActionListener listener) {
        Dialog_Intro fragment = new Dialog_Intro();
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putBoolean(AUTH, authentication);
        args.putString(TITLE, title);
        fragment.setArguments(args);
        fragment.listener = listener;

        return fragment;
    }

    /**
     * Enables JavaScript, DOM storage, wide viewport with overview mode, pop-up windows and zoom,
     * accepts first- and third-party cookies, and keeps media playback behind a user gesture. The
     * progress bar tracks loading and is hidden at 100. When page script closes the window, the
     * listener, which may be null, is told first and then dialogFragment is dismissed.
     */
    public static void addSettingsToWebView(WebView webView, ProgressBar progressBar, final AppCompatDialogFragment dialogFragment, final ActionListener listener) {
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);

                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCloseWindow(WebView window) {
                if (listener != null) {
                    listener.onSignClicked();
                }

                dialogFragment.dismiss();
                Utils.log("on close window");
                super.onCloseWindow(window);
            }
        });

        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());

        // Each group of optional settings is wrapped separately, so a failure in one is logged
        // without stopping the rest of the setup.
        try {
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setSupportMultipleWindows(true);
        } catch (Exception e) {
            Utils.log(e);
        }

        try {
            webView.getSettings().setSupportZoom(true);
        } catch (NoSuchMethodError e) {
            Utils.log(e.toString());
        } catch (Exception e) {
            Utils.log(e);
        }

        Utils.log("SDK greater than 21");
        // HTTP resources also load inside HTTPS pages.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        try {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        } catch (Exception e) {
            Utils.log(e);
        } catch (Error e) {
            Utils.log(e.toString());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context context = getContext();

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_intro, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setIcon(R.drawable.ic_close_black_24dp)
                .setView(v);

        AlertDialog dialog = builder.create();
        Bundle b = getArguments();

        // Every newInstance sets an arguments bundle. URL has no default, while title falls back
        // to "" and authentication to false.
        url = b.getString(URL);
        title = b.getString(TITLE, "");
        authentication = b.getBoolean(AUTH, false);

        WebView webView = v.findViewById(R.id.web_view);
        ProgressBar progressBar = v.findViewById(R.id.progress_bar);

        addSettingsToWebView(webView, progressBar, this, listener);

        if (authentication) {
            webView.loadUrl(url, Utils_Network.getWebViewHeaders(context));
        } else {
            webView.loadUrl(url);
        }

        RelativeLayout toolbar = v.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Utils.getToolbarColor());
        TextView titleTextView = v.findViewById(R.id.title_text_view);
        titleTextView.setTextColor(Utils.getToolbarTitleColor());

        // Titles shorter than two characters, including the empty default, fall back to the
        // localized "Intro Video" label; for example, "A" shows "Intro Video", while "Welcome" is
        // shown as it is.
        if (title.length() < 2) {
            titleTextView.setText(Utils.getMobileText("Intro Video"));
        } else {
            titleTextView.setText(title);
        }

        ImageButton backButton = v.findViewById(R.id.close_button);
        backButton.setImageDrawable(Utils.getBackButtonImage());
        // The toolbar button only dismisses; it does not notify the listener.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }

    public interface ActionListener {
        void onSignClicked();
    }

}
