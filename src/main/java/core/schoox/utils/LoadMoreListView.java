package core.schoox.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A list that asks its OnLoadMoreListener for the next page when it is scrolled to its end. A
 * spinner shows under the last row until onLoadMoreComplete() is called; no new request is made
 * meanwhile.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Told when the list reaches its end and more rows should be loaded.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnScrollListener onScrollListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoadingMore = false;
    private int currentScrollState;
    private FrameLayout footerView;
    private ProgressBar progressBar;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        footerView = new FrameLayout(context);
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int padding = Utils.dp(context, 8);
        footerView.setPadding(0, padding, 0, padding);
        footerView.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressBar.setVisibility(GONE);
        addFooterView(footerView, null, false);
        super.setOnScrollListener(this);
    }

    /**
     * The adapter that was set, not the list's wrapper that adds the spinner row.
     */
    @Override
    public ListAdapter getAdapter() {
        ListAdapter adapter = super.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Another scroll listener still gets every scroll event.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        onScrollListener = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (onLoadMoreListener != null) {
            if (visibleItemCount == totalItemCount) {
                progressBar.setVisibility(GONE);
                return;
            }
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
            if (!isLoadingMore && loadMore && currentScrollState != SCROLL_STATE_IDLE) {
                progressBar.setVisibility(VISIBLE);
                isLoadingMore = true;
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            view.invalidateViews();
        }
        currentScrollState = scrollState;
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void onLoadMore() {
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Ends the current load: the spinner goes and the end of the list may ask again.
     */
    public void onLoadMoreComplete() {
        isLoadingMore = false;
        progressBar.setVisibility(GONE);
    }
}
