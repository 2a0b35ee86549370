/*
 * Outer vertical adapter whose rows each hold a nested horizontal RecyclerView, bound to a new
 * Adapter_MatrixColumns on every bind. Position 0 is treated as the header row. While isLoading is
 * set, one extra loader row is counted after the data rows. Sort taps from the header's column
 * adapter arrive here and are forwarded to this adapter's listener, the activity.
 */
package core.schoox.dashboard.employees.job_training.matrix_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

/**
 * This is an adapter for List of Users
 *
 */
public class Adapter_MatrixUsers extends RecyclerView.Adapter implements Adapter_MatrixColumns.ActionListener {
    /**
     * View types: ITEM_LOADER is used only for the extra last position while loading.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;


    private ArrayList<S_MatrixUsers> list = new ArrayList<>();
    private ActionListener listener;
    private boolean isLoading;
    /**
     * Replaced on every bind, so it refers only to the column adapter of the row bound last.
     */
    private Adapter_MatrixColumns adapter;

    public Adapter_MatrixUsers(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = null;
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        convertView = li.inflate(viewType == ITEM_NORMAL ? R.layout.row_matrix_user : R.layout.list_loader_item, null);

        if (viewType == ITEM_NORMAL) {
            return new ViewHolder(convertView);
        } else {
            return new LoaderViewHolder(convertView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            Context context = holder.itemView.getContext();
            ViewHolder h = (ViewHolder) holder;
            S_MatrixUsers user = list.get(position);


            // Only the header row gets the shaded background.
            if (position == 0) {
                h.recycler.setBackgroundColor(ContextCompat.getColor(context, R.color.courses_background));
            } else {
                h.recycler.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            // Each bind gets a new column adapter and a new horizontal layout manager, and the
            // header flag passed to it is true only at position 0.
            adapter = new Adapter_MatrixColumns(this);
            h.recycler.setAdapter(adapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            h.recycler.setLayoutManager(layoutManager);

            adapter.setData(user.getColumns(), position == 0);
        }

    }

    @Override
    public int getItemCount() {
        // With 21 data rows while loading this returns 22, and position 21 is the loader row.
        return isLoading ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position while loading is a loader row; every other position binds data
        // from list.
        return isLoading && position == getItemCount() - 1 ? ITEM_LOADER : ITEM_NORMAL;

    }


    @Override
    public void onSortingSelected() {
        listener.onSortingSelected();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recycler;

        public ViewHolder(View convertView) {
            super(convertView);
            recycler = (RecyclerView) convertView.findViewById(R.id.recycler);
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View convertView) {
            super(convertView);
        }
    }


    public void setData(ArrayList<S_MatrixUsers> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public boolean isLoading() {
        return isLoading;
    }


    /**
     * This does not notify the RecyclerView, so callers must call notifyDataSetChanged or setData
     * afterward for the loader row to appear or disappear.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }


    public interface ActionListener {
        void onSortingSelected();
    }
}
