package core.schoox.credits.accept_decline_pending_requests;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.databinding.ActivityAcceptDeclinePendingRequestsBinding;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An admin's view of one member's external credits requests: pending requests can be accepted or
 * declined (with an optional comment for the member), accepted ones revoked. The screen ends with
 * RESULT_OK once any answer went through, so the members list reloads its counts.
 */
public class Activity_AcceptDeclinePendingRequests extends SchooxActivity implements Adapter_PendingRequestsWithActions.ActionListener {

    public static final String STATE = "state";

    private ActivityAcceptDeclinePendingRequestsBinding binding;
    private ViewModel_AcceptDeclinePendingRequests viewModel;
    private Adapter_PendingRequestsWithActions pendingAdapter, acceptedAdapter;
    private State state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first launch State comes in the STATE extra; after re-creation from the saved state.
        state = (State) (savedInstanceState == null
                ? getIntent().getSerializableExtra(STATE)
                : savedInstanceState.getSerializable(STATE));
        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_accept_decline_pending_requests);
        viewModel = new ViewModelProvider(this).get(ViewModel_AcceptDeclinePendingRequests.class);
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
        initializeActionBar(Utils.getMobileText("Credits"));
        addXButton();
        initUI();
        initUIBindings();
        if (state.changed) {
            setResult(RESULT_OK);
        }
        // A re-created screen shows the lists it had and does not ask again.
        if (savedInstanceState == null) {
            viewModel.loadRequests(state.academyId, state.employeeId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE, state);
    }

    private void initUI() {
        binding.employeeNameTextView.setText(state.employeeName);
        if (Utils.sanitizeString(state.employeePhoto) != null) {
            Picasso.get().load(state.employeePhoto).placeholder(R.drawable.no_user_image).error(R.drawable.no_user_image).into(binding.employeeImageView);
        } else {
            binding.employeeImageView.setImageResource(R.drawable.no_user_image);
        }
        binding.pendingRequestsTextView.setText(Utils.getMobileText("Pending Requests"));
        binding.acceptedRequestsTextView.setText(Utils.getMobileText("Accepted Requests"));

        pendingAdapter = new Adapter_PendingRequestsWithActions(false, this);
        binding.pendingRequestsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        binding.pendingRequestsRecyclerView.setAdapter(pendingAdapter);

        acceptedAdapter = new Adapter_PendingRequestsWithActions(true, this);
        binding.acceptedRequestsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        binding.acceptedRequestsRecyclerView.setAdapter(acceptedAdapter);

        render();
    }

    private void initUIBindings() {
        viewModel.getRequestsLiveData().observe(this, requests -> {
            // A screen made again gets the loaded result once more: the lists it kept, with the
            // answers since, stay.
            if (state.loaded) {
                return;
            }
            state.loaded = true;
            // A null result means the request failed. The lists stay as they were.
            if (requests == null) {
                Utils.showErrorCrouton(this);
                return;
            }
            state.pending = new ArrayList<>(requests.pending);
            state.accepted = new ArrayList<>(requests.accepted);
            render();
        });
        viewModel.getLoadersVisibleLiveData().observe(this, visible ->
                binding.progressBarContainer.setVisibility(visible != null && visible ? View.VISIBLE : View.GONE));
        // The replies to answer() come here, so one that comes after the screen was made again
        // reaches the new screen. On success the request leaves its list (an accepted one joins
        // the accepted list), on failure an error shows and nothing changes.
        viewModel.getAnswersLiveData().observe(this, answers -> {
            for (ViewModel_AcceptDeclinePendingRequests.Answer answer : answers) {
                if (!answer.success) {
                    Utils.showErrorCrouton(this);
                    continue;
                }
                state.pending.remove(answer.request);
                state.accepted.remove(answer.request);
                if (ViewModel_AcceptDeclinePendingRequests.ACTION_ACCEPT.equals(answer.action)) {
                    state.accepted.add(0, answer.request);
                }
                state.changed = true;
                setResult(RESULT_OK);
            }
            answers.clear();
            render();
        });
    }

    /**
     * Each section shows only when it has requests.
     */
    private void render() {
        pendingAdapter.setItems(state.pending);
        pendingAdapter.notifyDataSetChanged();
        acceptedAdapter.setItems(state.accepted);
        acceptedAdapter.notifyDataSetChanged();
        binding.pendingRequestsContainerFrameLayout.setVisibility(state.pending.isEmpty() ? View.GONE : View.VISIBLE);
        binding.pendingRequestsTextView.setVisibility(state.pending.isEmpty() ? View.GONE : View.VISIBLE);
        binding.acceptedRequestsContainerFrameLayout.setVisibility(state.accepted.isEmpty() ? View.GONE : View.VISIBLE);
        binding.acceptedRequestsTextView.setVisibility(state.accepted.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Sends the answer; its reply is taken in initUIBindings.
     */
    private void answer(String action, S_PendingRequest request) {
        viewModel.answerRequest(action, state.academyId, state.employeeId, request);
    }

    private void confirm(String message, Runnable onConfirmed) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(Utils.getMobileText("OK"), (dialog, which) -> onConfirmed.run())
                .setNegativeButton(Utils.getMobileText("Cancel"), (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .show();
    }

    @Override
    public void onAccept(S_PendingRequest request) {
        answer(ViewModel_AcceptDeclinePendingRequests.ACTION_ACCEPT, request);
    }

    @Override
    public void onDecline(S_PendingRequest request) {
        confirm(Utils.getMobileText("This action cannot be undone. Continue?"),
                () -> answer(ViewModel_AcceptDeclinePendingRequests.ACTION_DECLINE, request));
    }

    /**
     * The comment is kept on the request and sent with its answer.
     */
    @Override
    public void onAddComment(S_PendingRequest request) {
        EditText input = new EditText(this);
        input.setText(request.getComment());
        new AlertDialog.Builder(this)
                .setTitle(Utils.getMobileText("Add comment"))
                .setView(input)
                .setPositiveButton(Utils.getMobileText("OK"), (dialog, which) -> {
                    request.setComment(input.getText().toString().trim());
                    pendingAdapter.notifyDataSetChanged();
                })
                .setNegativeButton(Utils.getMobileText("Cancel"), (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void onRevoke(S_PendingRequest request) {
        confirm(Utils.getMobileText("This action cannot be undone. Continue?"),
                () -> answer(ViewModel_AcceptDeclinePendingRequests.ACTION_REVOKE, request));
    }

    /**
     * The file name is the text after the last '/' of the key, and its type the text after the
     * last '.' of that name.
     */
    @Override
    public void onDownload(S_PendingRequest request) {
        if (!Utils.isNetworkAvailable()) {
            Utils.showCrouton(this, "Enable internet connection to download");
            return;
        }
        String[] ex = request.getKey().split("/");
        String filename = ex[ex.length - 1];
        String[] extension = filename.split("\\.");
        Utils.downloadExternal(this, request.getDownload(), filename, extension[extension.length - 1], true);
        Utils.showCrouton(this, Utils.getMobileText("Check your downloads"));
    }

    /**
     * Who looks (the admin), at whom (the member) in which academy, and the lists as last loaded.
     */
    public static class State implements Serializable {
        private final long userId;
        private final long academyId;
        private final long employeeId;
        private final String employeePhoto;
        private final String employeeName;
        private List<S_PendingRequest> pending = new ArrayList<>();
        private List<S_PendingRequest> accepted = new ArrayList<>();
        private boolean changed;
        private boolean loaded;

        public State(long userId, long academyId, long employeeId, String employeePhoto, String employeeName) {
            this.userId = userId;
            this.academyId = academyId;
            this.employeeId = employeeId;
            this.employeePhoto = employeePhoto;
            this.employeeName = employeeName;
        }
    }
}
