/*
 * Binds the cells of one matrix row into a horizontal list; setData receives the row's column list
 * and whether the row is the header. Header cells get bold text on a shaded background, and header
 * cell 0 shows a sort icon whose tap calls ActionListener.onSortingSelected. In other rows, each
 * cell's color is drawn in a color strip. Cell 0, the name cell, has width Utils.px(240) and start
 * alignment; the other cells have width Utils.px(120) and are centered.
 */
package core.schoox.dashboard.employees.job_training.matrix_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

/**
 * This is an adapter for User's columns
 *
 */
public class Adapter_MatrixColumns extends RecyclerView.Adapter {
    private ArrayList<S_MatrixColumns> list = new ArrayList<>();
    private ActionListener listener;
    private boolean isHeader;

    public Adapter_MatrixColumns(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = null;
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        convertView = li.inflate(R.layout.item_matrix_column, null);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            Context context = holder.itemView.getContext();
            ViewHolder h = (ViewHolder) holder;
            S_MatrixColumns column = list.get(position);

            // A label that sanitizeString rejects is shown as blank.
            h.label.setText(Utils.sanitizeString(column.getLabel()) != null ? column.getLabel() : "");

            if (isHeader) {
                h.label.setBackgroundColor(ContextCompat.getColor(context, R.color.courses_background));
                h.label.setTypeface(Utils.fontChange, Typeface.BOLD);

                if (position == 0) {
                    h.label.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    h.label.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.sort_name), null);
                    h.label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onSortingSelected();
                        }
                    });

                } else {
                    // Holders are reused, so the width, icon and click listener set for cell 0 are
                    // reset for the other header cells.
                    h.label.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    h.label.setCompoundDrawablesRelative(null, null, null, null);
                    h.label.setOnClickListener(null);
                }
            } else {
                // A cell without a usable color gets a white strip.
                if (Utils.sanitizeString(column.getColor()) != null) {
                    h.colorLine.setBackgroundColor(Color.parseColor(column.getColor()));
                } else {
                    h.colorLine.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }

                // Width and background are set again for body cells because the holder may come
                // from the pool with values set by an earlier bind.
                h.label.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                h.label.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            // Width and gravity depend only on the position, so they apply to header and body rows
            // alike.
            if (position == 0) {
                h.container.getLayoutParams().width = Utils.px(240);
                h.label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            } else {
                h.container.getLayoutParams().width = Utils.px(120);
                h.label.setGravity(Gravity.CENTER);
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every cell uses the one layout inflated in onCreateViewHolder.
        return 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private RelativeLayout container;
        private View colorLine;

        public ViewHolder(View convertView) {
            super(convertView);
            label = (TextView) convertView.findViewById(R.id.tv_label);
            container = (RelativeLayout) convertView.findViewById(R.id.container);
            colorLine = (View) convertView.findViewById(R.id.color_line);
        }
    }

    /**
     * Keeps a reference to the list instead of a copy, stores the header flag, and rebinds every
     * cell.
     */
    public void setData(ArrayList<S_MatrixColumns> list, boolean isHeader) {
        this.list = list;
        this.isHeader = isHeader;
        notifyDataSetChanged();
    }

    /**
     * Adapter_MatrixUsers implements this and passes the call on to the activity.
     */
    public interface ActionListener {
        void onSortingSelected();

    }
}
