/*
 * Text field that turns explicit query tokens into mention suggestions fetched from the network,
 * and inserts the chosen mention with a coloured "@" prefix. initParameters must run before
 * typing: it stores the request parameters and the anchor, then setup creates the handler,
 * tokenizer, mention watcher, adapter and popup. Each explicit query is debounced and then
 * fetched. The result fills the adapter and opens a popup, either above the anchor as a vertical
 * list or at the bottom of the window as a horizontal one. Picking an item makes the adapter call
 * onMentionSelected, which inserts the mention and closes the popup.
 */
package core.schoox.utils;

import android.content.Context;
import android.os.Handler;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import core.schoox.R;
import core.schoox.wall.Adapter_Mentions;
import core.schoox.wall.Network_Wall;
import core.schoox.wall.Response_Mentions;
import core.schoox.wall.S_Mention;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SchooxMentionableEditText extends MentionsEditText implements QueryTokenReceiver, Adapter_Mentions.ActionListener {
    private static final String MENTION_EXPLICIT_CHAR = "@";
    /**
     * Debounce delay, in milliseconds, between the last explicit query and the network request.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    /**
     * Chooses the popup layout: true places a vertical list of 200dp height above the anchor,
     * false a horizontal list at the bottom of the window.
     */
    private boolean showAbove;
    private View view;
    private PopupWindow popupWindow;
    private Adapter_Mentions adapterMentions;
    private Context context;
    /**
     * theId and wall are sent unchanged with every mentions request.
     */
    private long theId;
    private String wall;
    /**
     * Earliest time, in milliseconds, at which a pending search may run. Each new explicit query
     * pushes it forward.
     */
    private long readyToSearch;
    private Handler threadHandler;
    private View anchor;
    /**
     * The anchor's screen position and the popup's top y. calculateLocationAboveAnchor writes
     * them, and they are read when the popup is shown or moved above the anchor.
     */
    private int[] location;
    private int yOffset;


    public SchooxMentionableEditText(Context context) {
        super(context);
    }

    public SchooxMentionableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SchooxMentionableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before the field is used, since the popup, handler and listeners only exist
     * after setup.
     */
    public void initParameters(Context context, String wall, long theId, View anchor, boolean showAbove) {
        this.context = context;
        this.theId = theId;
        this.wall = wall;
        this.anchor = anchor;
        this.showAbove = showAbove;
        setup();
    }

    private void setup() {
        // Bound to the looper of the calling thread, which then runs the delayed searches.
        // initParameters therefore needs a thread with a looper, such as the main thread.
        threadHandler = new Handler();
        // Limits a query to at most two keywords.
        WordTokenizerConfig queryTokenConfig = new WordTokenizerConfig.Builder()
                .setMaxNumKeywords(2)
                .build();

        // Initialize the mention tokenizer
        setTokenizer(new WordTokenizer(queryTokenConfig));
        // Routes every tokenized query to onQueryReceived.
        setQueryTokenReceiver(this);

        addMentionWatcher(new MentionsEditText.MentionWatcher() {
            @Override
            public void onMentionPartiallyDeleted(Mentionable mention, String text, int startIndex, int endIndex) {
                // nothing to do here
            }

            // Removes the single character before the mention, which is the "@" that
            // onMentionAdded placed there. For a mention starting at index 6 this deletes the
            // character at index 5. Any open popup is closed as well.
            @Override
            public void onMentionDeleted(Mentionable mention, String text, int startIndex, int endIndex) {
                // if we delete the mention then we only delete the @ sign associated to it
                getText().delete(startIndex - 1, startIndex);

                PopupWindow popup = popupWindow;

                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }

            // The "@" is inserted at startIndex, which moves the mention right by one. The span
            // covers just that character: a mention added at 5 gets the "@" at 5 and the colour
            // over 5 to 6, exclusive at both ends.
            @Override
            public void onMentionAdded(Mentionable mention, String text, int startIndex, int endIndex) {
                // prefix the selected mention with the explicit @ char
                getText().insert(startIndex, MENTION_EXPLICIT_CHAR, 0, 1);

                // color the inserted @ char
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.blue_text));
                getMentionsText().setSpan(colorSpan, startIndex, startIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        });

        adapterMentions = new Adapter_Mentions();
        view = LayoutInflater.from(Application_Schoox.getInstance()).inflate(R.layout.popup_mentions_list, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Application_Schoox.getInstance());
        // Vertical list for the popup above the anchor, horizontal strip for the one at the
        // bottom.
        linearLayoutManager.setOrientation(showAbove ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapterMentions);

        if (showAbove) {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            // Fixed list height above the anchor, so calculateLocationAboveAnchor measures a known
            // height.
            layoutParams.height = Utils.dp(context, 200);
        }

        // Not focusable, so the edit text keeps focus and keeps receiving typing while the list is
        // shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.white_background));

        // shadow around the popup
        popupWindow.setElevation(10f);

        // Outside touches do not close the popup. The next two settings let it appear together
        // with the soft keyboard and resize with it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public List<String> onQueryReceived(QueryToken queryToken) {
        // Explicit tokens schedule a delayed search, and any other token closes the popup.
        // Example: queries at 0 and 400 ms set readyToSearch to 1400. The first runnable wakes at
        // 1000, finds it too early and does nothing; only the second, at 1400, sends the request.
        if (queryToken.isExplicit()) {
            // search only once the user has stopped typing for the delay
            readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
            threadHandler.postDelayed(() -> {
                if (System.currentTimeMillis() >= readyToSearch) {
                    new Network_Wall.GetMentions(wall, queryToken.getKeywords(), theId, new Utils_Network.NetworkResponse() {
                        @Override
                        public void onWaiting() {
                        }

                        @Override
                        public void onFail(String message) {
                            // Null failure messages are ignored, and others are only logged, which
                            // leaves the popup as it was.
                            if (message == null) {
                                return;
                            }
                            Utils.log(message);
                        }

                        @Override
                        public void onSuccess(JSONObject json) {
                            Response_Mentions response = Response_Mentions.fromJSON(json);
                            // The response's mentions are copied into a new list before they are
                            // handed to the adapter.
                            ArrayList<S_Mention> arrayList = new ArrayList<>(response.getMentions());
                            setPopupData(arrayList);
                        }

                        @Override
                        public void onWaitingFinished() {
                        }
                    }).execute();
                }
            }, KEYBOARD_SEARCH_DELAY);

        } else {
            // otherwise dismiss any visible popup
            PopupWindow popup = popupWindow;
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }

        // The keywords serve as the single bucket name returned to the mentions library for this
        // query.
        return Collections.singletonList(queryToken.getKeywords());
    }

    private void setPopupData(ArrayList<S_Mention> arrayList) {
        // Closes any open popup first, so showPopup opens a fresh one at the current position.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        adapterMentions.setData(Application_Schoox.getInstance(), arrayList, showAbove, this);
        showPopup();

        // Each call registers one more listener on the anchor's view tree.
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // On the next layout pass of the anchor's tree, a showing popup is repositioned and
                // the listener is re-registered. When nothing was showing, the listener stays
                // removed.
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                PopupWindow popupWindow = SchooxMentionableEditText.this.popupWindow;

                if (popupWindow != null && popupWindow.isShowing()) {
                    if (showAbove) {
                        calculateLocationAboveAnchor();
                        popupWindow.update(location[0], yOffset, -1, -1);
                    }
                    anchor.getViewTreeObserver().addOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private void showPopup() {
        if (showAbove) {
            calculateLocationAboveAnchor();
            // x is the anchor's left edge on screen, and y puts the popup's bottom on the anchor's
            // top.
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], yOffset);

        } else {
            // Below mode ignores the anchor's position and pins the popup to the bottom edge of
            // the window.
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    private void calculateLocationAboveAnchor() {

        // Measures with no constraints to get the content's natural height; only the height is
        // used. Example: an anchor top at screen y 1500 and a popup measured at 400px give yOffset
        // 1100.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        location = new int[2];
        anchor.getLocationOnScreen(location);
        yOffset = location[1] - view.getMeasuredHeight();
    }

    @Override
    public void onMentionSelected(S_Mention mention) {
        // insertMention comes from MentionsEditText, and the popup is closed right after it.
        insertMention(mention);
        popupWindow.dismiss();
    }

}
