/*
 * Bottom sheet offering up to two actions: mark all items as completed, or mark only the required
 * ones. Each row is shown or hidden by the flags passed to newInstance. A click on either row
 * reports that row's key, together with the tab given at creation, to the listener; the sheet is
 * not dismissed by the click. onStart opens the sheet fully expanded.
 */
package core.schoox.dashboard.employees.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import core.schoox.R;
import core.schoox.utils.Utils;

public class Dialog_MemberDashboardOptions extends BottomSheetDialogFragment {

    /**
     * Keys handed to the listener so the caller can tell which row was tapped.
     */
    public static final String MARK_ALL = "markAll";
    public static final String MARK_REQUIRED = "markRequired";

    private View rootView;

    private TextView markAll;
    private TextView markRequired;
    private RelativeLayout markAllLayout;
    private RelativeLayout markRequiredLayout;

    /**
     * These three fields and the listener are set only in newInstance and are kept in no bundle. A
     * recreated sheet therefore sees both flags false, a null tab and no listener.
     */
    private boolean showRequired;
    private boolean showAll;
    private String tab;

    private OnOptionSelectedListener listener;

    private void bind(View view) {
        markAll = (TextView) view.findViewById(R.id.mark_all);
        markRequired = (TextView) view.findViewById(R.id.mark_required);
        markAllLayout = (RelativeLayout) view.findViewById(R.id.mark_all_layout);
        markRequiredLayout = (RelativeLayout) view.findViewById(R.id.mark_required_layout);
    }

    /**
     * Builds one click handler per key. The lambda captures the key but reads tab and listener at
     * click time, not when the handler is built.
     */
    private View.OnClickListener getListener(String type) {
        return view -> {
            Utils.log("click pressed");
            if (listener != null) {
                listener.onOptionSelected(type, tab);
            } else if (listener == null) {
                Utils.log("null listener");
            }

        };
    }

    public static Dialog_MemberDashboardOptions newInstance(OnOptionSelectedListener listener, String tab, boolean showAll, boolean showRequired) {
        Dialog_MemberDashboardOptions fragment = new Dialog_MemberDashboardOptions();
        fragment.listener = listener;
        fragment.tab = tab;
        fragment.showAll = showAll;
        fragment.showRequired = showRequired;

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.menu_member_dashboard_actions, container, false);
        bind(rootView);

        markAll.setText(Utils.getMobileText("Mark all as completed"));
        markAllLayout.setOnClickListener(getListener(MARK_ALL));
        markAllLayout.setVisibility(showAll ? View.VISIBLE : View.GONE);
        markRequired.setText(Utils.getMobileText("Mark only required as completed"));
        markRequiredLayout.setOnClickListener(getListener(MARK_REQUIRED));
        markRequiredLayout.setVisibility(showRequired ? View.VISIBLE : View.GONE);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // rootView's parent is the container that the bottom sheet dialog wraps around the
        // inflated view. It is looked up in onStart, after onCreateView has returned the view;
        // setting STATE_EXPANDED opens the sheet fully instead of at its peek height.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) rootView.getParent());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(String type, String tab);
    }

}
