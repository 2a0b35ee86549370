/*
 * Shows the chat of a goal as a paged list, fed by a ViewModel_GoalCard shared with the host
 * activity. One observer on the chat LiveData tells pages apart by the loaders-visible flag: true
 * means setData replaces the list, false means loadMore appends, and null shows the empty state.
 * Scrolling near the end asks for the next page, passing the current item count and the
 * include-system setting. The first page is reloaded when the switch changes, when a current-value
 * save response arrives, and when the new-message screen returns RESULT_OK, which receives the
 * users from the latest response.
 */
package core.schoox.goalCard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.databinding.FragmentChatGoalCardBinding;
import core.schoox.goalListing.S_UserGoal;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.recyclerView.GridSpacingItemDecoration;

import java.util.ArrayList;

public class Fragment_Chat extends SchooxFragment {

    /**
     * Items from the end at which the next page is requested: with 20 items and the last visible
     * position at 15, 20 <= 15 + 5 triggers a request; at 14 it does not.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private Adapter_Chat adapter;
    private ViewModel_GoalCard viewModel;
    private View rootView;
    private FragmentChatGoalCardBinding binding;
    private LinearLayoutManager layoutManager;
    private ArrayList<S_Chat> chatList;
    private ArrayList<S_UserGoal> usersList;
    private boolean hasMoreChat;
    private boolean includeSystem = true;

    public static Fragment_Chat newInstance() {

        Fragment_Chat f = new Fragment_Chat();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Scoped to the activity, so every fragment of that activity asking for this class gets
        // the same instance, and its data outlives this fragment's view.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_GoalCard.class);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_chat_goal_card, container, false);
        rootView = binding.getRoot();
        binding.setViewModel(viewModel);

        initializeUi();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bindings in the layout that read the ViewModel's LiveData then update only while this
        // view exists.
        binding.setLifecycleOwner(getViewLifecycleOwner());

        // A response kept from an earlier view holds only its own page, so the chat is reloaded
        // from page 0 and that response is skipped.
        final S_ChatResponse staleChatResponse = Boolean.FALSE.equals(viewModel.getLoadersVisibleChatLiveData().getValue()) ? (S_ChatResponse) viewModel.getChatByGoalIdLiveData().getValue() : null;
        if (staleChatResponse != null) {
            viewModel.loadChat(0, includeSystem);
        }

        viewModel.getChatByGoalIdLiveData().observe(getViewLifecycleOwner(), new Observer<S_ChatResponse>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onChanged(S_ChatResponse chatResponse) {
                // Observing delivers the current value at once, which would be the stale response;
                // the comparison is by identity, so only that exact object is skipped and a null
                // still reaches the branches below.
                if (chatResponse != null && chatResponse == staleChatResponse) {
                    return;
                }
                // A null flag falls to the empty state without reading the response.
                if (viewModel.getLoadersVisibleChatLiveData().getValue() != null) {
                    if (viewModel.getLoadersVisibleChatLiveData().getValue()) {
                        // Cleared so later deliveries are taken as further pages and appended by
                        // loadMore.
                        viewModel.getLoadersVisibleChatLiveData().postValue(false);
                        setData(chatResponse);
                    } else {
                        loadMore(chatResponse);
                    }
                } else {
                    binding.btnNewMessage.setVisibility(View.GONE);
                    binding.recycler.setVisibility(View.GONE);
                    binding.emptyStateContainer.setVisibility(View.VISIBLE);
                    binding.loadingBar.setVisibility(View.GONE);

                }
            }
        });

        viewModel.getGoalCurrentValueLiveData().observe(getViewLifecycleOwner(), new Observer<S_SaveGoalCurrentValueResponse>() {

            @Override
            public void onChanged(S_SaveGoalCurrentValueResponse currentValueResponse) {
                // Null values are ignored; any other response reloads the first page with the
                // current switch setting.
                if (currentValueResponse != null) {
                    viewModel.loadChat(0, includeSystem);
                }
            }
        });

    }

    /**
     * Replaces the list with the first page. The switch row and grey line are shown once any chat
     * arrives and are not hidden again here; the users list is replaced only when the response has
     * users.
     */
    @SuppressLint("RestrictedApi")
    private void setData(S_ChatResponse chatResponse) {

        if (chatResponse != null) {
            hasMoreChat = chatResponse.isMore();

            if (chatResponse.getChatList() != null && !chatResponse.getChatList().isEmpty()) {
                binding.emptyStateContainer.setVisibility(View.GONE);
                binding.recycler.setVisibility(View.VISIBLE);

                chatList = chatResponse.getChatList();

                adapter.setData(chatResponse.getChatList());

                binding.switchIncludeContainer.setVisibility(View.VISIBLE);
                binding.greyLine.setVisibility(View.VISIBLE);
            } else {
                binding.emptyStateContainer.setVisibility(View.VISIBLE);
                binding.recycler.setVisibility(View.GONE);
            }

            if (chatResponse.getUsers() != null && !chatResponse.getUsers().isEmpty()) {
                binding.btnNewMessage.setVisibility(View.VISIBLE);
                usersList = chatResponse.getUsers();
            } else {
                binding.btnNewMessage.setVisibility(View.GONE);
            }
        } else {
            // A null response counts as a failed load: an error notice plus the empty state.
            Utils.showErrorCrouton(getActivity());
            binding.btnNewMessage.setVisibility(View.GONE);
            binding.recycler.setVisibility(View.GONE);
            binding.emptyStateContainer.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("RestrictedApi")
    private void loadMore(S_ChatResponse chatResponse) {
        // Cleared before the response is checked, so a failed or empty page still lets scrolling
        // request again while hasMoreChat allows.
        adapter.setLoading(false);

        if (chatResponse != null) {
            hasMoreChat = chatResponse.isMore();

            if (chatResponse.getChatList() != null && !chatResponse.getChatList().isEmpty()) {
                chatList.addAll(chatResponse.getChatList());

                adapter.setData(chatList);
            } else {
                // An empty page adds nothing, but the adapter is refreshed so the cleared loading
                // state shows.
                adapter.notifyDataSetChanged();
            }


            if (chatResponse.getUsers() != null && !chatResponse.getUsers().isEmpty()) {
                binding.btnNewMessage.setVisibility(View.VISIBLE);
                usersList = chatResponse.getUsers();
            } else {
                binding.btnNewMessage.setVisibility(View.GONE);
            }

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void initializeUi() {
        chatList = new ArrayList<>();
        usersList = new ArrayList<>();
        adapter = new Adapter_Chat();
        binding.recycler.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.recycler.setLayoutManager(layoutManager);
        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(1, Utils.dp(getContext(), 10), true);
        binding.recycler.addItemDecoration(gridSpacingItemDecoration);
        binding.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This item count is what loadMoreChat receives, so it grows with every appended
                // page.
                int page = layoutManager.getItemCount();

                // Request the next page once the list is scrolled close to its end
                if ((page <= (layoutManager.findLastVisibleItemPosition() + VISIBILITY_THRESHOLD) && !adapter.isLoading()) && hasMoreChat) {
                    adapter.setLoading(true);
                    // Set and refreshed before the request so the adapter can show the pending
                    // state at once.
                    adapter.notifyDataSetChanged();
                    viewModel.loadMoreChat(page, includeSystem);
                }
            }
        });

        binding.btnNewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNewMessageActivity();

            }
        });

        binding.tvInclude.setText(Utils.getMobileText("Include autogenerated posts"));
        // Checked to match includeSystem's initial true, and set before the listener below is
        // attached so it triggers no load.
        binding.swInclude.setChecked(true);

        binding.swInclude.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stored so later pages and every reload use the same filter; all three views are
                // hidden until the new response arrives.
                includeSystem = isChecked;
                viewModel.loadChat(0, isChecked);
                binding.btnNewMessage.setVisibility(View.GONE);
                binding.recycler.setVisibility(View.GONE);
                binding.emptyStateContainer.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Registered as a field initializer so registration happens while the fragment is being
     * created; only RESULT_OK reloads the first page.
     */
    ActivityResultLauncher requestOpenNewMessage = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                viewModel.loadChat(0, includeSystem);
            }
        }
    });

    private void openNewMessageActivity() {
        Intent newMessageIntent = new Intent(getActivity(), Activity_ChatNewMessage.class);
        Bundle bundle = new Bundle();
        // The goal id goes as a long under "goal_id" and the users from the latest response under
        // "users"; the list is empty if no response had users.
        bundle.putLong("goal_id", viewModel.getGoalId());
        newMessageIntent.putExtras(bundle);
        newMessageIntent.putExtra("users", usersList);
        requestOpenNewMessage.launch(newMessageIntent);

    }

}
