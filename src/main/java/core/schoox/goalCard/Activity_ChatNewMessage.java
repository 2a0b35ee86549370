/*
 * Lets the user write a message about one goal and send it to one recipient chosen from a list of
 * users. The users and goal id come from the intent on first launch and from the saved state after
 * recreation. The first user is preselected, and later picks from the adapter replace the
 * recipient. Sending disables the button and calls the view model; a non-null message from
 * messageLiveData ends the screen with RESULT_OK, while null shows an error and leaves the screen
 * open.
 */
package core.schoox.goalCard;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import core.schoox.R;
import core.schoox.databinding.ActivityChatNewMessageBinding;
import core.schoox.goalListing.S_UserGoal;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Activity_ChatNewMessage extends SchooxActivity implements Adapter_ChatNewMessage.ActionListener{

    private ArrayList<S_UserGoal> usersList;
    private S_UserGoal selectedUser;

    private ActivityChatNewMessageBinding binding;
    private ViewModel_GoalCard viewModel;
    private Adapter_ChatNewMessage adapter;

    private long goalId;

    public static final int REQUEST_OPEN_NEW_MESSAGE = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_chat_new_message);
        // Scoped to this activity, so the view model and its pending send survive a configuration
        // change.
        viewModel = new ViewModelProvider(this).get(ViewModel_GoalCard.class);

        initializeActionBar(Utils.getMobileText("New Message"));
        addXButton();

        usersList = new ArrayList<>();

        if(savedInstanceState == null) {
            usersList = (ArrayList<S_UserGoal>) getIntent().getSerializableExtra("users");
            goalId = getIntent().getExtras().getLong("goal_id", 0);
        } else {
            usersList = (ArrayList<S_UserGoal>) savedInstanceState.getSerializable("users");
            goalId = savedInstanceState.getLong("goal_id", 0);
        }

        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);

        viewModel.getMessageLiveData().observe(this, new Observer<S_Chat>() {
            @Override
            public void onChanged(S_Chat message) {
                // Re-enabled whether the send worked or failed, so the user can retry after an
                // error.
                binding.sendButton.setEnabled(true);
                if (message != null) {
                    //response ok, return to update

                    Intent data = new Intent();
                    // The result carries no data; callers can rely only on the RESULT_OK code.
                    Bundle extras = new Bundle();

                    data.putExtras(extras);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    Utils.showErrorCrouton(Activity_ChatNewMessage.this);
                }
            }
        });

        initializeUi();
    }

    private void initializeUi(){
        adapter = new Adapter_ChatNewMessage(this);

        // Stays disabled until the text watcher sees at least one character.
        binding.sendButton.setEnabled(false);
        binding.messageEditText.setHint(Utils.getMobileText("Type Message here…"));

        binding.recycler.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.recycler.setLayoutManager(linearLayoutManager);

        // With an empty list no recipient is set, so a tap on send is ignored because selectedUser
        // stays null.
        if(!usersList.isEmpty()){
            selectedUser = usersList.get(0);
            adapter.setSelectedItem(selectedUser);
            adapter.setData(usersList);
        }

        binding.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = binding.messageEditText.getText().toString();
                // Only exactly empty text, or a send with no recipient, is ignored. Whitespace-only text is still sent.
                if(!"".equalsIgnoreCase(message) && selectedUser != null) {
                    // Disabled until messageLiveData answers, which blocks repeated sends from
                    // quick taps.
                    binding.sendButton.setEnabled(false);
                    viewModel.sendMessage(goalId, message, selectedUser.getId());
                }
            }
        });

        binding.messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables the button, including whitespace only.
                if (s.length() > 0)
                    binding.sendButton.setEnabled(true);
                else
                    binding.sendButton.setEnabled(false);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the list and goal id lets onCreate restore them after recreation.
        outState.putSerializable("users", usersList);
        outState.putLong("goal_id", goalId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onUserSelected(S_UserGoal item) {
        // Later sends go to this user; the preselected first user is only a default.
        selectedUser = item;
    }
}
