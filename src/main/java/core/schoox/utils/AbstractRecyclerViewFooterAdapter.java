/*
 * Base RecyclerView adapter that loads more of a list as the user scrolls and shows a progress
 * footer while a page loads. A null entry in the data list marks the footer: getItemViewType maps
 * it to the footer type, and subclasses create and bind only the non-null rows. The constructor's
 * scroll listener sets loading, posts addItem to append the null placeholder and calls the
 * OnLoadMoreListener. The caller must then add the new items and call onLoadMoreComplete, which
 * removes the placeholder and clears loading so the next trigger can fire. disableLoadMore and
 * enableLoadMore switch the trigger off and on.
 */
package core.schoox.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.List;

public abstract class AbstractRecyclerViewFooterAdapter<T> extends RecyclerView.Adapter {
    /**
     * How many rows may remain beyond the visible ones before the next page is requested.
     */
    private final int VISIBLE_THRESHOLD = 5;
    private final int ITEM_VIEW_TYPE_BASIC = 0;
    private final int ITEM_VIEW_TYPE_FOOTER = 1;


    private List<T> dataSet;
    private int previousTotal = 0;
    /**
     * True from a trigger until onLoadMoreComplete; it blocks further triggers and gates the
     * posted footer insert.
     */
    private boolean loading = false;
    private boolean loadMoreDisabled = false;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Position where addItem placed the null footer, used by onLoadMoreComplete to remove it
     * directly.
     */
    private int loadingIndicatorIndex;
    private int firstVisibleItem;
    private int lastVisibleItem;

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        private ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.load_more_progressBar);
        }

    }

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    private void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
        ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);

    }

    private RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_footer, parent, false);
        return new ProgressViewHolder(view);
    }

    public AbstractRecyclerViewFooterAdapter(RecyclerView recyclerView, List<T> dataSet, final LoadMoreListView.OnLoadMoreListener onLoadMoreListener) {
        this.dataSet = dataSet;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!loadMoreDisabled && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                    firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    if (!loading) {
                        // Fires when the rows not on screen are at most the first visible position
                        // plus the threshold. For example, 20 items, 6 visible and a first visible
                        // position of 9 give 14 <= 14, so a load starts. An empty list never
                        // triggers a load.
                        if (totalItemCount > 0 && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
                            loading = true;
                            addItem(recyclerView);
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            }
        });
    }

    public T getItem(int index) {
        // A null entry is the footer placeholder, so asking for it throws IllegalArgumentException
        // instead of returning null.
        if (dataSet != null && dataSet.get(index) != null) {
            return dataSet.get(index);
        } else {
            throw new IllegalArgumentException("Item with index " + index + " doesn't exist, dataSet is " + dataSet);
        }
    }

    public void removeItem(T item) {
        int index = dataSet.indexOf(item);
        if (index != -1) {
            dataSet.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void removeItemAtIndex(int index) {
        dataSet.remove(index);
    }

    public List<T> getDataSet() {
        return dataSet;
    }

    public int getFirstVisibleItem() {
        return firstVisibleItem;
    }

    public int getLastVisibleItem() {
        return lastVisibleItem;
    }

    public void disableLoadMore() {
        loadMoreDisabled = true;
    }

    public void enableLoadMore() {
        loadMoreDisabled = false;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any null entry renders as a footer, not just the last one.
        if (dataSet.get(position) != null) {
            return ITEM_VIEW_TYPE_BASIC;
        } else {
            return ITEM_VIEW_TYPE_FOOTER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case ITEM_VIEW_TYPE_BASIC:
                return onCreateBasicItemViewHolder(parent, viewType);
            case ITEM_VIEW_TYPE_FOOTER:
                return onCreateFooterViewHolder(parent, viewType);
            default:
                throw new IllegalStateException("Invalid type, this type of items " + viewType + " can't be handled");
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == ITEM_VIEW_TYPE_BASIC) {
            onBindBasicItemView(holder, position);
        } else {
            onBindFooterView(holder, position);
        }
    }

    public void onLoadMoreComplete() {
        // Removes the placeholder at its recorded position when it is still there. If rows were
        // inserted before it, this falls back to the first null found after position 0.
        if (loadingIndicatorIndex < dataSet.size() && dataSet.get(loadingIndicatorIndex) == null) {
            dataSet.remove(loadingIndicatorIndex);
        } else if (dataSet.indexOf(null) > 0) {
            dataSet.remove(dataSet.indexOf(null));
        }

        // A full refresh covers both the removed footer and any rows the caller added before this
        // call.
        notifyDataSetChanged();
        loading = false;
    }

    // Appends a null placeholder that is shown as the loading footer
    private void addItem(final View view) {
        // Posting moves the insert and notifyItemInserted out of the scroll callback, where
        // RecyclerView rejects adapter change notifications.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Adds a footer only while a load is still in progress and only to a non-empty
                // list that does not already end in one, so repeated triggers do not stack footers.
                if (loading && dataSet.size() > 0 && dataSet.get(dataSet.size() - 1) != null) {
                    dataSet.add(null);
                    loadingIndicatorIndex = dataSet.size() - 1;
                    notifyItemInserted(loadingIndicatorIndex);
                }
            }
        });
    }

}
