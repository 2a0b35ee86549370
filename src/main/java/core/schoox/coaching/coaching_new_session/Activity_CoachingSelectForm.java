/*
 * Lets the user pick one coaching form for a given topic and send it back to the activity that
 * launched this one. The topic id comes from the launching intent, or from saved state after
 * recreation. It is passed on every forms request to the shared view model. A listing fragment
 * shows the results and reports picks and paging back through the ActionListener callbacks. The
 * search box reloads the first page after a typing pause, and the Select button returns the last
 * picked item as the activity result.
 */
package core.schoox.coaching.coaching_new_session;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_CoachingSelectForm extends SchooxActivity implements Fragment_GeneralSelectionListing.ActionListener {

    //region ViewIds

    private EditText search;
    private Button selectButton;

    //endregion

    //region Keys

    public static final String ARG_SELECTED_TOPIC_ID = "topicId";
    public static final String ARG_SELECTED_FORM = "selectedForm";

    //endregion

    //region Members

    private static final int KEYBOARD_SEARCH_DELAY = 1000;

    private ViewModel_CoachingCreateSession viewModel;

    private S_SelectionItem selectedForm;
    private long selectedTopicId;

    private Handler threadHandler;
    /**
     * Earliest time, in epoch milliseconds, at which a queued search may run; each qualifying
     * keystroke pushes it forward.
     */
    private long readyToSearch;
    /**
     * Filter of the last search actually sent; onLoadMore reuses it so later pages match the
     * results already shown.
     */
    private String searchedText = "";

    //endregion

    //region Initialization Methods

    private void initializeUI() {

        //region Title Bar

        initializeActionBar(Utils.getMobileText("Form"));
        addXButton();

        //endregion

        //region Search

        search = findViewById(R.id.et_search);
        search.setHint(Utils.getMobileText("Search"));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches only once more than three characters are typed, or when the box is
                // cleared so the unfiltered list reloads; lengths one to three queue nothing.
                if (s.length() > 3 || s.length() == 0) {
                    readyToSearch = System.currentTimeMillis() + KEYBOARD_SEARCH_DELAY;
                    threadHandler.postDelayed(() -> {
                        long time = System.currentTimeMillis();
                        // Debounce check: typing at 0 ms sets the deadline to 1000, and typing
                        // again at 400 ms moves it to 1400. The runnable firing at 1000 is then
                        // skipped, and only the one firing at 1400 searches.
                        if (time >= readyToSearch) {
                            searchedText = s.toString();
                            // An empty URL and offset 0 request the first page for the new filter.
                            viewModel.getFormsListing("", selectedTopicId, searchedText, 0);
                        }
                    }, KEYBOARD_SEARCH_DELAY);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //endregion

        //region Select Button

        selectButton = findViewById(R.id.select_button);
        selectButton.setText(Utils.getMobileText("Select"));
        selectButton.setOnClickListener(view -> {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // selectedForm is put as it is, so the result carries null if no item was picked.
            bundle.putSerializable(ARG_SELECTED_FORM, selectedForm);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);

            hideKeyboard();
            finish();
        });

        //endregion

        //region Fragment

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment_GeneralSelectionListing fragment = Fragment_GeneralSelectionListing.newInstance(Fragment_GeneralSelectionListing.FORMS_LISTING, this);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fl_listing, fragment, "listing");
        // commitNow attaches the fragment synchronously, so it is in place before the initial
        // request below is issued.
        ft.commitNow();

        //endregion

        viewModel.getFormsListing("", selectedTopicId, "", 0);
    }

    //endregion

    //region Activity Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coaching_select_form);

        viewModel = new ViewModelProvider(this).get(ViewModel_CoachingCreateSession.class);
        threadHandler = new Handler();

        if (savedInstanceState == null) {
            // Falls back to 0 when the caller gave no topic id.
            selectedTopicId = getIntent().getLongExtra(ARG_SELECTED_TOPIC_ID, 0);
        } else {
            selectedTopicId = savedInstanceState.getLong(ARG_SELECTED_TOPIC_ID);
            selectedForm = (S_SelectionItem) savedInstanceState.getSerializable(ARG_SELECTED_FORM);
        }

        initializeUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any queued debounced search so none runs after this activity is destroyed.
        threadHandler.removeCallbacksAndMessages(null);

        if (getViewModelStore() != null) {
            getViewModelStore().clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(ARG_SELECTED_FORM, selectedForm);
        outState.putLong(ARG_SELECTED_TOPIC_ID, selectedTopicId);
    }

    //endregion

    //region ActionListener Implementation

    @Override
    public void onLoadMore(String loadMoreURL, int offset) {
        // Keeps the current topic and filter so the next page extends the same result set.
        viewModel.getFormsListing(loadMoreURL, selectedTopicId, searchedText, offset);
    }

    @Override
    public void onItemSelection(S_SelectionItem item) {
        selectedForm = item;
        // This is the only place in this class that enables the Select button.
        selectButton.setEnabled(true);
    }

    //endregion
}
