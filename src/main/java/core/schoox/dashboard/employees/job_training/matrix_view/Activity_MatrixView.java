/*
 * Shows a job-training matrix as a vertical list of rows, each row a horizontal strip of cells,
 * loaded page by page through ViewModel_Matrix. The filter, search and sort values come from the
 * launching intent on first creation or from the saved state after that, and every request to the
 * view model passes them all. Responses arrive through two LiveData observers: list pages go to
 * setData, and export results either start a download or request the report by email. The offset
 * field records which page the pending request asked for, so setData and the error path know
 * whether to rebuild the list or append to it. A tap on the first header cell travels up through
 * both adapters to onSortingSelected, which flips the order and reloads from offset 0.
 */
package core.schoox.dashboard.employees.job_training.matrix_view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This activity is used to show Matrix View with JTs
 *
 */

public class Activity_MatrixView extends SchooxActivity implements Adapter_MatrixUsers.ActionListener {

    public static final String ARG_ORG_FILTER_TYPE_ID = "org_filter_type_id";
    public static final String ARG_ORG_FILTER_ABOVE_ID = "org_filter_above_unit_id";
    public static final String ARG_ORG_FILTER_UNIT_ID = "org_filter_unit_id";
    public static final String ARG_ORG_FILTER_JOB_ID = "org_filter_job_id";
    public static final String ARG_TITLE = "title";

    public static final String ARG_JT_ID = "jt_id";
    public static final String ARG_DUE_DATE = "due_date";
    public static final String ARG_FILTER_BY = "filter_by";
    public static final String ARG_KEY_SEARCH = "key_search";
    public static final String ARG_SORT = "sort";
    public static final String ARG_SORT_BY = "sortBy";

    public static final String ARG_JT_TYPE = "jtType";


    /**
     * Obtained from ViewModelProvider, so after a configuration change the new activity gets the
     * same instance and observes the same LiveData.
     */
    private ViewModel_Matrix viewModel;

    /**
     * The filter and sort values below are sent unchanged with every list, export and download
     * request, and are saved and restored under the ARG_ keys.
     */
    private String sType;
    private String sAboveUnit;
    private String sUnit;
    private String sJob;
    private String title;
    private long jid;
    private int dueDate;
    private int jtType;
    private String filterBy;
    private String key;
    private String sort;
    private String sortBy;


    private RecyclerView recycler;
    private ProgressBar progressBar;
    private Adapter_MatrixUsers adapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout emptyStateContainer;
    private TextView emptyMessage;

    /**
     * Start index of the page last requested, where 0 means a fresh load that replaces the list.
     * Later pages pass the number of user rows already shown.
     */
    private int offset = 0;

    /**
     * Rows given to the adapter: index 0 is a header row that holds only columns, and user rows
     * follow. Each row's column list has a name cell at index 0, inserted by addNameColumns.
     */
    private ArrayList<S_MatrixUsers> matrixUsers;

    /**
     * Set from result.isShowMessage(). It changes the empty-state text and keeps the Excel item
     * enabled when no rows come back.
     */
    private boolean isHugeAcademy = false;

    /**
     * The next page is requested once the last visible position is within this many items of the
     * end. With 21 items that happens when position 16 becomes visible, because 21 <= 16 + 5.
     */
    private static final int VISIBILITY_THRESHOLD = 5;


    /**
     * Set from result.isMore() on each response. Scrolling stops requesting pages once it is
     * false.
     */
    private boolean loadMore = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matrix_view);

        viewModel = new ViewModelProvider(this).get(ViewModel_Matrix.class);


        // On first creation the values come from the intent extras, and sorting starts as
        // ascending by name. After recreation they come from the Bundle written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            sType = getIntent().getExtras().getString(ARG_ORG_FILTER_TYPE_ID, "");
            sAboveUnit = getIntent().getExtras().getString(ARG_ORG_FILTER_ABOVE_ID, "");
            sUnit = getIntent().getExtras().getString(ARG_ORG_FILTER_UNIT_ID, "");
            sJob = getIntent().getExtras().getString(ARG_ORG_FILTER_JOB_ID, "");
            title = getIntent().getExtras().getString(ARG_TITLE, "");
            jid = getIntent().getExtras().getLong(ARG_JT_ID, 0);
            dueDate = getIntent().getExtras().getInt(ARG_DUE_DATE, 0);
            filterBy = getIntent().getExtras().getString(ARG_FILTER_BY, "");
            key = getIntent().getExtras().getString(ARG_KEY_SEARCH, "");
            sort = "ASC";
            sortBy = "name";
            jtType = getIntent().getExtras().getInt(ARG_JT_TYPE, 0);

        } else {
            sType = savedInstanceState.getString(ARG_ORG_FILTER_TYPE_ID, "");
            sAboveUnit = savedInstanceState.getString(ARG_ORG_FILTER_ABOVE_ID, "");
            sUnit = savedInstanceState.getString(ARG_ORG_FILTER_UNIT_ID, "");
            sJob = savedInstanceState.getString(ARG_ORG_FILTER_JOB_ID, "");
            title = savedInstanceState.getString(ARG_TITLE, "");
            jid = savedInstanceState.getLong(ARG_JT_ID, 0);
            dueDate = savedInstanceState.getInt(ARG_DUE_DATE, 0);
            filterBy = savedInstanceState.getString(ARG_FILTER_BY, "");
            key = savedInstanceState.getString(ARG_KEY_SEARCH, "");
            sort = savedInstanceState.getString(ARG_SORT, "");
            sortBy = savedInstanceState.getString(ARG_SORT_BY, "");
            jtType = savedInstanceState.getInt(ARG_JT_TYPE, 0);
        }


        // This must run before the observers and the first request, because they use progressBar,
        // recycler, adapter and emptyMessage.
        initialize();

        viewModel.getMatrixViewUsersLiveData().observe(this, new Observer<String>() {

            @Override
            public void onChanged(String response) {
                progressBar.setVisibility(View.GONE);
                // A response that sanitizeString rejects shows an error. The list loaded before is
                // shown again, or the empty state when there is none, and the loader row is dropped.
                if (Utils.sanitizeString(response) == null) {
                    Utils.showErrorCrouton(Activity_MatrixView.this);
                    if (offset == 0) {
                        if (matrixUsers != null && !matrixUsers.isEmpty()) {
                            recycler.setVisibility(View.VISIBLE);
                        } else {
                            emptyStateContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // This removes the loader row added for a later page. offset keeps the
                        // failed page's value and loadMore is unchanged, so the next scroll near
                        // the end requests the same page again.
                        adapter.setLoading(false);
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
                setData(response);
            }
        });


        // An empty message starts the download at once. A message containing "The report is on the
        // way" sends an email request with the same filters and shows that message in a dialog
        // that cannot be cancelled. Any other message only hides the progress bar. A parse failure
        // is logged and shows the error crouton.
        viewModel.getExportMatrixViewUsersLiveData().observe(this, new Observer<String>() {

            @Override
            public void onChanged(String response) {
                progressBar.setVisibility(View.GONE);
                if (Utils.sanitizeString(response) != null) {
                    try {
                        JSONObject j = new JSONObject(response);

                        String message = j.optString("message", "");

                        if (message.equalsIgnoreCase("")) {
                            downloadExcel();
                        } else if (message.contains("The report is on the way")) {
                            viewModel.sendToEmailExportMatrixViewUsers(filterBy, String.valueOf(jid), sType, sAboveUnit, sUnit, sJob, key, sort, sortBy, String.valueOf(dueDate), jtType);
                            new AlertDialog.Builder(Activity_MatrixView.this)
                                    .setMessage(message)
                                    .setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    } catch (Exception e) {
                        Utils.log(e);
                        Utils.showErrorCrouton(Activity_MatrixView.this);
                    }

                }

            }
        });

        progressBar.setVisibility(View.VISIBLE);

        // offset is still 0 here, so this loads the first page and the full-screen progress bar
        // stays shown.
        getMatrixViewUsers(offset);

    }

    /**
     * Starts the download through the view model with the current filters plus the title, and
     * shows the notice right away without waiting for the download to finish.
     */
    private void downloadFile() {

        viewModel.downloadExcelMatrixViewUsers(filterBy, String.valueOf(jid), sType, sAboveUnit, sUnit, sJob, key, sort, sortBy, String.valueOf(dueDate), title, jtType);
        Utils.showCrouton(Activity_MatrixView.this, Utils.getMobileText("The report is generated on the background. Check your download in a while"));
    }

    /**
     * The item is looked up through the toolbar's menu. findItem returns null before the menu is
     * inflated, and in that case nothing changes.
     */
    private void excelButtonEnabled(boolean enable) {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        MenuItem excel = myToolbar.getMenu().findItem(R.id.excel);

        if (excel != null)
            excel.setEnabled(enable);
    }

    /**
     * For a later page that is not already loading, a loader row is appended to the list. Any
     * other case, including offset 0, hides the list behind the full-screen progress bar. offset
     * is stored before the request so the response handlers can tell which page answered.
     */
    private void getMatrixViewUsers(int offset) {
        if (offset > 0 && !adapter.isLoading()) {
            adapter.setLoading(true);
            adapter.notifyDataSetChanged();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        }
        this.offset = offset;
        viewModel.getMatrixViewUsers(filterBy, String.valueOf(jid), sType, sAboveUnit, sUnit, sJob, key, offset, sort, sortBy, String.valueOf(dueDate), jtType);

    }

    private void initialize() {
        initializeActionBar(title);
        progressBar = (ProgressBar) findViewById(R.id.loading_bar);
        emptyStateContainer = (LinearLayout) findViewById(R.id.empty_state_container);
        emptyMessage = (TextView) findViewById(R.id.empty_state_text_view);
        emptyMessage.setText(Utils.getMobileText("No Employees to show"));


        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setVisibility(View.GONE);

        adapter = new Adapter_MatrixUsers(this);
        recycler.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // load the next page when the end of the list comes near
                int totalItemCount = layoutManager.getItemCount();
                if (totalItemCount <= (layoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD)) {
                    if (loadMore && !adapter.isLoading()) {
                        // Subtracting the header row gives the number of user rows loaded. For
                        // example, a header plus 20 users is 21 items, so the next offset is 20.
                        getMatrixViewUsers(totalItemCount - 1);
                    }
                }
            }
        });
    }

    /**
     * Parses a page and either rebuilds the list (offset 0) or appends to it. Name cells are added
     * only to the rows that are new, so earlier rows never get a second name cell.
     */
    private void setData(String response) {

        S_MatrixViewUsers result = S_MatrixViewUsers.fromJSON(response);
        loadMore = result.isMore();
        isHugeAcademy = result.isShowMessage();
        if (isHugeAcademy) {
            emptyMessage.setText(Utils.getMobileText("Please use search or filters to find team members"));
        } else {
            String text = Utils.getMobileText("No Employees to show");
            emptyMessage.setText(text);
        }
        if (offset == 0) {
            matrixUsers = new ArrayList<>();

            // When columns or users are missing or empty, the empty state is shown. In that case
            // the Excel item stays enabled only when isHugeAcademy is true.
            if (result.getColumns() == null || result.getColumns().isEmpty() || result.getMatrixUsers() == null || result.getMatrixUsers().isEmpty()) {
                excelButtonEnabled(isHugeAcademy);
                recycler.setVisibility(View.GONE);
                emptyStateContainer.setVisibility(View.VISIBLE);
                return;
            } else {
                excelButtonEnabled(true);
            }

            recycler.setVisibility(View.VISIBLE);
            emptyStateContainer.setVisibility(View.INVISIBLE);

            // The header row is an S_MatrixUsers that carries only the column list. Both adapters
            // treat position 0 as the header.
            S_MatrixUsers u = new S_MatrixUsers();
            u.setColumns(result.getColumns());

            matrixUsers.add(0, u);
            matrixUsers.addAll(result.getMatrixUsers());
            adapter.setData(addNameColumns(matrixUsers, true));
        } else {
            adapter.setLoading(false);

            // A later page with null users only removes the loader row; loadMore has already been
            // updated from this response.
            if (result.getMatrixUsers() != null) {
                matrixUsers.addAll(addNameColumns(result.getMatrixUsers(), false));
                adapter.setData(matrixUsers);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Changes each row's column list in place by inserting, at index 0, a cell with id -1 labelled
     * with the row's name. When isHeader is true, the first row gets "Name" instead. Running it
     * twice on the same rows adds two cells, and it returns the same list it was given.
     */
    private ArrayList<S_MatrixUsers> addNameColumns(ArrayList<S_MatrixUsers> users, boolean isHeader) {

        for (int i = 0; i < users.size(); i++) {
            S_MatrixUsers user = users.get(i);
            S_MatrixColumns c = new S_MatrixColumns();
            if (i == 0 && isHeader) {
                c.setLabel(Utils.getMobileText("Name"));
            } else {
                c.setLabel(user.getName());
            }
            c.setId(-1);
            user.getColumns().add(0, c);

        }

        return users;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before inflating so that repeated calls do not add the Excel item
        // twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_excel, menu);
        MenuItem excel = menu.findItem(R.id.excel);
        excel.setIcon(Utils.colorDrawable(Application_Schoox.getInstance(), R.drawable.excel, Utils.getToolbarTitleColor()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.excel) {
            progressBar.setVisibility(View.VISIBLE);
            // The result comes back through the export observer set up in onCreate, which hides
            // this progress bar again.
            viewModel.exportMatrixViewUsers(filterBy, String.valueOf(jid), sType, sAboveUnit, sUnit, sJob, key, sort, sortBy, String.valueOf(dueDate), jtType);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Public entry point that calls downloadFile. The export observer calls it when the response
     * has an empty message.
     */
    public void downloadExcel() {
        downloadFile();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys here match the ones read in onCreate, so every filter and sort value, including
        // the toggled sort, survives recreation.
        super.onSaveInstanceState(outState);
        outState.putString(ARG_ORG_FILTER_TYPE_ID, sType);
        outState.putString(ARG_ORG_FILTER_ABOVE_ID, sAboveUnit);
        outState.putString(ARG_ORG_FILTER_UNIT_ID, sUnit);
        outState.putString(ARG_ORG_FILTER_JOB_ID, sJob);
        outState.putString(ARG_TITLE, title);
        outState.putLong(ARG_JT_ID, jid);
        outState.putInt(ARG_DUE_DATE, dueDate);
        outState.putString(ARG_FILTER_BY, filterBy);
        outState.putString(ARG_KEY_SEARCH, key);
        outState.putString(ARG_SORT, sort);
        outState.putString(ARG_SORT_BY, sortBy);
        outState.putInt(ARG_JT_TYPE, jtType);

    }

    @Override
    public void onSortingSelected() {
        // Any value other than "ASC" (case ignored) becomes "ASC"; sortBy is unchanged. Reloading
        // from 0 replaces the whole list, including the header row.
        sort = "ASC".equalsIgnoreCase(sort) ? "DESC" : "ASC";
        getMatrixViewUsers(0);
    }

}
