/*
 * Shows a form that creates a group or edits one and posts it to the groups service. onCreateView
 * reads the mode and group id from the arguments. In edit mode it disables saving and fetches the
 * group's card, and onGroupCardReceived fills the fields and enables saving again. save checks the
 * title, builds a JSON body and starts SaveGroup, whose onPostExecute re-enables the button on
 * failure or passes the returned group to the host's listener. cardLoaded is kept across
 * recreation, so a form that was already filled is not fetched again.
 */
package core.schoox.groups;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The form that creates a group or edits one: title, description and whether the group is
 * public. An edit first loads the group's card to fill the form. Saving posts the form and hands
 * the group the server sends back to the host's OnEditListener.
 */
public class Fragment_Edit extends Fragment implements Network_Groups.OnNetworkGroupCardListener {

    private static final String IS_CREATE = "isCreate";
    private static final String GROUP_ID = "groupId";
    /**
     * Saved-state key that tells a recreated form its card was already loaded.
     */
    private static final String CARD_LOADED = "cardLoaded";

    /**
     * Implemented by the host activity; it is the only way a saved group leaves this form.
     */
    public interface OnEditListener {
        void onNewGroup(S_Group group);
    }

    private boolean isCreate;
    private int groupId;
    private boolean cardLoaded;
    private OnEditListener listener;

    private EditText etTitle;
    private EditText etDescription;
    private Switch switchPublic;
    private Button btnSave;
    private ProgressBar loadingBar;

    /**
     * Edit mode needs the id of an existing group; in create mode the id is never sent.
     */
    public static Fragment_Edit newInstance(boolean isCreate, int groupId) {
        Fragment_Edit fragment = new Fragment_Edit();
        Bundle args = new Bundle();
        args.putBoolean(IS_CREATE, isCreate);
        args.putInt(GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null, and saved groups are
        // then reported nowhere.
        if (context instanceof OnEditListener) {
            listener = (OnEditListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a save finishing after detach does not call into the old host.
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(CARD_LOADED, cardLoaded);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_group, container, false);
        // Without arguments the form opens in create mode with group id 0.
        isCreate = getArguments() == null || getArguments().getBoolean(IS_CREATE, true);
        groupId = getArguments() == null ? 0 : getArguments().getInt(GROUP_ID, 0);

        etTitle = v.findViewById(R.id.et_group_title);
        etDescription = v.findViewById(R.id.et_group_description);
        switchPublic = v.findViewById(R.id.switch_public);
        btnSave = v.findViewById(R.id.btn_save);
        loadingBar = v.findViewById(R.id.loading_bar);

        etTitle.setHint(Utils.getMobileText("Title"));
        etDescription.setHint(Utils.getMobileText("Description"));
        switchPublic.setText(Utils.getMobileText("Public group"));
        btnSave.setText(isCreate ? Utils.getMobileText("Create") : Utils.getMobileText("Save"));
        btnSave.setOnClickListener(view -> save());

        // A new group starts public; an edit waits for the group's card before the form can be
        // saved.
        cardLoaded = savedInstanceState != null && savedInstanceState.getBoolean(CARD_LOADED, false);
        if (isCreate || cardLoaded) {
            // Only a first creation sets the switch; on a recreated create form the switch is left
            // as Android restored it.
            if (isCreate && savedInstanceState == null) switchPublic.setChecked(true);
            loadingBar.setVisibility(View.GONE);
        } else {
            btnSave.setEnabled(false);
            loadingBar.setVisibility(View.VISIBLE);
            // The fragment is its own listener, so the card arrives in onGroupCardReceived.
            new Network_Groups.GetGroupCard(getActivity(), this, groupId).execute();
        }
        return v;
    }

    @Override
    public void onGroupCardReceived(S_Group group) {
        // The card can arrive after the fragment was removed, and then its views must not be
        // touched.
        if (!isAdded()) return;
        cardLoaded = true;
        loadingBar.setVisibility(View.GONE);
        btnSave.setEnabled(true);
        S_GroupData data = group.getGroupData();
        etTitle.setText(data.getTitle());
        etDescription.setText(data.getDescription());
        switchPublic.setChecked(data.isPublic());
    }

    @Override
    public void onJoinResponseReceived(boolean success, int option, S_GroupData groupData) {
        // This form never joins a group.
    }

    /**
     * A group needs a title; the description may stay empty.
     */
    private void save() {
        // The title is trimmed first, so a title of only spaces counts as empty and stops the save
        // with an error on the field.
        String title = etTitle.getText().toString().trim();
        if (title.isEmpty()) {
            etTitle.setError(Utils.getMobileText("Please add a title"));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("description", etDescription.getText().toString().trim());
            json.put("isPublic", switchPublic.isChecked());
            // The group is saved under the academy currently selected in the app, not under one
            // taken from the arguments.
            json.put("academyId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
            // Only edits carry the group id.
            if (!isCreate) {
                json.put("id", groupId);
            }
        } catch (JSONException e) {
            Utils.log(e);
            return;
        }
        // Disabled while the request runs, so a second tap cannot post the form twice; SaveGroup
        // enables it again only on failure.
        btnSave.setEnabled(false);
        loadingBar.setVisibility(View.VISIBLE);
        new SaveGroup(json.toString()).execute();
    }

    /**
     * Posts the form and reads back the saved group's card. A null or unreadable answer leaves
     * the form as it was, with the save button enabled again.
     */
    private class SaveGroup extends AsyncTask<Void, Void, S_Group> {
        private final String body;

        SaveGroup(String body) {
            this.body = body;
        }

        @Override
        protected S_Group doInBackground(Void... voids) {
            // isCreate picks the action, for example "create_group" for a new group and
            // "edit_group" otherwise.
            String url = Utils.proxyDomain + "mobile/groups.php?action=" + (isCreate ? "create_group" : "edit_group");
            String response = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_JSON, null, body, true);
            if (response == null) return null;
            try {
                return S_Group.fromJSON(new JSONObject(response));
            } catch (Exception e) {
                Utils.log(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(S_Group group) {
            // The fragment may be gone by the time the post returns, and its views must not be
            // touched.
            if (!isAdded()) return;
            loadingBar.setVisibility(View.GONE);
            if (group == null) {
                btnSave.setEnabled(true);
                Utils.showErrorCrouton(getActivity());
                return;
            }
            // On success the button stays disabled and the loading bar hidden; what happens next
            // is left to the host.
            if (listener != null) {
                listener.onNewGroup(group);
            }
        }
    }
}
