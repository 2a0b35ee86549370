/*
 * Shows who an announcement was sent to. onCreate reads the announcement and tab from the
 * launching intent, or from the bundle that onSaveInstanceState wrote before the activity was
 * recreated. It then observes the view model's recipients LiveData and asks the view model to
 * fetch that data. Each JSON string that arrives is parsed by S_Recipients.fromJSON. setRecipients
 * then shows either a flat list of individual users or a list of advanced rules, or the empty
 * state. Tapping an individual user comes back through onUserSelected and opens that user's
 * profile.
 */
package core.schoox.announcements;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

/**
 * Implements the recipient adapter's ActionListener so that taps on individual recipient rows
 * reach onUserSelected.
 */
public class Activity_Recipients extends SchooxActivity implements Adapter_Recipients.ActionListener {

    /**
     * These keys are used both for the launching intent's extras and for the saved-state bundle,
     * so both sources are read the same way.
     */
    public static final String ARG_ANNOUNCEMENT = "announcement";
    public static final String ARG_TAB = "tab";

    private ViewModel_Announcements viewModel;
    private S_Announcement announcement;

    private RelativeLayout loadingBar;
    private RecyclerView recyclerRecipients;
    private LinearLayout emptyState;
    private TextView emptyStateText;
    private TextView tvAboveUnits;
    private RecyclerView recyclerAboveUnits;
    private TextView tvUnits;
    private RecyclerView recyclerUnits;
    private TextView tvJobs;
    private RecyclerView recyclerJobs;
    private TextView summaryTitle;
    private TextView summaryDescription;
    private RelativeLayout summaryContainer;
    /**
     * Kept as fields so that onSaveInstanceState can write them back under the same keys.
     */
    private int tab;
    /**
     * Holds whichever bundle onCreate chose: the intent extras on first launch, or
     * savedInstanceState after recreation.
     */
    private Bundle extras;

    /**
     * Initialize UI and set variables
     */
    private void initializeUI() {
        // Initialize ActionBar
        initializeActionBar(Utils.getMobileText("Recipients"));
        addXButton();

        // These lookups must run before the observer in onCreate is registered, because
        // setRecipients uses these views.
        loadingBar = findViewById(R.id.loading_bar);
        recyclerRecipients = findViewById(R.id.recycler_recipients);
        emptyState = findViewById(R.id.empty_state_container);
        emptyStateText = findViewById(R.id.empty_state_text_view);
        tvAboveUnits = findViewById(R.id.above_units_title);
        recyclerAboveUnits = findViewById(R.id.recycler_above_units);
        tvUnits = findViewById(R.id.units_title);
        recyclerUnits = findViewById(R.id.recycler_units);
        tvJobs = findViewById(R.id.jobs_title);
        recyclerJobs = findViewById(R.id.recycler_jobs);
        summaryTitle = findViewById(R.id.tv_summary);
        summaryDescription = findViewById(R.id.tv_summary_description);
        summaryContainer = findViewById(R.id.summary_container);

        emptyStateText.setText(Utils.getMobileText("No recipients to show"));
        tvAboveUnits.setText(Utils.getMobileText("Above Units"));
        tvUnits.setText(Utils.getMobileText("Units"));
        tvJobs.setText(Utils.getMobileText("Jobs"));
        summaryTitle.setText(Utils.getMobileText("Rules Combination"));

        // Start loading bar
        loadingBar.setVisibility(View.VISIBLE);
        // The loading bar stays visible until setRecipients runs, whatever the result.
        recyclerAboveUnits.setNestedScrollingEnabled(false);
        recyclerUnits.setNestedScrollingEnabled(false);
        recyclerJobs.setNestedScrollingEnabled(false);
    }

    /**
     * Display the recipients
     *
     * @param object {@link S_RecipientsIndividual}, {@link S_RecipientsAdvanced} or null on error
     */
    private void setRecipients(Object object) {
        // Stop loading bar
        loadingBar.setVisibility(View.GONE);

        // A null here is handled as a failed parse: only the error crouton is shown, and the list
        // and empty state keep their current visibility.
        if (object != null) {
            if (object instanceof S_RecipientsIndividual) {
                // Individual recipients have no rule combination, so the summary block is always
                // hidden in this branch.
                summaryContainer.setVisibility(View.GONE);

                S_RecipientsIndividual recipients = (S_RecipientsIndividual) object;
                // A null list and an empty list are handled the same way and show the "No
                // recipients to show" state.
                if (recipients.getIndividualsRecipients() != null && !recipients.getIndividualsRecipients().isEmpty()) {
                    // Display recipient to activity
                    recyclerRecipients.setVisibility(View.VISIBLE);
                    emptyState.setVisibility(View.GONE);

                    // Initialize the adapter that is responsible for the recyclerView
                    Adapter_Recipients adapter = new Adapter_Recipients(this);
                    recyclerRecipients.setAdapter(adapter);
                    LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                    recyclerRecipients.setLayoutManager(llm);

                    // The items are set before notifyDataSetChanged so that the first layout pass
                    // already sees the full list.
                    adapter.setItems(recipients.getIndividualsRecipients());
                    // The divider drawable is tinted frame_grey before it is attached as the item
                    // decoration.
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, llm.getOrientation());
                    Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.horizontal_divider);
                    DrawableCompat.setTint(dividerDrawable, ContextCompat.getColor(this, R.color.frame_grey));
                    dividerItemDecoration.setDrawable(dividerDrawable);
                    recyclerRecipients.addItemDecoration(dividerItemDecoration);
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerRecipients.setVisibility(View.GONE);
                    emptyState.setVisibility(View.VISIBLE);
                }
            } else if (object instanceof S_RecipientsAdvanced) {
                S_RecipientsAdvanced recipients = (S_RecipientsAdvanced) object;
                // With no rules, the list and the summary are hidden and only the empty state is
                // shown.
                if (recipients.getRecipientRules().isEmpty()) {
                    recyclerRecipients.setVisibility(View.GONE);
                    summaryContainer.setVisibility(View.GONE);
                    emptyState.setVisibility(View.VISIBLE);
                } else {
                    recyclerRecipients.setVisibility(View.VISIBLE);
                    emptyState.setVisibility(View.GONE);

                    // The rule combination only means something for two or more rules. For
                    // example, a single rule hides the summary, even though its description text
                    // is still set below.
                    if (recipients.getRecipientRules().size() > 1) {
                        summaryContainer.setVisibility(View.VISIBLE);
                    } else {
                        summaryContainer.setVisibility(View.GONE);
                    }
                    summaryDescription.setText(recipients.getRulesCombination());

                    // Initialize the adapter that is responsible for the recyclerView
                    Adapter_RecipientsAdvanced adapter = new Adapter_RecipientsAdvanced();
                    recyclerRecipients.setAdapter(adapter);
                    LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                    recyclerRecipients.setLayoutManager(llm);

                    adapter.setData(recipients.getRecipientRules());
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, llm.getOrientation());
                    Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.horizontal_divider);
                    DrawableCompat.setTint(dividerDrawable, ContextCompat.getColor(this, R.color.frame_grey));
                    dividerItemDecoration.setDrawable(dividerDrawable);
                    recyclerRecipients.addItemDecoration(dividerItemDecoration);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            Utils.showErrorCrouton(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipients);

        // Initialize view model and observers
        viewModel = new ViewModelProvider(this).get(ViewModel_Announcements.class);

        // savedInstanceState is null on first launch, so the intent extras are used. After
        // recreation, the bundle written by onSaveInstanceState holds the same two keys.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState;
        }

        // This cast needs ARG_ANNOUNCEMENT to hold a serialized S_Announcement, because
        // announcement.getId() is used for the fetch below.
        announcement = (S_Announcement) extras.getSerializable(ARG_ANNOUNCEMENT);
        tab = extras.getInt(ARG_TAB);

        // Initialize UI and set variables
        initializeUI();

        // Utils.sanitizeString returning null counts as an empty response and shows the error
        // crouton. Any other string is parsed, and the result goes to setRecipients.
        viewModel.getAnnouncementRecipientsLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String JSON) {
                if (Utils.sanitizeString(JSON) != null) {
                    Object recipients = S_Recipients.fromJSON(JSON);
                    setRecipients(recipients);
                } else {
                    Utils.showErrorCrouton(Activity_Recipients.this);
                }
            }
        });

        // Fetch recipients with service call
        viewModel.getAnnouncementRecipients(tab, announcement.getId(), 2);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same keys that onCreate reads back, so the same announcement and tab are
        // fetched again after recreation.
        outState.putSerializable(ARG_ANNOUNCEMENT, announcement);
        outState.putInt(ARG_TAB, tab);
    }

    @Override
    public void onUserSelected(long uid) {
        // Called by Adapter_Recipients with the tapped user's id, and opens that user's profile.
        Utils_Profile.goToProfile(this, uid);
    }
}
