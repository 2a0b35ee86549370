/*
 * Shows one privacy sub-block as a list: a section header, then one choice row per setting. Each
 * row's current value is turned into a label through a value-to-label map. Tapping a row opens a
 * bottom sheet with the options, and the pick goes to the view model to be saved. After the save,
 * the view model sends a local broadcast. This activity's receiver catches it, updates the
 * matching setting in its own State and rebuilds the whole list. The State comes from the
 * launching intent and is kept across recreation through the saved-instance bundle.
 */
package core.schoox.settings.permission_list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.databinding.ActivityNewSettingsBinding;
import core.schoox.settings.Adapter_NewSettings;
import core.schoox.settings.BaseSettingsItem;
import core.schoox.settings.ChoiceSettingsItem;
import core.schoox.settings.SectionSettingsItem;
import core.schoox.settings.my_settings.S_SubBlock;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a section header (subBlock label + subtitle) followed by one
 * {@link ChoiceSettingsItem} per {@link S_SubBlock.Setting}. Tapping a
 * choice item opens a bottom sheet with the privacy options and saves
 * the selection via {@link ViewModel_PermissionList#savePrivacySetting}.
 */
public class Activity_PermissionList extends SchooxActivity
      implements BaseSettingsItem.ActionListener, Fragment_BottomSheetActions.BottomSheetListener {

   public static final String STATE = "state";
   public static final String INTENT_SETTING_UPDATED = "settingUpdated";

   /**
    * Everything the screen needs, passed in as a Serializable extra under STATE and saved again in
    * onSaveInstanceState. The receiver updates setting values in place in this object's sub-block,
    * so a recreated screen shows the values saved so far.
    */
   public static class State implements Serializable {

      private S_Academy academy;
      private String title;
      private String subtitle;
      private S_SubBlock subBlock;
      private boolean showFriendColumn;

      public S_Academy getAcademy() {
         return this.academy;
      }

      public S_SubBlock getSubBlock() {
         return this.subBlock;
      }

      public String getSubtitle() {
         return this.subtitle;
      }

      public String getTitle() {
         return this.title;
      }

      public boolean showFriendColumn() {
         return this.showFriendColumn;
      }

      public void setAcademy(S_Academy academy) {
         this.academy = academy;
      }

      public void setShowFriendColumn(boolean showFriendColumn) {
         this.showFriendColumn = showFriendColumn;
      }

      public void setSubBlock(S_SubBlock subBlock) {
         this.subBlock = subBlock;
      }

      public void setSubtitle(String subtitle) {
         this.subtitle = subtitle;
      }

      public void setTitle(String title) {
         this.title = title;
      }
   }

   private State state;
   private ViewModel_PermissionList viewModel;
   private Adapter_NewSettings adapter;
   private ActivityNewSettingsBinding binding;

   /**
    * Expects the "settingId" and "value" extras that the view model puts on its
    * INTENT_SETTING_UPDATED broadcast. Example: settingId 42 with value "4" sets setting 42 to "4"
    * and redraws its row as "Only me".
    */
   private BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         // A missing extra reads as 0, which matches no setting unless one really has id 0. In
         // that case only the refresh happens.
         long settingId = intent.getLongExtra("settingId", 0);
         String value = intent.getStringExtra("value");
         List<S_SubBlock.Setting> settings = state.getSubBlock().getSettings();
         for (int i = 0; i < settings.size(); i++) {
            if (settings.get(i).getId() == settingId) {
               settings.get(i).setValue(value);
               break;
            }
         }
         // The list is rebuilt from the updated State rather than changing one row.
         adapter.refresh(generateItems(state.getSubBlock()));
      }
   };

   /**
    * Row ids are the setting ids as strings. They come back later as the bottom-sheet action and
    * are parsed to a long when saving.
    */
   private List<BaseSettingsItem> generateItems(S_SubBlock subBlock) {
      List<BaseSettingsItem> items = new ArrayList<>();
      Map<String, String> choices = getChoices();
      // The header row takes the fixed id "-2", which keeps it apart from the rows keyed by
      // setting id.
      items.add(new SectionSettingsItem("-2",
            subBlock.getLabel(), state.getSubtitle(), this));

      for (S_SubBlock.Setting setting : subBlock.getSettings()) {
         // The displayed choice is the map label for the stored value. This is null when the value
         // has no entry, for example "3" while the Friends column is off.
         items.add(new ChoiceSettingsItem(
               String.valueOf(setting.getId()),
               setting.getLabel(),
               null,
               choices.get(setting.getValue()),
               choices,
               this));
      }
      return items;
   }

   /**
    * Returns the available privacy choices as a value→label map.
    * "Friends" is only included when the flag is true.
    */
   private Map<String, String> getChoices() {
      // The option order in the bottom sheet follows HashMap iteration over the keys, not the
      // order of these puts.
      Map<String, String> choices = new HashMap<>();
      choices.put("1", Utils.getMobileText("Everyone"));
      if (state.showFriendColumn()) {
         choices.put("3", Utils.getMobileText("Friends"));
      }
      choices.put("4", Utils.getMobileText("Only me"));
      return choices;
   }

   private void initUI() {
      this.adapter = new Adapter_NewSettings();
      // A vertical list that is not reversed, with vertical dividers.
      LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
      this.binding.settingsRecycleView.setLayoutManager(layoutManager);
      DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
      // The divider drawable is tinted with a fixed gray.
      Drawable dividerDrawable = Utils.colorDrawable(this, R.drawable.horizontal_divider, Color.parseColor("#cbced0"));
      divider.setDrawable(dividerDrawable);
      this.binding.settingsRecycleView.addItemDecoration(divider);
      this.binding.settingsRecycleView.setAdapter(this.adapter);
   }

   private void initViewModelBindings() {
      // The switchMap result subscribes to its input only while it has an active observer. Without
      // this observer, posted save requests never reach the network call and no update broadcast
      // is sent.
      this.viewModel.getSavePrivacySettingsLiveData().observe(this, new Observer<Boolean>() {
         @Override
         public void onChanged(Boolean saved) {
            // Observed only to keep the save pipeline active; the list is refreshed by the receiver.
         }
      });
   }

      // BaseSettingsItem.ActionListener

   @Override
   public void onItemSelected(BaseSettingsItem item) {
      Map<String, String> choices = getChoices();
      ArrayList<BottomSheetAction> actions = new ArrayList<>();
      for (String value : choices.keySet()) {
         actions.add(new BottomSheetAction(choices.get(value), value));
      }
      // The row's actionId, its setting id string, travels with the sheet. It comes back as the
      // action argument of onBottomSheetActionSelected.
      Fragment_BottomSheetActions fragment = Fragment_BottomSheetActions.newInstance(actions, item.actionId);
      show(fragment);
   }

      // BottomSheetListener

   @Override
   public void onBottomSheetActionSelected(String actionData, String action, Serializable args) {
      // actionData = selected value ("1", "3", or "4"); action = settingId (string)
      this.viewModel.savePrivacySetting(
            this.state.getAcademy().getAcademyID(),
            Long.parseLong(action),
            actionData);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A first launch reads State from the intent, and a recreated activity reads it from the
      // saved bundle. Either way the following steps assume a non-null State holding a sub-block.
      this.state = (State) (savedInstanceState == null
            ? this.getIntent().getSerializableExtra(STATE)
            : savedInstanceState.getSerializable(STATE));
      this.viewModel = new ViewModelProvider(this).get(ViewModel_PermissionList.class);
      if (!Utils.isTablet()) {
         // Phones are locked to portrait while tablets may rotate.
         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
      this.binding = DataBindingUtil.setContentView(this, R.layout.activity_new_settings);
      this.binding.setLifecycleOwner(this);
      this.initializeActionBar(this.state.getTitle());
      this.initUI();
      this.initViewModelBindings();
      // The first fill of the list happens only after initUI has created the adapter.
      this.adapter.refresh(this.generateItems(this.state.getSubBlock()));
      // Registered only after state and adapter are set, because the receiver uses both. onDestroy
      // removes it.
      LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, new IntentFilter(INTENT_SETTING_UPDATED));
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putSerializable(STATE, this.state);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
   }
}
