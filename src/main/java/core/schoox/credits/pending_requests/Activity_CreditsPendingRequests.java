/*
 * Shows a user's credit requirement rules and pending external-credit requests for one academy,
 * filtered to the current period or all time. A Serializable State comes from the launch intent
 * or, after recreation, from the saved bundle, and onSaveInstanceState writes it back. onCreate
 * builds the lists and buttons, subscribes to the ViewModel's LiveData, then fetches credits; each
 * credits response replaces the lists in State and re-renders both lists. Deleting a request
 * removes it locally at once and offers an Undo snackbar; the server cancel is sent only after a
 * delay. Adding credits opens another screen through an activity-result launcher and refetches on
 * success.
 */
package core.schoox.credits.pending_requests;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import core.schoox.R;
import core.schoox.credits.add.Activity_AddExternalCreditsCertificates;
import core.schoox.databinding.ActivityCreditsPendingRequestsBinding;
import core.schoox.profile.Adapter_Credits;
import core.schoox.profile.S_Credits;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Activity_CreditsPendingRequests extends SchooxActivity {

    /**
     * Key for the State extra in the launch intent and in the saved bundle. The same key is used
     * for the State handed to the add-credits screen.
     */
    public static final String STATE = "state";

    Adapter_CreditPendingRequests adapterRequests;

    Adapter_Credits adapterCredits;

    private ActivityCreditsPendingRequestsBinding binding;

    private String keyPath;
    private State state;

    private String url;

    private ViewModel_CreditsPendingRequests viewModel;

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity reaches STARTED. Every result is routed to
     * onAddExternalCreditsResult.
     */
    ActivityResultLauncher requestAddExternalCreditsRequest = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                onAddExternalCreditsResult(result);
            }
    );

    /**
     * Reads the path and key that onDownload has just stored in State.
     */
    private void downloadFile() {
        downloadFile(state.getDownloadPath(), state.getS3Key());

    }

    /**
     * Without a network connection it shows a message and keeps the previous url and keyPath.
     * Otherwise it stores both in fields, which downloadExternalFile reads, so they must be set
     * before that call.
     */
    private void downloadFile(String url, String keyPath) {
        if (!Utils.isNetworkAvailable()) {
            Utils.showCrouton(this, "Enable internet connection to download");
            return;
        }
        this.url = url;
        this.keyPath = keyPath;
        downloadExternalFile();
    }

    private void disableFilterButton(Button btn) {
        btn.setBackgroundResource(R.drawable.rounded_gray_button_background);
        btn.setTextColor(ContextCompat.getColor(this, R.color.grey_text));
    }

    /**
     * The file name is the last "/" segment of keyPath, and the type is the text after its last
     * dot. For example, "uploads/user/cert.pdf" gives filename "cert.pdf" and type "pdf".
     */
    private void downloadExternalFile() {
        String[] ex = keyPath.split("/");
        String filename = ex[ex.length - 1];
        String[] extension = filename.split("\\.");
        String type = extension[extension.length - 1];

        Utils.downloadExternal(this, url, filename, type, true);
        Utils.showCrouton(this, Utils.getMobileText("Check your downloads"));
    }

    private void enableFilterButton(Button btn) {
        btn.setBackgroundResource(R.drawable.rounded_blue_button_background);
        btn.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Stores the cycle in State, so it is saved with the screen and reused when the list is
     * refetched after credits are added. The filter buttons are highlighted before the response
     * arrives.
     */
    private void fetchCredits(int cycle) {
        state.setCycle(cycle);
        renderCycle(cycle);
        viewModel.getCredits(state.academyId, state.cycle, state.userId);
    }

    /**
     * Must run before initUIBindings and fetchCredits, because the observers and render methods
     * use the two adapters created here.
     */
    private void initUI() {
        Context context = getBaseContext();

        adapterCredits = new Adapter_Credits();
        adapterCredits.setItems(state.getRules());
        binding.rulesRecyclerView.setAdapter(adapterCredits);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        binding.rulesRecyclerView.setLayoutManager(layoutManager);

        // The divider is added only to the rules list, not to the pending-requests list.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        binding.rulesRecyclerView.addItemDecoration(dividerItemDecoration);

        adapterRequests = new Adapter_CreditPendingRequests();
        // Delete asks for confirmation first. It then removes the request locally, and the server
        // is contacted later only if no Undo restored it.
        adapterRequests.setListener(new Adapter_CreditPendingRequests.ActionListener() {
            @Override
            public void onDelete(S_Credits.Request request) {
                new AlertDialog.Builder(Activity_CreditsPendingRequests.this)
                        .setMessage(Utils.getMobileText("This action cannot be undone. Continue?"))
                        .setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The index is captured before removal so that Undo can reinsert
                                // the request at its old position. Math.min clamps the index when
                                // the list has shrunk since, so add never goes past the end.
                                final int requestIndex = state.getRequests().indexOf(request);
                                // This also changes the adapter's list, because renderRequests
                                // gives the adapter the same list object that State holds.
                                state.getRequests().remove(request);
                                TransitionManager.beginDelayedTransition(binding.rulesRecyclerView);
                                renderRequests(state.getRequests());
                                Snackbar.make(findViewById(R.id.coordinator), Utils.getMobileText("Request deleted"), Snackbar.LENGTH_SHORT).setAction(Utils.getMobileText("Undo"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        state.getRequests().add(Math.min(requestIndex, state.getRequests().size()), request);
                                        TransitionManager.beginDelayedTransition(binding.rulesRecyclerView);
                                        renderRequests(state.getRequests());
                                    }
                                }).show();

                                // Cancels the request on the server only if the deletion was not undone meanwhile
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Membership is checked with indexOf, so an Undo tapped
                                        // within the 3000 ms window puts the request back and
                                        // skips the server call.
                                        if (state.getRequests().indexOf(request) < 0) {
                                            viewModel.cancelPendingCreditArguments(state.getAcademyId(), state.getUserId(), Long.valueOf(request.getId()));
                                        }
                                    }
                                }, 3000);
                            }
                        })
                        .setNegativeButton(Utils.getMobileText("Cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

            @Override
            public void onDownload(S_Credits.Request request) {
                // The path and key are kept in State rather than passed directly, because
                // downloadFile() reads them from there.
                state.setDownloadPath(request.getDownload());
                state.setS3Key(request.getKey());
                downloadFile();
            }
        });
        adapterRequests.setItems(state.getRequests());

        binding.pendingRequestsRecyclerView.setAdapter(adapterRequests);

        binding.pendingRequestsRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        binding.currentPeriodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchCredits(Network_CreditsPendingRequests.CURRENT_PERIOD);
            }
        });

        binding.allTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchCredits(Network_CreditsPendingRequests.ALL_TIME);
            }
        });

        // The add button is shown only when the State flag allows adding credits. That flag is
        // fixed when State is constructed.
        binding.addCreditsButton.setVisibility(state.getCanAddCredits() ? View.VISIBLE : View.GONE);

        binding.addCreditsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local variable shadows the field. The new State carries the academy, the
                // user and the credit types last received from the server, so the add screen
                // starts from the most recent fetch.
                State state = Activity_CreditsPendingRequests.this.state;
                Intent intent = new Intent(Activity_CreditsPendingRequests.this, Activity_AddExternalCreditsCertificates.class);
                Activity_AddExternalCreditsCertificates.State state2 = new Activity_AddExternalCreditsCertificates.State();
                state2.setAcademyId(state.getAcademyId());
                state2.setUserId(state.getUserId());
                state2.setTypes(state.getTypes());
                intent.putExtra(STATE, state2);
                requestAddExternalCreditsRequest.launch(intent);
            }
        });

        binding.creditRequirementRulesTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                Utils.colorDrawable(this, R.drawable.credtis, Color.parseColor("#6d6d6d")), null, null, null);

        binding.pendingRequestsTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                Utils.colorDrawable(this, R.drawable.pending_tablet, Color.parseColor("#6d6d6d")), null, null, null);

        // Renders whatever State already holds from the intent or the restored bundle, so the
        // lists appear before the first fetch completes.
        renderCycle(state.cycle);
        renderRules(state.getRules());
        renderRequests(state.getRequests());
    }

    private void initUIBindings() {
        viewModel.getGetCreditsLiveData().observe(this, new Observer<GetCreditsResponse>() {
            @Override
            public void onChanged(GetCreditsResponse getCreditsResponse) {
                // A null response is treated as a failed fetch. It shows an error and leaves the
                // current State and lists as they are.
                if (getCreditsResponse == null) {
                    Utils.showErrorCrouton(Activity_CreditsPendingRequests.this);
                    return;
                }
                // Replaces the list references in State with the response's lists. The render
                // calls below then point the adapters at those same objects.
                state.setRequests(getCreditsResponse.getRequests());
                state.setRules(getCreditsResponse.getRules());
                state.setTypes(getCreditsResponse.getTypes());

                TransitionManager.beginDelayedTransition(binding.rulesRecyclerView);
                renderRules(state.getRules());
                renderRequests(state.getRequests());
            }
        });
        // The cancel result is observed, but nothing is done with it. The list was already updated
        // locally when the delete was confirmed.
        viewModel.getCancelPendingCreditLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
            }
        });

        viewModel.getLoadersVisibleLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                // The spinner shows only while loading and while the pending-requests header is
                // visible. That header is visible only when the request list is non-empty.
                binding.pendingRequestsProgressBar.setVisibility(visible && binding.pendingRequestsTextView.getVisibility() == TextView.VISIBLE ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void onAddExternalCreditsResult(ActivityResult result) {
        // Any result other than RESULT_OK, such as the user backing out, leaves the screen
        // unchanged. On success the list is refetched for the cycle currently selected.
        if (result.getResultCode() == RESULT_OK) {
            TransitionManager.beginDelayedTransition(binding.rulesRecyclerView);
            fetchCredits(state.getCycle());
        }
    }

    private void renderCycle(int cycle) {
        // Any value other than CURRENT_PERIOD is rendered as the all-time filter.
        if (cycle == Network_CreditsPendingRequests.CURRENT_PERIOD) {
            enableFilterButton(binding.currentPeriodButton);
            disableFilterButton(binding.allTimeButton);
        } else {
            disableFilterButton(binding.currentPeriodButton);
            enableFilterButton(binding.allTimeButton);
        }
    }

    private void renderRequests(List<S_Credits.Request> requests) {
        // The header is hidden for an empty list. The adapter keeps the passed list itself, and
        // notifyDataSetChanged rebinds every row.
        binding.pendingRequestsTextView.setVisibility(requests.isEmpty() ? TextView.GONE : TextView.VISIBLE);
        adapterRequests.setItems(requests);
        adapterRequests.notifyDataSetChanged();
    }

    private void renderRules(List<S_Credits.Rule> rules) {
        adapterCredits.setItems(rules);
        adapterCredits.notifyDataSetChanged();
        // The empty-state text appears only when there are no rules, which is the reverse of the
        // requests header.
        binding.rulesEmptyStateTextView.setVisibility(rules.isEmpty() ? TextView.VISIBLE : TextView.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first launch reads State from the intent. A recreated activity reads the copy
        // written in onSaveInstanceState.
        state = (State) (savedInstanceState == null
                ? getIntent().getSerializableExtra(STATE)
                : savedInstanceState.getSerializable(STATE));
        // Phones are locked to portrait; tablets may rotate.
        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_credits_pending_requests);

        // The ViewModel is scoped to this activity, so it survives configuration changes, while
        // State travels through the bundle.
        viewModel = new ViewModelProvider(this).get(ViewModel_CreditsPendingRequests.class);
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
        initializeActionBar(Utils.getMobileText("Credits"));
        addXButton();
        initUI();
        initUIBindings();
        TransitionManager.beginDelayedTransition(binding.rulesRecyclerView);
        fetchCredits(state.getCycle());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any intent that carries extras makes the activity open the file named by its "filePath"
        // extra.
        if (intent.getExtras() != null) {
            Utils_File.openFile(this, intent.getStringExtra("filePath"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole State, including the fetched lists and the chosen cycle, so onCreate can
        // restore them without the intent.
        outState.putSerializable(STATE, state);
    }

    /**
     * The academy, user and add-credits flag are final. The cycle, the download path and key, and
     * the three lists are updated as the user acts and as responses arrive.
     */
    public static class State implements Serializable {
        private final boolean canAddCredits;
        private final long academyId;
        private final long userId;
        private String downloadPath;
        private int cycle;
        private String s3Key;
        private List<S_Credits.Type> types = new ArrayList<>();
        private List<S_Credits.Rule> rules = new ArrayList<>();
        private List<S_Credits.Request> requests = new ArrayList<>();

        public State(boolean canAddCredits, long academyId, long userId, int cycle) {
            this.canAddCredits = canAddCredits;
            this.academyId = academyId;
            this.userId = userId;
            this.cycle = cycle;
        }

        public long getAcademyId() {
            return academyId;
        }

        public boolean getCanAddCredits() {
            return canAddCredits;
        }

        public int getCycle() {
            return cycle;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public List<S_Credits.Request> getRequests() {
            return requests;
        }

        public List<S_Credits.Rule> getRules() {
            return rules;
        }

        public String getS3Key() {
            return s3Key;
        }

        public List<S_Credits.Type> getTypes() {
            return types;
        }

        public long getUserId() {
            return userId;
        }

        public void setCycle(int cycle) {
            this.cycle = cycle;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        /**
         * Stores the given list reference without copying it, so later removals and insertions go
         * straight to this list.
         */
        public void setRequests(List<S_Credits.Request> requests) {
            this.requests = requests;
        }

        public void setRules(List<S_Credits.Rule> rules) {
            this.rules = rules;
        }

        public void setS3Key(String s3Key) {
            this.s3Key = s3Key;
        }

        public void setTypes(List<S_Credits.Type> types) {
            this.types = types;
        }
    }
}
