/*
 * Drives a RecyclerView list of employees to pick, each row showing a name, a photo and a
 * checkbox, plus one trailing loader row while isLoading is true. On binding, each row falls into
 * one of four states: disabled, already a team member, already invited (only for the "group"
 * type), or normal. The action and type strings given at construction decide whether disabled rows
 * stay selectable. The adapter does not record picks itself: a tap flips the row's checkbox and
 * reports to the ActionListener, while the checked state on each bind comes from the selected list
 * passed to setData.
 */
package core.schoox.assignments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.job_training.S_AcadMember;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.Utils;

import java.util.ArrayList;

/**
 * Rows use ITEM_NORMAL or ITEM_LOADER as their view type; only ITEM_NORMAL rows are bound with
 * employee data.
 */
public class Adapter_AssignEmployees extends RecyclerView.Adapter {
    private ArrayList<S_AcadMember> employees;
    /**
     * Employees whose user id appears in this list are shown checked, since contains compares by
     * getUserId, not by object identity.
     */
    private ArrayList<S_AcadMember> selected;
    private ActionListener listener;
    private String action;
    private String type;
    private boolean isLoading;
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_LOADER = 1;
    /**
     * Compared with getDisabledType() when a disabled row is not selectable, to show the "Assigned
     * by admin" label next to the disabled message.
     */
    private static final int DISABLED_TYPE_ASSIGNED_BY_ADMIN = 2;


    public Adapter_AssignEmployees(ActionListener listener, String action, String type) {
        this.employees = new ArrayList<>();
        this.selected = new ArrayList<>();
        this.listener = listener;
        this.action = action;
        this.type = type;

    }

    public boolean isLoading() {
        return isLoading;
    }

    public interface ActionListener {
        void onEmployeeSelected(S_AcadMember employee);

        void onEmployeeRemoved(S_AcadMember employee);

    }

    /**
     * Linear scan over the selected list, so each bind costs time proportional to its size.
     */
    private boolean contains(long peer_id) {
        for (S_AcadMember m : selected)
            if (m.getUserId() == peer_id)
                return true;
        return false;
    }

    @Override
    public int getItemCount() {
        // The loader takes one extra slot, e.g. 10 employees while loading gives 11 items, with
        // position 10 being the loader.
        return employees.size() + (isLoading ? 1 : 0);

    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the loader, and only while loading, so every position below
        // employees.size() maps to an employee.
        if (isLoading && position == getItemCount() - 1) {
            return ITEM_LOADER;
        } else {
            return ITEM_NORMAL;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loader holders are skipped here, which keeps employees.get from being called with the
        // out-of-range loader position.
        if (holder instanceof ViewHolder) {
            final S_AcadMember employee = employees.get(position);
            final Context context = holder.itemView.getContext();
            ViewHolder viewHolder = (ViewHolder) holder;
            if (employee.isDisabled()) {
                // When action is "notify", or type is "badge" with action "assing" (compared as
                // written, ignoring case), a disabled employee can still be picked and its
                // disabled message moves to the notify label.
                if ("notify".equalsIgnoreCase(action) || ("badge".equalsIgnoreCase(type) && "assing".equalsIgnoreCase(action))) {
                    //notify assign if disabled override
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    viewHolder.checkBox.setEnabled(true);
                    viewHolder.txRegistered.setVisibility(View.GONE);
                    viewHolder.txNotifyRegistered.setVisibility(View.VISIBLE);
                    viewHolder.txNotifyRegistered.setText(employee.getDisabledMessage());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                // The toggle reads the checkbox's current state rather than the
                                // selected list, so the listener is told the opposite of what the
                                // row shows right now.
                                if (viewHolder.checkBox.isChecked()) {
                                    viewHolder.checkBox.setChecked(false);
                                    listener.onEmployeeRemoved(employee);
                                } else {
                                    viewHolder.checkBox.setChecked(true);
                                    listener.onEmployeeSelected(employee);
                                }
                            }

                        }
                    });
                } else {
                    if (employee.getDisabledType() == DISABLED_TYPE_ASSIGNED_BY_ADMIN) { //assigned by admin
                        viewHolder.txNotifyRegistered.setVisibility(View.VISIBLE);
                        viewHolder.txNotifyRegistered.setText(Utils.getMobileText("Assigned by admin"));
                    } else {
                        viewHolder.txNotifyRegistered.setVisibility(View.GONE);

                    }
                    viewHolder.checkBox.setVisibility(View.GONE);
                    viewHolder.checkBox.setEnabled(false);
                    viewHolder.txRegistered.setVisibility(View.VISIBLE);
                    viewHolder.txRegistered.setText(employee.getDisabledMessage());
                    // Clearing the click listener matters because holders are recycled, and a
                    // listener left from an earlier selectable row would otherwise still fire.
                    holder.itemView.setOnClickListener(null);

                }
            } else if (employee.isAlreadyMember()) {
                viewHolder.txNotifyRegistered.setVisibility(View.GONE);
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.checkBox.setEnabled(false);
                viewHolder.txRegistered.setVisibility(View.VISIBLE);
                viewHolder.txRegistered.setText(Utils.getMobileText("Already Team Member"));
                holder.itemView.setOnClickListener(null);
            } else if (employee.isAlreadyInvited() && "group".equalsIgnoreCase(type)) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setEnabled(true);
                viewHolder.txRegistered.setVisibility(View.GONE);
                viewHolder.txNotifyRegistered.setVisibility(View.VISIBLE);
                viewHolder.txNotifyRegistered.setText(Utils.getMobileText("Already Invited"));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            if (viewHolder.checkBox.isChecked()) {
                                viewHolder.checkBox.setChecked(false);
                                listener.onEmployeeRemoved(employee);
                            } else {
                                viewHolder.checkBox.setChecked(true);
                                listener.onEmployeeSelected(employee);
                            }
                        }

                    }
                });
            } else {
                viewHolder.txNotifyRegistered.setVisibility(View.GONE);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setEnabled(true);
                viewHolder.txRegistered.setVisibility(View.GONE);
                // Clears text left from a disabled or member row that used this recycled holder.
                viewHolder.txRegistered.setText("");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            if (viewHolder.checkBox.isChecked()) {
                                viewHolder.checkBox.setChecked(false);
                                listener.onEmployeeRemoved(employee);
                            } else {
                                viewHolder.checkBox.setChecked(true);
                                listener.onEmployeeSelected(employee);
                            }
                        }

                    }
                });
            }
            // The checked state is set after every branch, including rows whose checkbox is
            // hidden, and it is what the next tap toggles from.
            viewHolder.checkBox.setChecked(contains(employee.getUserId()));
            viewHolder.txUserName.setText(employee.getName());
            // A null or empty photo uses the placeholder image directly; setting it explicitly
            // also replaces a photo left in a recycled view.
            if (employee.getProfilePhoto() != null && !"".equalsIgnoreCase(employee.getProfilePhoto()))
                Picasso.get().load(employee.getProfilePhoto()).placeholder(R.drawable.no_user_image).into(viewHolder.userImage);
            else {
                viewHolder.userImage.setImageResource(R.drawable.no_user_image);
            }
            //view profile on image click
            viewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils_Profile.goToProfile(view.getContext(), employee.getUserId());
                }
            });
        }
    }

    /**
     * Both lists are stored as given, not copied, so later changes the caller makes to selected
     * show up on the next bind.
     */
    public void setData(ArrayList<S_AcadMember> employees, ArrayList<S_AcadMember> selected) {
        this.selected = selected;
        this.employees = employees;
        notifyDataSetChanged();
    }

    /**
     * No notify call here, so the loader row appears or disappears only on the next refresh, such
     * as setData.
     */
    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Inflating with a null parent means the item root's layout_ parameters are not resolved
        // against the RecyclerView.
        View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(viewType == ITEM_NORMAL ? R.layout.assign_employees_list_item : R.layout.list_loader_item, null);
        if (viewType == ITEM_NORMAL) {
            viewHolder = new ViewHolder(v1);
        } else {
            viewHolder = new LoaderViewHolder(v1);
        }
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private RoundedImageView userImage;
        private TextView txUserName, txRegistered, txNotifyRegistered;

        public ViewHolder(View itemView) {
            super(itemView);
            this.userImage = itemView.findViewById(R.id.user_image);
            this.txUserName = itemView.findViewById(R.id.tx_user_name);
            this.txRegistered = itemView.findViewById(R.id.tx_registered);
            this.txNotifyRegistered = itemView.findViewById(R.id.tx_notify_registered);
            this.checkBox = itemView.findViewById(R.id.check_box);

        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);

        }
    }

}
