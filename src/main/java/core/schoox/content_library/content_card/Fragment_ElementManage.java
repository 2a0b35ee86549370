/*
 * Builds the actions a user may take on a content library element and launches the screen or
 * request for the one tapped. It observes the element-details LiveData of the activity-scoped
 * ViewModel; each usable emission stores the element, rebuilds manageOptionsList from the
 * element's permission flags and binds it to the adapter. The adapter reports taps through
 * onManageOptionClicked, which dispatches on the id strings set in getManageOptions, so both must
 * use the same ids. Most actions send an analytics event and start an activity with the element's
 * id or fields as extras; saving to the personal library posts a network request instead.
 */
package core.schoox.content_library.content_card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.assignments.Activity_Assignments;
import core.schoox.content_library.Activity_EditExpirationDate;
import core.schoox.content_library.Activity_ElementEdit;
import core.schoox.content_library.Activity_Share;
import core.schoox.content_library.S_LibraryElement;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.GTM;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Fragment_ElementManage extends SchooxFragment implements Adapter_ElementManageOptions.ActionListener {

    public static Fragment_ElementManage newInstance() {
        return new Fragment_ElementManage();
    }

    private RecyclerView manageRecyclerView;
    private LinearLayoutManager manageLayoutManager;
    private Adapter_ElementManageOptions manageAdapter;
    private ProgressBar loadingBar;
    private ViewModel_ContentCard viewModel;
    private S_LibraryElement element;
    private S_Academy currentAcademy;
    /**
     * Refilled in place by getManageOptions; the adapter is given this same list object.
     */
    private ArrayList<S_ManageOption> manageOptionsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_ContentCard.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_element_manage, null);
        initializeUi(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.contentDetailsLiveData.observe(getViewLifecycleOwner(), this::setData);
    }

    /**
     * Needs element set, which setData does just before calling. The list is cleared first so
     * repeated emissions do not duplicate entries, then options are appended in a fixed order
     * (edit, save, share, add to academy, add to, expiration date), each only when its flag on the
     * element is true.
     */
    private void getManageOptions() {
        manageOptionsList.clear();
        if (element.isEditable()) {
            S_ManageOption option = new S_ManageOption();
            option.setId("edit");
            option.setTitle(Utils.getMobileText("Edit"));
            manageOptionsList.add(option);
        }
        if (element.isCanBeSavedInPersonalLibrary()) {
            S_ManageOption option = new S_ManageOption();
            option.setId("save");
            option.setTitle(Utils.getMobileText("Save in Personal Library"));
            manageOptionsList.add(option);
        }
        if (element.isCanBeSharedWithGroupsOrMembers()) {
            S_ManageOption option = new S_ManageOption();
            // Pick the share flow that matches whom the element may be shared with
            if (element.isCanBeSharedWithMembers() && element.isCanBeSharedWithGroups()) {
                option.setId("share");
            } else if (!element.isCanBeSharedWithGroups()) {
                if (element.isShareAdvanced()) {
                    option.setId("share_advanced");
                } else {
                    option.setId("share_standard");
                }
            } else if (!element.isCanBeSharedWithMembers()) {
                option.setId("share_with_groups");
            }
            // All share variants get the same title; only the id tells onManageOptionClicked which
            // flow to open.
            option.setTitle(Utils.getMobileText("Share…"));
            manageOptionsList.add(option);
        }
        if (element.isCanBeAddedToAcademy()) {
            S_ManageOption option = new S_ManageOption();
            option.setId("share_to_academy");
            option.setTitle(Utils.getMobileText("Add to Academy"));
            manageOptionsList.add(option);
        }
        if (element.isCanBeAddedTo()) {
            S_ManageOption option = new S_ManageOption();
            option.setId("add_to");
            option.setTitle(Utils.getMobileText("Add to…"));
            manageOptionsList.add(option);
        }
        if (element.isCanHaveExpirationDateEdited()) {
            S_ManageOption option = new S_ManageOption();
            option.setId("expiration_date");
            option.setTitle(Utils.getMobileText("Edit Expiration Date"));
            manageOptionsList.add(option);
        }
    }

    private void initializeUi(View v) {
        manageAdapter = new Adapter_ElementManageOptions(this);
        manageRecyclerView = v.findViewById(R.id.manage_recycler);
        loadingBar = v.findViewById(R.id.loading_bar);
    }

    /**
     * Mirrors the other content-card fragments: null hides both list and bar, loading only toggles
     * the bar, a status of -1000 hides the list and shows the message, and an id of 0 hides the
     * list silently. Only a loaded element with a non-zero id replaces element, refreshes
     * currentAcademy and rebuilds the options.
     */
    private void setData(S_LibraryElement data) {
        if (data == null) {
            manageRecyclerView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            return;
        }
        if (data.isLoading()) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
        // While loading, the list keeps its earlier visibility and options.
        if (data.isLoading()) return;
        if (data.getStatus() == -1000) {
            manageRecyclerView.setVisibility(View.GONE);
            Utils.showCrouton(getActivity(), data.getStatusMessage());
            return;
        }
        // An element id of 0 means there is nothing to manage, so no options are built and element
        // keeps its previous value.
        if (data.getId() == 0) {
            manageRecyclerView.setVisibility(View.GONE);
            return;
        }
        manageRecyclerView.setVisibility(View.VISIBLE);
        this.element = data;
        this.currentAcademy = Application_Schoox.getInstance().getCurrentAcademy();
        getManageOptions();
        // A fresh layout manager is set on every usable emission, replacing the previous one.
        manageLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        manageRecyclerView.setLayoutManager(manageLayoutManager);
        manageAdapter.setData(manageOptionsList);
        manageRecyclerView.setAdapter(manageAdapter);
    }

    @Override
    public void onManageOptionClicked(S_ManageOption option) {
        String id = option.getId();
        switch (id) {
            case "save": {
                saveInPersonal();
                break;
            }
            case "edit": {
                openEdit();
                break;
            }
            case "share_to_academy": {
                openAddToAcademy();
                break;
            }
            case "add_to": {
                openAddTo();
                break;
            }
            case "share": {
                openShareMenu();
                break;
            }
            case "share_advanced": {
                openShareAdvanced();
                break;
            }
            case "share_standard": {
                openStandardShare();
                break;
            }
            case "share_with_groups": {
                openShareWithGroups();
                break;
            }
            case "expiration_date": {
                openEditExpiration();
                break;
            }
        }
    }

    private void openAddTo() {
        Utils.sendGAAction(Application_Schoox.getInstance(), "content", "action", "add to");
        Intent i = new Intent(Application_Schoox.getInstance(), Activity_ElementAddTo.class);
        Bundle bundle = new Bundle();
        // Unlike the other actions, this reads the id from the ViewModel instead of the loaded
        // element.
        bundle.putInt("element_id", viewModel.getContentId());
        i.putExtras(bundle);
        startActivity(i);
    }

    private void openAddToAcademy() {
        Utils.sendGAAction(Application_Schoox.getInstance(), "content", "action", "share to academy");
        Intent i = new Intent(Application_Schoox.getInstance(), Activity_AddToAcademy.class);
        Bundle bundle = new Bundle();
        bundle.putInt("element_id", element.getId());
        i.putExtras(bundle);
        startActivity(i);
    }

    private void openEdit() {
        Utils.sendGAAction(Application_Schoox.getInstance(), "content", "action", "edit");
        Intent i = new Intent(Application_Schoox.getInstance(), Activity_ElementEdit.class);
        Bundle bundle = new Bundle();
        bundle.putInt("element_id", element.getId());
        bundle.putString("description", element.getDescription());
        bundle.putString("title", element.getTitle());
        bundle.putString("image", element.getImage());
        bundle.putSerializable("language", element.getLanguage());
        bundle.putStringArrayList("tags", element.getTags());
        i.putExtras(bundle);
        startActivity(i);
    }

    private void openEditExpiration() {
        Intent i =
                new Intent(Application_Schoox.getInstance(), Activity_EditExpirationDate.class);
        Bundle bundle = new Bundle();
        // An empty expiration date leaves the extra out entirely; otherwise the RFC 3339 value is
        // reformatted through Utils_DateTime before it is passed.
        if (!element.getExpirationDate().isEmpty()) {
            bundle.putString(Activity_EditExpirationDate.ARG_EXPIRATION_DATE,
                    Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(element.getExpirationDate()));
        }
        bundle.putBoolean(Activity_EditExpirationDate.ARG_DELETE_COURSE_FILES,
                element.isDeleteExpired());
        bundle.putInt(Activity_EditExpirationDate.ARG_ELEMENT_ID, element.getId());
        i.putExtras(bundle);
        startActivity(i);
    }

    private void openShareAdvanced() {
        // When Utils.sanitizeString returns null for the ViewModel's category, the share event is
        // tagged "Single Item"; otherwise it carries the category as returned by getCategory.
        if (Utils.sanitizeString(viewModel.getCategory()) == null) {
            GTM.sendElementEvent("resource_share", element, "Single Item");
        } else {
            GTM.sendElementEvent("resource_share", element, viewModel.getCategory());
        }
        Utils.sendGAAction(Application_Schoox.getInstance(), "content", "action", "share in schoox");
        Intent i = new Intent(Application_Schoox.getInstance(), Activity_Assignments.class);
        Bundle bundle = new Bundle();
        // The assignments screen receives the id as a long under "contentId", while the other
        // screens here get an int.
        bundle.putLong("contentId", element.getId());
        bundle.putString("type", "share");
        bundle.putString("action", "share_advanced");
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Sends no analytics event itself; it hands the whole element as a Serializable to the share
     * menu along with the category name, falling back to "Single Item" the same way as
     * openShareAdvanced.
     */
    private void openShareMenu() {
        String category;
        if (Utils.sanitizeString(viewModel.getCategory()) == null) {
            category = "Single Item";
        } else {
            category = viewModel.getCategory();
        }
        Intent i = new Intent(Application_Schoox.getInstance(), Activity_ElementShare.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("content", element);
        bundle.putString("category_name", category);
        i.putExtras(bundle);
        startActivity(i);
    }

    private void openShareWithGroups() {
        Utils.sendGAAction(Application_Schoox.getInstance(), "content", "action",
                "share with group in schoox");
        Intent i = new Intent(Application_Schoox.getInstance(), Activity_Assignments.class);
        Bundle bundle = new Bundle();
        bundle.putLong("contentId", element.getId());
        bundle.putString("type", "share");
        bundle.putString("action", "share_with_group");
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Same event tagging as openShareAdvanced, but opens Activity_Share as an academy standard
     * share, passing both the serialized element and its int id.
     */
    private void openStandardShare() {
        if (Utils.sanitizeString(viewModel.getCategory()) == null) {
            GTM.sendElementEvent("resource_share", element, "Single Item");
        } else {
            GTM.sendElementEvent("resource_share", element, viewModel.getCategory());
        }
        Utils.sendGAAction(Application_Schoox.getInstance(), "content", "action", "share in schoox");
        Intent i = new Intent(Application_Schoox.getInstance(), Activity_Share.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("element", element);
        bundle.putInt("elementId", element.getId());
        bundle.putInt("share_type", Activity_Share.TYPE_ACADEMY_STANDARD_SHARE);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * The endpoint is chosen by getFileSize: a null size posts a bookmark with thumbnail and url
     * to tools/bookmark/save.php, while any size posts the library id to uploader/ajax/save.php.
     * The two forms also differ in libOn, "on" versus "true". The request map carries the full
     * endpoint under "url" and the form fields under "params".
     */
    private void saveInPersonal() {
        Utils.sendGAAction(Application_Schoox.getInstance(), "content", "action", "save");
        String title = element.getTitle();
        String desc = element.getDescription();
        HashMap<String, Object> params = new HashMap<>();
        String url;
        HashMap<String, String> data = new HashMap<>();
        if (element.getFileSize() == null) {
            url = Utils.proxyDomain + "tools/bookmark/save.php";
            data.put("title", title);
            data.put("description", desc);
            data.put("privacy", "on");
            data.put("thumb", element.getImage());
            data.put("url", element.getUrl());
            data.put("libOn", "on");
        } else {
            url = Utils.proxyDomain + "uploader/ajax/save.php";
            data.put("title", title);
            data.put("description", desc);
            data.put("privacy", "on");
            data.put("library_id", String.valueOf(element.getId()));
            data.put("libOn", "true");
        }
        params.put("url", url);
        params.put("params", data);

        saveInPersonalCall(params);
    }

    /**
     * The shared loadingBar is shown while the request waits and hidden when it finishes,
     * overriding whatever setData last set. A failure shows a generic error message.
     */
    private void saveInPersonalCall(HashMap<String, Object> params) {
        new Network_ContentCard.SaveInPersonal(params, new Utils_Network.NetworkResponse() {
            @Override
            public void onFail(String err) {
                Utils.showErrorCrouton(getActivity());
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A response lacking "saved", or with it false, shows nothing to the user.
                if (response.has("saved") && response.optBoolean("saved", false)) {
                    Utils.showCrouton(getActivity(),
                            Utils.getMobileText("Item has been saved in your Personal Library"));
                }
            }

            @Override
            public void onWaiting() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onWaitingFinished() {
                loadingBar.setVisibility(View.GONE);
            }
        }).execute();
    }
}
