/*
 * Shows a full-screen dialog that loads the category filters for one type over the network and
 * lets the user pick one of them. onCreateDialog binds the views, points the footer, close button
 * and header at dismiss, and then starts the GetCategories task. The task's callback hides the
 * spinner and then either fills the list through updateData or shows a toast. Taps in the list
 * come back through onFilterSelected, which only records the id and name. The caller's listener
 * hears the choice only when Apply is pressed, and the dialog then dismisses.
 */
package core.schoox.dashboard.employees.member;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

public class Dialog_DashboardCategoriesFilter extends AppCompatDialogFragment implements Adapter_DashboardCategoriesFilter.OnCategorySelectedListener {

    private OnCategorySelectedListener listener;
    private String type;
    /**
     * Starts as the caller's current category and is overwritten by each tap in the list; its
     * value at the time Apply is pressed is what gets reported.
     */
    private int categoryId;
    /**
     * Stays null until a row is tapped, because newInstance neither receives nor stores a name.
     */
    private String categoryName;
    private RecyclerView recyclerView;
    private ProgressBar loading;
    private LinearLayout categoriesContainer;
    private RelativeLayout footer;
    private LinearLayout headerClose;
    private TextView textCancel;
    private Button submit;
    private RelativeLayout closeButton;

    /**
     * Writes to loading, recyclerView, categoriesContainer and submit, so it relies on
     * onCreateDialog having bound those views before the task reports back.
     */
    private Network_MembersDashboard.CallbackGetCategories<Response_DashboardCategories, Object> callbackGetCategories = new Network_MembersDashboard.CallbackGetCategories<Response_DashboardCategories, Object>() {
        @Override
        public void onSuccess(AsyncTask task, Response_DashboardCategories data) {
            // A finished load hides the spinner; updateData is the only place here that
            // shows the list and the Apply button.
            loading.setVisibility(View.GONE);
            updateData(data);
        }

        @Override
        public void onFail(AsyncTask task, Object e) {
            // On failure the list and the Apply button stay hidden, which leaves only the close
            // controls usable.
            loading.setVisibility(View.GONE);
            Toast.makeText(loading.getContext(), Utils.getMobileText("Something went wrong"), Toast.LENGTH_SHORT).show();
        }

        // Cancellation changes nothing, so the spinner keeps whatever state it had.
        @Override
        public void onCancel(AsyncTask task) {

        }
    };

    private View.OnClickListener closeDialogListener = v -> dismiss();

    private View.OnClickListener submitSortingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener, Apply simply closes the dialog.
            if (listener != null) {
                listener.onCategorySelected(categoryId, categoryName);
            }
            dismiss();
        }
    };

    private void getCategories() {
        new Network_MembersDashboard.GetCategories(type, callbackGetCategories).execute();
    }

    /**
     * listener lives only on this instance; type and categoryId are also put into the arguments
     * bundle.
     */
    public static Dialog_DashboardCategoriesFilter newInstance(String type, int categoryId, OnCategorySelectedListener listener) {

        Dialog_DashboardCategoriesFilter fragment = new Dialog_DashboardCategoriesFilter();
        fragment.type = type;
        fragment.categoryId = categoryId;
        fragment.listener = listener;
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("categoryId", categoryId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A recreated fragment has its fields back at their defaults, so a null type is taken as
        // the signal to read type and categoryId back from the arguments bundle.
        if (type == null && getArguments() != null) {
            type = getArguments().getString("type");
            categoryId = getArguments().getInt("categoryId");
        }

        Context mContext = getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_dashboard_categories_filtering, null);
        AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyleFullScreen).setView(view).create();


        // No title and a transparent window background, so that only the inflated layout is drawn.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        loading = (ProgressBar) view.findViewById(R.id.loading);
        categoriesContainer = (LinearLayout) view.findViewById(R.id.categories_container);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_categories);

        footer = (RelativeLayout) view.findViewById(R.id.footer);
        footer.setOnClickListener(closeDialogListener);

        textCancel = (TextView) view.findViewById(R.id.text_cancel);
        textCancel.setText(Utils.getMobileText("Cancel"));

        submit = (Button) view.findViewById(R.id.btn_submit);
        submit.setText(Utils.getMobileText("Apply"));
        submit.setOnClickListener(submitSortingListener);

        closeButton = (RelativeLayout) view.findViewById(R.id.fm_close);
        closeButton.setOnClickListener(closeDialogListener);

        headerClose = (LinearLayout) view.findViewById(R.id.header_close);
        headerClose.setOnClickListener(closeDialogListener);

        // Started only after every view is bound, because the callback writes to those views.
        getCategories();

        return dialog;
    }

    /**
     * Called by the adapter on each tap; it only stores the choice, and nothing is sent until
     * Apply.
     */
    @Override
    public void onFilterSelected(int id, String categoryName) {
        this.categoryId = id;
        this.categoryName = categoryName;
    }


    private void updateData(Response_DashboardCategories data) {
        // The adapter gets the current categoryId together with the rows, and this dialog as the
        // receiver of taps.
        recyclerView.setAdapter(new Adapter_DashboardCategoriesFilter(data.getCategoryFilters(), categoryId, this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        categoriesContainer.setVisibility(View.VISIBLE);
        submit.setVisibility(View.VISIBLE);
    }


    public interface OnCategorySelectedListener {
        void onCategorySelected(int id, String name);
    }

}
