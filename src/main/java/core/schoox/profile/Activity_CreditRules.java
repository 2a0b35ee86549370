/*
 * Shows the credit requirement rules for one user and academy, with two toggle buttons that switch
 * between the current period and all time. onCreate reads both ids from the launching intent on
 * first start, or from the saved state after recreation. It passes them to the shared
 * ViewModel_Profile, observes its credits response, and then requests the current period. Each
 * response drives the loading bar, and a finished status 200 response fills the list or the empty
 * state and reveals the root layout. Button taps recolour the pair and request again with the
 * matching period flag.
 */
package core.schoox.profile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_CreditRules extends SchooxActivity {
    public static final String ARG_USER_ID = "userId";
    public static final String ARG_ACADEMY_ID = "acadId";
    private ViewModel_Profile viewModel;
    private RelativeLayout root;
    private RecyclerView rulesList;
    private ProgressBar loadingBar;
    private Button btnAllTime, btnCurrentPeriod;
    private TextView tvSelectPeriod,
            emptyStateTextView;
    private LinearLayout emptyStateContainer;
    private Adapter_CreditsRules adapterCreditsRules;
    private long userId;
    private long academyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait while tablets keep rotation.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_credits_rules);

        viewModel = new ViewModelProvider(this).get(ViewModel_Profile.class);
        if (savedInstanceState == null) {
            Intent i = getIntent();
            // -1 marks an id that the intent did not carry.
            userId = i.getLongExtra(ARG_USER_ID, -1L);
            academyId = i.getLongExtra(ARG_ACADEMY_ID, -1L);
        } else {
            userId = savedInstanceState.getLong(ARG_USER_ID, -1L);
            academyId = savedInstanceState.getLong(ARG_ACADEMY_ID, -1L);
        }

        initializeActionBar(Utils.getMobileText("Credit Requirement Rules"));
        addXButton();
        initializeUI();
        // The ViewModel gets the ids and the observer is attached before the first request at the
        // end of onCreate, so that first response has a listener.
        initializeViewModel();
        initializeListeners();
        updatePeriodButtons(true);
        // A second argument of 0 asks for the current period, matching the button highlighted just
        // above; the All Time button sends 1.
        viewModel.getProfileCredits(0, 0);
    }

    private void initializeUI() {
        root = findViewById(R.id.root);
        // The body stays hidden until a status 200 response arrives, so a failed first load shows
        // only the error crouton.
        root.setVisibility(View.GONE);
        rulesList = findViewById(R.id.list);
        loadingBar = findViewById(R.id.loading_bar);
        btnCurrentPeriod = findViewById(R.id.btn_current_period);
        btnAllTime = findViewById(R.id.btn_all_time);
        tvSelectPeriod = findViewById(R.id.tv_select_period);
        emptyStateContainer = findViewById(R.id.empty_state_container);
        emptyStateTextView = findViewById(R.id.empty_state_text_view);

        btnAllTime.setText(Utils.getMobileText("All Time"));
        btnCurrentPeriod.setText(Utils.getMobileText("Current Period"));
        tvSelectPeriod.setText(Utils.getMobileText("Select a period to view credits that are bestowed to you."));
        emptyStateTextView.setText(Utils.getMobileText(("No Credits & Certificates")));
    }


    private void initializeViewModel() {
        viewModel.setUserId(userId);
        viewModel.setAcademyId(academyId);
        // A null response shows an error and changes nothing else. Loading responses only toggle
        // the bar, and a finished one is accepted only with status 200.
        viewModel.profileCreditsResponseLiveData.observe(this, r -> {
            if (r == null) {
                Utils.showErrorCrouton(Activity_CreditRules.this);
                return;
            }
            loadingBar.setVisibility(r.isLoading() ? View.VISIBLE : View.GONE);

            if (!r.isLoading()) {
                if (r.getStatus() == 200) {
                   setData(r);
                } else {
                    Utils.showErrorCrouton(Activity_CreditRules.this);
                }
            }

        });
    }

    /**
     * Each successful response builds a new layout manager and adapter from the rules, replacing
     * the previous list rather than updating it; getRules() is expected to be non-null. An empty
     * rules list shows the empty state instead.
     */
    private void setData(S_ProfileCreditsResponse r) {
        if (r.getRules().size() > 0) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rulesList.setLayoutManager(linearLayoutManager);
            adapterCreditsRules = new Adapter_CreditsRules(r.getRules());
            rulesList.setAdapter(adapterCreditsRules);
            rulesList.setVisibility(View.VISIBLE);
            emptyStateContainer.setVisibility(View.GONE);
        } else {
            rulesList.setVisibility(View.GONE);
            emptyStateContainer.setVisibility(View.VISIBLE);
        }
        root.setVisibility(View.VISIBLE);
    }

    private void initializeListeners() {
        btnAllTime.setOnClickListener(v -> {
            updatePeriodButtons(false);
            viewModel.getProfileCredits(0, 1);
        });

        btnCurrentPeriod.setOnClickListener(v -> {
            updatePeriodButtons(true);
            viewModel.getProfileCredits(0, 0);
        });
    }

    /**
     * Both drawables are fetched and mutated on every call, so changing one button's background
     * does not alter the shared state of that drawable resource. The selected button gets blue
     * with white text and the other gets grey with black.
     */
    private void updatePeriodButtons(boolean isCurrentPeriod) {
        Drawable blueBg = ContextCompat.getDrawable(this, R.drawable.item_org_filter_background_blue);
        Drawable greyBg = ContextCompat.getDrawable(this, R.drawable.item_org_filter_background_grey);
        blueBg = DrawableCompat.wrap(blueBg.mutate());
        greyBg = DrawableCompat.wrap(greyBg.mutate());

        if (isCurrentPeriod) {
            btnCurrentPeriod.setBackground(blueBg);
            btnCurrentPeriod.setTextColor(ContextCompat.getColor(this, R.color.white_text));
            btnAllTime.setBackground(greyBg);
            btnAllTime.setTextColor(ContextCompat.getColor(this, R.color.black_text));
        } else {
            btnAllTime.setBackground(blueBg);
            btnAllTime.setTextColor(ContextCompat.getColor(this, R.color.white_text));
            btnCurrentPeriod.setBackground(greyBg);
            btnCurrentPeriod.setTextColor(ContextCompat.getColor(this, R.color.black_text));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home arrow closes the screen, and the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The values are stored under the same keys the intent uses, so the restore branch in
        // onCreate reads them back with getLong.
        outState.putSerializable(ARG_USER_ID, userId);
        outState.putSerializable(ARG_ACADEMY_ID, academyId);
    }
}
