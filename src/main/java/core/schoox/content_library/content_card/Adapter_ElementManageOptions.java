/*
 * Lists S_ManageOption actions for an element in a RecyclerView and hands the whole tapped option
 * to an ActionListener. setData supplies the list and must come before the RecyclerView asks for
 * the item count, since the field starts unset. onCreateViewHolder saves the Context that
 * setManageIcon needs for drawables. Each bind sets an icon chosen by the option's string id, the
 * title, and a click handler keyed by the row position stored in the view tag.
 */
package core.schoox.content_library.content_card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class Adapter_ElementManageOptions extends RecyclerView.Adapter {
    /**
     * Unset until setData runs; getItemCount reads it directly.
     */
    private ArrayList<S_ManageOption> manageOptions;
    private S_ManageOption manageOption;
    private Adapter_ElementManageOptions.ViewHolder viewHolder;
    private Adapter_ElementManageOptions.ActionListener listener;
    /**
     * Captured when a holder is created, so it is set before setManageIcon runs during binding.
     */
    private Context context;

    public Adapter_ElementManageOptions(Adapter_ElementManageOptions.ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return manageOptions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        viewHolder = (Adapter_ElementManageOptions.ViewHolder) holder;
        S_ManageOption manageOption = this.manageOption = manageOptions.get(position);

        setManageIcon(viewHolder, manageOption);

        viewHolder.elementManageTitle.setText(this.manageOption.getTitle());

        // The tag carries the bind-time position; the click reads that index from the current
        // list.
        viewHolder.elementManageLayout.setTag(position);
        viewHolder.elementManageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Passes the full option, not just its id, so the listener can read any of its
                // fields.
                listener.onManageOptionClicked(manageOptions.get(position));
            }
        });
    }

    public interface ActionListener {
        void onManageOptionClicked(S_ManageOption selectedOption);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_element_manage_option, parent, false);
        this.context = parent.getContext();

        return new Adapter_ElementManageOptions.ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout elementManageLayout;
        private ImageView elementManageIcon;
        private TextView elementManageTitle;

        public ViewHolder(View v) {
            super(v);

            elementManageLayout = (RelativeLayout) v.findViewById(R.id.element_manage_layout);
            elementManageIcon = (ImageView) v.findViewById(R.id.element_manage_icon);
            elementManageTitle = (TextView) v.findViewById(R.id.element_manage_title);
        }
    }

    /**
     * Four sharing ids share one icon; for example both "share" and "share_advanced" show
     * share_element_manage. An id outside these cases leaves the background unchanged.
     */
    private void setManageIcon(Adapter_ElementManageOptions.ViewHolder viewHolder, S_ManageOption manageOption) {
        switch (manageOption.getId()) {
            case "share_with_groups":
            case "share_advanced":
            case "share":
            case "share_standard":
                viewHolder.elementManageIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.share_element_manage));
                break;
            case "edit":
                viewHolder.elementManageIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.edit_element_manage));
                break;
            case "save":
                viewHolder.elementManageIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.download_element_manage));
                break;
            case "add_to":
                viewHolder.elementManageIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.add_to_element_manage));
                break;
            case "share_to_academy":
                viewHolder.elementManageIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.share_academy_element_manage));
                break;
            case "expiration_date":
                viewHolder.elementManageIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.due_element_manage));
                break;
        }
    }

    /**
     * Keeps the caller's list reference and rebinds every row.
     */
    public void setData(ArrayList<S_ManageOption> manageOptions) {
        this.manageOptions = manageOptions;
        this.notifyDataSetChanged();
    }
}
