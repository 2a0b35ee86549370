/*
 * Shows the user's privacy settings for one academy as a list and routes taps on its items.
 * onCreate restores a State holding the academy and settings, either from the launching intent or
 * from the saved bundle, and asks the view model to load settings. Each settings update from the
 * view model is stored in State, and refresh rebuilds the adapter's items from it through
 * generateItems. onItemSelected sends taps to the landing page screen, the delete-account dialog
 * and request, password recovery questions, the anonymous toggle or a permission list for a
 * sub-block. A local broadcast updates one setting in place and triggers the same rebuild.
 */
package core.schoox.settings.my_settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.Utils_Home;
import core.schoox.databinding.ActivityNewSettingsBinding;
import core.schoox.settings.Activity_LandingPage;
import core.schoox.settings.Adapter_NewSettings;
import core.schoox.settings.BaseSettingsItem;
import core.schoox.settings.NewPageSettingsItem;
import core.schoox.settings.SectionSettingsItem;
import core.schoox.settings.SwitchSettingsItem;
import core.schoox.settings.my_settings.password_recovery_questions.Activity_PasswordRecoveryQuestions;
import core.schoox.settings.permission_list.Activity_PermissionList;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_FirebaseAnalytics;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Activity_MySettings extends SchooxActivity implements BaseSettingsItem.ActionListener, SchooxAlertDialogFragment.DialogActionListener {
    /**
     * Used both as the dialog's id and as its fragment tag; onDialogActionClicked switches on this
     * id to run the delete request.
     */
    private final static String DELETE_ACCOUNT_DIALOG = "deleteAccount";
    /**
     * Delay in milliseconds passed to Handler.postDelayed before the list is rebuilt.
     */
    private static final int REFRESH_TIME = 100;
    private ViewModel_MySettings viewModel;
    private ActivityNewSettingsBinding binding;
    /**
     * Key used for the State extra in the launching intent and for the saved instance bundle, so
     * both restore paths in onCreate read the same entry.
     */
    public static final String STATE = "state";

    private Adapter_NewSettings adapter;
    private ProgressBar loadingBar;
    private State state;

    /**
     * Reads settingId (0 when absent) and the new value, and overwrites that setting inside the
     * current state. The id must belong to a setting already in state, because findSetting returns
     * null otherwise and the result is used directly. The list is then rebuilt.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long settingId = intent.getLongExtra("settingId", 0);
            String value = intent.getStringExtra("value");
            S_SubBlock.Setting setting = findSetting(settingId);
            setting.setValue(value);
            refresh(REFRESH_TIME);
        }
    };


    /**
     * Compares ids as strings, so callers must pass the bare id with any "sub_block:" prefix
     * already removed. Returns the first matching block, or null when no sub-block matches.
     */
    private S_Block findBlockContainingSubBlock(String subBlockId) {

        for (S_Block block : state.getPrivacySettings().getBlocks()) {
            for (S_SubBlock subBlock : block.getSubBlocks()) {
                // Check if the subblock ID matches the one we are searching for
                if (String.valueOf(subBlock.getId()).equals(subBlockId)) {
                    return block;
                }
            }
        }
        return null;
    }


    /**
     * Searches every block, sub-block and setting in order and returns the first setting whose id
     * matches, or null when none does.
     */
    private S_SubBlock.Setting findSetting(long settingId) {
        for (S_Block block : state.getPrivacySettings().getBlocks()) {
            for (S_SubBlock subBlock : block.getSubBlocks()) {
                for (S_SubBlock.Setting setting : subBlock.getSettings()) {
                    if (setting.getId() == settingId)
                        return setting;
                }
            }
        }

        return null;
    }


    /**
     * Uses the same string comparison as findBlockContainingSubBlock, but returns the sub-block
     * itself instead of its parent.
     */
    private S_SubBlock findSubBlock(String subBlockId) {

        for (S_Block block : state.getPrivacySettings().getBlocks()) {
            for (S_SubBlock subBlock : block.getSubBlocks()) {
                // Check if the subblock ID matches the one we are searching for
                if (String.valueOf(subBlock.getId()).equals(subBlockId)) {
                    return subBlock;
                }
            }
        }

        return null;
    }


    /**
     * Generates the list of Setting items using a S_PrivacySettings object
     *
     * @param privacySettings The S PrivacySettings object that contains all the user's setting information
     * @return List of Setting Items
     */
    private List<BaseSettingsItem> generateItems(S_PrivacySettings privacySettings) {
        // Items come in a fixed order: the landing page section when there are several academies,
        // then a header plus one entry per sub-block for each block, then the dashboard section
        // when the settings ask for it.
        List<BaseSettingsItem> items = new ArrayList<>();

        // With two or more academies, this adds a header and a "6" entry. The header has a null
        // listener and shares the id "-2" with the dashboard header.
        if (Application_Schoox.getInstance().getAllAcademies().size() > 1) {
            items.add(new SectionSettingsItem("-2", Utils.getMobileText("Change Landing Page"), null, null));

            items.add(new NewPageSettingsItem("6", Utils.getMobileText("Choose your default academy"), null, this));
        }


        for (S_Block block : privacySettings.getBlocks()) {
            // A label such as "Profile: Who can see" gives the title "Profile" and the subtitle
            // "Who can see". A label with no colon gives a null subtitle, and text after a second
            // colon is dropped.
            String[] titleAndSubtitle = block.getLabel().split(":");
            for (int i = 0; i < titleAndSubtitle.length; i++) {
                titleAndSubtitle[i] = titleAndSubtitle[i].trim();
            }
            // The "block:" and "sub_block:" prefixes keep these ids apart from the fixed ids, and
            // onItemSelected strips "sub_block:" to find the sub-block again.
            items.add(new SectionSettingsItem("block:" + block.getId(), titleAndSubtitle[0], titleAndSubtitle.length > 1 ? titleAndSubtitle[1] : null, this));
            for (S_SubBlock subBlock : block.getSubBlocks()) {
                items.add(new NewPageSettingsItem("sub_block:" + subBlock.getId(), subBlock.getLabel(), null, this));
            }
        }

        if (privacySettings.hasDashboardVisibility()) {
            items.add(new SectionSettingsItem("-2", Utils.getMobileText("Dashboard visibility"), null, null));
            // The switch starts engaged when the settings report the user as anonymous; taps come
            // back to onItemSelected under id "13".
            items.add(new SwitchSettingsItem("13", Utils.getMobileText("Hide team member's name in dashboard rankings"), null, privacySettings.isAnonymous(), this));
        }

        return items;
    }

    private void initUI() {
        adapter = new Adapter_NewSettings();


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.settingsRecycleView.setLayoutManager(linearLayoutManager);
        // The network callbacks use this field, while the loading observer uses
        // binding.loadingBar.
        loadingBar = findViewById(R.id.loading_bar);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // The divider drawable is tinted with a fixed grey before it is used for each row
        // separator.
        Drawable horizontalDividerDrawable = Utils.colorDrawable(this, R.drawable.horizontal_divider, Color.parseColor("#cbced0"));
        itemDecoration.setDrawable(horizontalDividerDrawable);
        binding.settingsRecycleView.addItemDecoration(itemDecoration);

        binding.settingsRecycleView.setAdapter(adapter);
    }

    private void initViewModelBindings() {
        viewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // Null values are ignored so the bar keeps its current visibility.
                if (isLoading == null) return;
                // Animates the visibility change within the root layout.
                TransitionManager.beginDelayedTransition(binding.root);
                binding.loadingBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }
        });

        viewModel.getPrivacySettingsLiveData().observe(this, new Observer<S_PrivacySettings>() {
            @Override
            public void onChanged(S_PrivacySettings privacySettings) {
                if (privacySettings == null) return;
                // Stored in State so the value is written out in onSaveInstanceState and is what
                // refresh reads when it runs.
                state.setPrivacySettings(privacySettings);
                refresh(REFRESH_TIME);
            }
        });


        viewModel.getSaveAnonymousLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean engaged) {
                // Updates the stored anonymous flag before the rebuild so the switch item shows
                // the new state.
                state.getPrivacySettings().setIsAnonymous(engaged);
                refresh(REFRESH_TIME);
            }
        });

    }


    /**
     * The Handler uses the calling thread's looper, so this must be called on a looper thread. The
     * item list is built when the delayed task runs, not when it is scheduled, so it reads
     * whatever privacySettings holds at that point, and that must not be null.
     */
    private void refresh(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refresh(generateItems(state.privacySettings));
                    }
                });
            }
        }, delay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle params = new Bundle();
        params.putString("selected_screen", "my_settings");
        Utils_FirebaseAnalytics.sendFirebaseEvent("pathway_screen", params);


        // On first launch the State comes from the intent extra, and on recreation from the saved
        // bundle. Either way it must carry an academy, because its id is read below.
        state = (State) (savedInstanceState == null ? getIntent().getSerializableExtra(STATE) : savedInstanceState.getSerializable(STATE));
        viewModel = new ViewModelProvider(this).get(ViewModel_MySettings.class);
        // Phones are locked to portrait; tablets keep whatever orientation the system allows.
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The content view must be set before initUI, which looks up views and configures the
        // RecyclerView.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_settings);
        binding.setLifecycleOwner(this);

        initializeActionBar(Utils.getMobileText("My Privacy Settings"));

        initUI();
        initViewModelBindings();


        viewModel.getPrivacySetting(state.getAcademy().getAcademyID());


        // Registered here and unregistered in onDestroy, so updates from the permission list
        // arrive only while this activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(Activity_PermissionList.INTENT_SETTING_UPDATED));


    }

    /**
     * Shows an OK/Cancel dialog; the choice comes back through onDialogActionClicked with
     * DELETE_ACCOUNT_DIALOG as its id.
     */
    public void onDeleteAccountDialog() {
        String message = Utils.getMobileText("Delete your account? You'll permanently lose access to your account and all of its content. This can't be undone");
        SchooxAlertDialogFragment alertDialogFragment = new SchooxAlertDialogFragment.Builder()
                        .setId(DELETE_ACCOUNT_DIALOG)
                        .setMessage(message)
                        .setOk(Utils.getMobileText("OK"))
                        .setCancel(Utils.getMobileText("Cancel"))
                        .build();
        alertDialogFragment.show(getSupportFragmentManager(), DELETE_ACCOUNT_DIALOG);
    }

    /**
     * If the response contains a "success" key, the user is logged out, the login screen is
     * started and this activity finishes. If the key is missing, an error is shown. A null
     * response only hides the loading bar.
     */
    public void onDeleteAccountNetwork() {
        new Network_MySettings.DeleteUsersAccount(new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onWaitingFinished() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONObject response) {
                loadingBar.setVisibility(View.GONE);

                if (response != null) {
                    if (response.has("success")) {
                        Utils.logout(Activity_MySettings.this);
                        startActivity(Utils_Home.loginLogoutHandler.getLoginIntent(Activity_MySettings.this));
                        finish();

                    } else {
                        Utils.showErrorCrouton(Activity_MySettings.this);
                    }
                }
            }

            @Override
            public void onFail(String message) {
                Utils.showErrorCrouton(Activity_MySettings.this);
                loadingBar.setVisibility(View.GONE);
            }
        }).execute();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE, state);
    }

    @Override
    public void onDialogActionClicked(String id, boolean ok, Serializable data) {
        // Only OK clicks are handled; Cancel does nothing.
        if (ok) {
            switch (id) {
                case DELETE_ACCOUNT_DIALOG:
                    onDeleteAccountNetwork();
                    break;
            }
        }
    }


    @Override
    public void onItemSelected(BaseSettingsItem onItemSelected) {

        // Fixed ids are matched first; any id not listed falls to default and is treated as a
        // sub-block.
        switch (onItemSelected.actionId) {


            case "6":// change landing page
                Intent changeLandingPageAct = new Intent(this, Activity_LandingPage.class);
                startActivity(changeLandingPageAct);
                break;

            case "sub_block:100":
                // handle deleting of the account
                onDeleteAccountDialog();
                break;


            case "sub_block:98":
                Intent nextScreenIntent = new Intent(this, Activity_PasswordRecoveryQuestions.class);
                Bundle fromLoginBundle = new Bundle();
                fromLoginBundle.putBoolean("open_from_login", false);
                nextScreenIntent.putExtras(fromLoginBundle);
                startActivity(nextScreenIntent);
                break;

            case "13"://the hide switch change
                SwitchSettingsItem switchSettingsItem = (SwitchSettingsItem) onItemSelected;
                // Sends the opposite of the switch's current state: an engaged switch sends
                // "false" and a disengaged one sends "true".
                String anonymous = switchSettingsItem.engaged ? "false" : "true";
                viewModel.saveAnonymous(state.getAcademy().getAcademyID(), anonymous);
                break;


            default:// other items in the other blocks and sub blocks
                // Removes the "sub_block:" prefix, so for example "sub_block:42" becomes "42" for
                // the lookups below.
                String subBlockId = onItemSelected.actionId.replace("sub_block:", "");
                S_Block parentBlock = findBlockContainingSubBlock(subBlockId);
                // The title and subtitle come from the parent block's label, split and trimmed the
                // same way generateItems splits it.
                String[] titleAndSubtitle = parentBlock.getLabel().split(":");
                for (int i = 0; i < titleAndSubtitle.length; i++) {
                    titleAndSubtitle[i] = titleAndSubtitle[i].trim();
                }
                Activity_PermissionList.State permissionListState = new Activity_PermissionList.State();
                permissionListState.setAcademy(state.academy);
                permissionListState.setSubBlock(findSubBlock(subBlockId));
                permissionListState.setTitle(titleAndSubtitle[0]);
                permissionListState.setSubtitle(titleAndSubtitle.length > 1 ? titleAndSubtitle[1] : null);
                // The permission list gets the academy, the sub-block, its heading texts and
                // whether to show the friend column.
                permissionListState.setShowFriendColumn(state.privacySettings.showFriendColumn());

                Intent toPermissionList = new Intent(this, Activity_PermissionList.class);
                // This literal key matches the value of this class's STATE constant.
                toPermissionList.putExtra("state", permissionListState);
                startActivity(toPermissionList);
                break;

        }
    }


    /**
     * Serializable so it can be passed as an intent extra and saved in the instance bundle; its
     * academy and settings objects must be serializable too.
     */
    public static class State implements Serializable {
        private S_Academy academy;
        private S_PrivacySettings privacySettings;


        public S_Academy getAcademy() {
            return academy;
        }

        public S_PrivacySettings getPrivacySettings() {
            return privacySettings;
        }

        public void setAcademy(S_Academy academy) {
            this.academy = academy;
        }

        public void setPrivacySettings(S_PrivacySettings privacySettings) {
            this.privacySettings = privacySettings;
        }
    }

}
