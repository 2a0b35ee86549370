/*
 * Shows one home page HTML block inside a WebView. The State passed to newInstance goes into the
 * arguments Bundle. onCreate reads it back from the saved state when there is one and from the
 * arguments otherwise, and onSaveInstanceState writes it again, so it survives recreation.
 * onCreateView inflates the layout, and initView configures the WebView, loads the block's HTML
 * from State.data and installs MyWebViewClient, which hands link taps to other apps and returns
 * from blank pages to the last started URL.
 */
package core.schoox.home_page.html_box;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.io.Serializable;

public class Fragment_HtmlBox extends Fragment {

    /**
     * Bundle key shared by newInstance, onSaveInstanceState and parseBundle; all three must use
     * the same key or the state is lost on recreation.
     */
    private static final String STATE = "state";

    private State state;

    private WebView webView;

    public static Fragment_HtmlBox newInstance(State state) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(STATE, state);
        Fragment_HtmlBox fragment_htmlBox = new Fragment_HtmlBox();
        fragment_htmlBox.setArguments(arguments);
        return fragment_htmlBox;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(STATE, state);
        super.onSaveInstanceState(outState);
    }

    private void parseBundle(Bundle bundle) {
        state = (State) bundle.getSerializable(STATE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority because it holds what onSaveInstanceState wrote; on first
        // creation savedInstanceState is null, so the arguments from newInstance are used.
        parseBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_html_box, null);

        initView(view);

        return view;
    }

    private void initView(View view) {
        // Any exception during setup, such as a null state or null HTML, is caught and logged,
        // which leaves the WebView partly configured instead of crashing the host screen.
        try {
            webView = (WebView) view.findViewById(R.id.web_view);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSupportMultipleWindows(false);

            // The cache is cleared and disabled so each load shows the HTML of the current block
            // instead of a stored copy.
            webView.clearCache(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            webView.setWebViewClient(new MyWebViewClient());

            String unencodedHtml = state.data.getHtmlCode();

            // Base64 encoding lets loadData take the HTML as is, without percent-escaping
            // characters such as '#' or '%'.
            String encodedHtml = Base64.encodeToString(unencodedHtml.getBytes(), Base64.NO_PADDING);
            webView.loadData(encodedHtml, "text/html", "base64");

        } catch (Exception e) {
            Utils.log(e);
        }
    }

    /**
     * Both callbacks use the WebView's tag to hold the URL of the page most recently started.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // about:blank stays inside the WebView; returning false lets the WebView load it
                // itself.
                if (url.contains("about:blank"))
                    return false;

                // links inside the html block open outside the app
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);

                return true;
            } catch (Exception e) {
                Utils.log(e);
            }
            // If starting the activity throws, for example when no app can handle the URL, the
            // error is logged and false lets the WebView load the URL itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // go back to the last loaded url instead of showing a blank page
            if (url.contains("about:blank") && view.getTag() != null) {
                view.loadUrl(view.getTag().toString());
                return;
            }
            // Every other started URL, including the first load, becomes the tag that a later
            // about:blank returns to.
            view.setTag(url);
        }
    }

    /**
     * Serialized whole into the Bundle, so data and every field it holds must be Serializable;
     * only data is read in this class.
     */
    public static class State implements Serializable {
        final long academyId;
        final long userId;
        final S_HtmlBlock data;

        public State(long academyId, long userId, S_HtmlBlock data) {
            this.academyId = academyId;
            this.userId = userId;
            this.data = data;
        }
    }
}
