/*
 * Runs the content library home screen: a RecyclerView of sections fed by ViewModel_ContentHome,
 * plus a search box, an upload-status header and a terms-acceptance panel. onCreate restores State
 * from saved state or arguments and gets the view model. onCreateView builds the views in initUI.
 * onViewCreated then registers the LiveData observers in init, and those observers touch the
 * views, so this order must hold. onResume asks for sections, and each answer is stored in State
 * and pushed into Adapter_Section. Navigation goes to the parent Fragment_ContentController, while
 * menu and upload-page actions go through the parent listener captured in onAttach.
 */
package core.schoox.content_library.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.content_library.Adapter_Elements;
import core.schoox.content_library.ChildContent;
import core.schoox.content_library.Fragment_Categories;
import core.schoox.content_library.Fragment_Content;
import core.schoox.content_library.Fragment_ContentController;
import core.schoox.content_library.Network_ContentLibrary;
import core.schoox.content_library.S_CategoryBlock;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.content_library.S_LibraryElement;
import core.schoox.content_library.content_card.Activity_ElementCard;
import core.schoox.players.WebsiteViewLollipop;
import core.schoox.utils.GTM;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Receives category selections from the side panel, child-category actions, the accept-terms
 * network result and header events from the element adapter.
 */
public class Fragment_ContentHome extends SchooxFragment implements
        Fragment_Categories.SideCategoriesListener, Adapter_ChildCategory.ActionListener,
        Network_ContentLibrary.OnAcceptTermListener, Adapter_Elements.OnAdapterElementsHeaderInteraction, ChildContent {

    /**
     * Only ALL_CONTENT_ID and NO_PARENT_ID are referenced in this class; they build the category
     * that the search box opens.
     */
    public static final int PROMOTED = -8;
    public static final int PENDING = -6;
    public static final int RECENTLY_SEEN_ID = -5;
    public static final int POPULAR_ID = -4;
    public static final int FAVORITES_ID = -3;
    public static final int ALL_CONTENT_ID = 0;
    public static final int NO_PARENT_ID = -1;
    /**
     * The same key is written by newInstance into the arguments and by onSaveInstanceState, so
     * onCreate can read State from either bundle.
     */
    public static final String STATE = "state";
    private static final String DIALOG_ELEMENT_OPTIONS_TAG = "Dialog_ElementOptions";
    /**
     * Category id that onCategorySelected routes back to openContentHome and that setBlocks strips
     * from the block shown on this screen.
     */
    private static final int HOME_PAGE_CATEGORY_ID = -1000;
    /**
     * Milliseconds of typing pause before a search opens the content list.
     */
    private static final int KEYBOARD_SEARCH_DELAY = 1000;
    private ViewModel_ContentHome viewModel;
    private Fragment_Content.ParentControllerInteraction listener;
    private Handler threadHandler;
    private EditText searchField;
    private RecyclerView list;
    private Adapter_Section adapterSection;
    private ProgressBar loadingBar;
    private LoadMoreListView uploadHeader;
    /**
     * Upload counters set by setUploadStatus and returned through getCompleted and getProcessing;
     * processing is uploading plus queued.
     */
    private int completed;
    private int processing;
    private RelativeLayout termsContainer;
    private Button emptyStateButton;
    private State state;
    private TextView termsText, termsLink;
    private boolean readTerms;
    /**
     * Holds the running accept-terms task so onDetach can cancel it.
     */
    private AsyncTask currentTask;

    @Override
    public void onCategorySelected(S_CategoryBlock block, S_LibraryCategory category, int viewId) {
        // The home-page entry reopens this screen through openContentHome; every other category
        // opens a content list with an empty search string.
        if (category.getId() == HOME_PAGE_CATEGORY_ID) {
            ((Fragment_ContentController) getParentFragment()).openContentHome(viewId, null);
        } else {
            ((Fragment_ContentController) getParentFragment()).openContentList(block, category, "", false);
        }
    }

    @Override
    public void onCategorySelected(S_LibraryCategory category) {
        ((Fragment_ContentController) getParentFragment()).openContentList(null, category, "", false);
    }

    private void downloadExternal(S_LibraryElement element) {
        // Sends the analytics event before the download starts, tagged with the "Starting Page"
        // screen name.
        GTM.sendElementEvent("resource_download", element, "Starting Page");
        Utils.downloadExternal(getContext(), element.getDownloadUrl(), element.getTitle(), element.getFileExtension(), true);
    }

    private void init() {
        viewModel.getEmptyStateLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isEmpty) {
                // Null values are ignored, so LiveData with no value yet changes nothing.
                if (isEmpty == null) return;
                emptyStateButton.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
                // An empty result hides the list; a non-empty one leaves its visibility alone,
                // because only the sections observer makes it visible.
                list.setVisibility(isEmpty ? View.INVISIBLE : list.getVisibility());
            }
        });
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) return;
                Utils.showCrouton(getSchooxActivity(), errorMessage);
            }
        });
        viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading == null) return;
                loadingBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
                // The menu shows only when not loading and the terms panel is GONE; for example,
                // loading=false with the terms panel visible still gives showMenu(false).
                listener.showMenu(!(isLoading || termsContainer.getVisibility() != View.GONE));
                list.setVisibility(isLoading ? View.INVISIBLE : list.getVisibility());
            }
        });
        viewModel.getToggleFavoriteLiveData().observe(getViewLifecycleOwner(), new Observer<S_ToggleFavoriteResponse>() {
            @Override
            public void onChanged(S_ToggleFavoriteResponse response) {
                if (response == null) return;
                // After the server answers a favorite toggle, sections are fetched again with
                // true, replacing the local change that onToggleFavorite already made.
                viewModel.fetchSections(state.getAcademyId(), true);
            }
        });
        viewModel.getSectionsLiveData().observe(getViewLifecycleOwner(), new Observer<S_ContentHomeResponse>() {
            @Override
            public void onChanged(S_ContentHomeResponse response) {
                if (response == null) return;
                S_ContentHomeResponse.Restrict restriction = response.getData().getRestrict();
                // A missing restriction counts as unrestricted. Only an explicit restrict flag
                // swaps the sections for the terms panel.
                if (restriction == null || !restriction.isRestrict()) {
                    listener.showMenu(true);
                    state.setSections(response.getData().getSections());
                    adapterSection.refresh(state.getSections(), state.getCategoryBlock());
                    list.setVisibility(View.VISIBLE);
                } else {
                    // showTerms calls isEmpty on both strings when the flag is true, so the
                    // response must carry a non-null message and link here.
                    showTerms(restriction.isRestrict(), restriction.getMessage(), restriction.getLink());
                    listener.showMenu(false);
                }
            }
        });
    }

    private void initUI(View vi) {
        uploadHeader = vi.findViewById(R.id.upload_header_load_more_list_view);
        // The upload header starts with an empty element list; setUploadStatus later refreshes and
        // reveals it.
        uploadHeader.setAdapter(new Adapter_Elements(getActivity(), 0, new ArrayList<S_LibraryElement>(), false, this));
        list = vi.findViewById(R.id.list);
        loadingBar = vi.findViewById(R.id.loading_bar);
        searchField = vi.findViewById(R.id.search);
        emptyStateButton = vi.findViewById(R.id.empty_state_button);
        emptyStateButton.setText(Utils.getMobileText("No items to show"));
        adapterSection = new Adapter_Section(this);
        list.setAdapter(adapterSection);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Draws whatever sections State already holds, for example after a restore, before the
        // fetch in onResume returns.
        adapterSection.refresh(state.getSections(), state.getCategoryBlock());
        // Created on the thread running onCreateView, so delayed search runnables run there too.
        threadHandler = new Handler();
        searchField.setVisibility(View.GONE);
        searchField.setHint(Utils.getMobileText("Search all content"));

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Each keystroke cancels any pending search, so only the last edit within the
                // delay triggers one.
                threadHandler.removeCallbacksAndMessages(null);

                // Fewer than three characters never starts a search, and the cancel above has
                // already dropped any earlier pending one.
                if (s.length() < 3)
                    return;
                // Typing "abc" and then "abcd" within 1000 ms opens a single list, searching
                // "abcd" under a synthetic All Content category.
                threadHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                S_LibraryCategory category = new S_LibraryCategory();
                                category.setId(ALL_CONTENT_ID);
                                category.setParentId(NO_PARENT_ID);
                                category.setName(Utils.getMobileText("All Content"));
                                ((Fragment_ContentController) getParentFragment()).openContentList(null, category, s.toString(), false);
                            }
                        }, KEYBOARD_SEARCH_DELAY);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        termsContainer = vi.findViewById(R.id.terms_container);
        termsText = vi.findViewById(R.id.terms_message);
        termsLink = vi.findViewById(R.id.terms_link);
        termsLink.setText(Utils.getMobileText("Read Terms"));
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is stored as the view's tag by showTerms, so an empty or unset tag does
                // nothing.
                String link = (String) view.getTag();
                if (link != null && link.length() != 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    // Starting the view intent can throw, for example ActivityNotFoundException
                    // when nothing handles the URI; the exception is logged instead of crashing.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Utils.log(e);
                    }
                }
            }
        });
        Button accept = vi.findViewById(R.id.terms_accept);
        accept.setText(Utils.getMobileText("Accept"));
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result comes back through onAcceptTermsResult.
                currentTask = new Network_ContentLibrary.AcceptTerms(Fragment_ContentHome.this).execute();
            }
        });
        // The terms panel starts hidden until a restricted sections response asks for it.
        showTerms(false, null, null);
    }

    /**
     * The State travels as a Serializable argument, so it must stay serializable together with its
     * sections and category block.
     */
    public static Fragment_ContentHome newInstance(State state) {
        Fragment_ContentHome fragment = new Fragment_ContentHome();

        Bundle bundle = new Bundle();
        bundle.putSerializable(STATE, state);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void parseBundle(Bundle bundle) {
        // A bundle without the key leaves state null, and later calls such as onResume dereference
        // it.
        state = (State) bundle.getSerializable(STATE);
    }

    @Override
    public void enhanceBlocks(List<S_CategoryBlock> blocks) {

    }

    @Override
    public String getCategoriesType() {
        // Category type reported to the side categories component for this screen.
        return "library";
    }

    @Override
    public int getCompleted() {
        return completed;
    }

    @Override
    public int getProcessing() {
        return processing;
    }

    @Override
    public void onAcceptTermsResult(String result) {
        try {
            // A non-null result counts as acceptance: the panel hides and sections are fetched
            // again with true. A null result or any exception shows a generic error.
            if (result != null) {
                showTerms(false, null, null);
                viewModel.fetchSections(state.getAcademyId(), true);
            } else {
                Utils.showErrorCrouton(getActivity());
            }
        } catch (Exception e) {
            Utils.showErrorCrouton(getActivity());
        }
    }

    @Override
    public void onApproveReject(S_LibraryElement element, boolean isApproved) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the parent implements the interface, yet several methods
        // call it without a null check, so the parent must implement it.
        if (getParentFragment() instanceof Fragment_Content.ParentControllerInteraction) {
            listener = (Fragment_Content.ParentControllerInteraction) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the original arguments, so changes made to State at
        // runtime survive recreation.
        parseBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
        // Scoped to this fragment, so the view model and its LiveData survive view recreation.
        viewModel = new ViewModelProvider(this).get(ViewModel_ContentHome.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_content_home, null);
        initUI(vi);
        return vi;
    }

    @Override
    public void onDelete(S_LibraryElement mElement) {

    }

    @Override
    public void onDeletePermanently(S_LibraryElement element) {

    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            if (currentTask != null) {
                currentTask.cancel(true);
            }
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    @Override
    public void onElementPressed(int position) {
    }

    @Override
    public void onFavoriteToggle(S_LibraryElement e) {

    }

    @Override
    public void onHeaderPressed() {
        listener.openUploadingPage();
    }

    @Override
    public void onOpenContent(S_LibraryElement mElement) {
        Activity activity = getActivity();
        // Non-playable elements only show a "Cannot view this item" message.
        if (mElement.isPlayable()) {
            GTM.sendElementEvent("resource_view", mElement, "Starting Page");
            String resource = mElement.getUrl();
            Bundle bundle = new Bundle();
            boolean fullBrightness = false;
            // Full brightness is turned on when the sprite contains "photo", or when the provider
            // name contains both "procedure" and "image", ignoring case; "Procedure Image"
            // qualifies.
            if (mElement.getSprite() != null && mElement.getSprite().toLowerCase().contains("photo"))
                fullBrightness = true;
            if (mElement.getProviderName() != null && mElement.getProviderName().toLowerCase().contains("procedure") && mElement.getProviderName().toLowerCase().contains("image"))
                fullBrightness = true;
            String fromUrl = "http://embed.ted.com/talks/";
            String toUrl = "https://embed.ted.com/talks/";
            // Any https embed.ted.com talks prefix in the URL is rewritten to its http form before
            // it goes into the player extras.
            resource = resource.replace(toUrl, fromUrl);
            bundle.putBoolean("fullBrightness", fullBrightness);
            bundle.putBoolean("wall", true);
            bundle.putString("nolecture", Utils.getMobileText("Library"));
            bundle.putString("sendGA", "content");
            bundle.putString("url", resource);
            Intent i = new Intent(activity, WebsiteViewLollipop.class);
            i.putExtras(bundle);
            activity.startActivity(i);
        } else {
            Utils.showCrouton(activity, Utils.getMobileText("Cannot view this item"));
        }
    }

    @Override
    public void onOpenContentCard(int elementId) {
        // The card screen gets only the element id, with "Library Home" as the category label.
        Intent intent = new Intent(getActivity(), Activity_ElementCard.class);
        intent.putExtra("element_id", elementId);
        intent.putExtra("current_category", "Library Home");
        startActivity(intent);
    }

    @Override
    public void onOpenMore(S_ContentHomeSection section) {
        // A section's "more" action is turned into a synthetic top-level category with the
        // section's id and title, so the normal list screen can show it.
        S_LibraryCategory category = new S_LibraryCategory();
        category.setId(section.getId());
        category.setParentId(NO_PARENT_ID);
        category.setName(section.getTitle());
        ((Fragment_ContentController) getParentFragment()).openContentList(null, category, "", false);
    }

    @Override
    public void onPlayablePressed(int position) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume with false, whereas the favorite and terms paths pass true.
        viewModel.fetchSections(state.getAcademyId(), false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE, state);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hidden on each start; setUploadStatus shows it again only when there is upload activity.
        uploadHeader.setVisibility(View.GONE);
    }

    @Override
    public void onTagSelected(String tag) {
    }

    @Override
    public void onToggleFavorite(boolean makeFavorite, long elementId) {
        // The server request goes out first, and the local copy is then updated so the UI reflects
        // the change before the response arrives.
        viewModel.toggleFavorite(state.getAcademyId(), elementId, makeFavorite);

        // Every section is scanned because one element can appear in several sections; each
        // matching copy is updated and sends its own favorite event.
        for (S_ContentHomeSection section : state.getSections()) {
            for (S_LibraryElement element : section.getList()) {
                if (element.getId() == elementId) {
                    element.setFavorite(makeFavorite);
                    if (makeFavorite) {
                        GTM.sendElementEvent("resource_favorite", element, "Library Home");
                    }
                }
            }
        }

        adapterSection.refresh(state.getSections(), state.getCategoryBlock());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();

    }

    @Override
    public void setBlocks(List<S_CategoryBlock> blocks) {
        // Only the first block is used, and it is cloned so that removing the home-page entry does
        // not change the block the caller passed in.
        state.setCategoryBlock((S_CategoryBlock) blocks.get(0).clone());
        ArrayList<S_LibraryCategory> categories = state.getCategoryBlock().getCategories();
        // The category list is copied into a new ArrayList, so the removal below affects only the
        // clone.
        ArrayList<S_LibraryCategory> cloneCategories = new ArrayList<>(categories.subList(0, categories.size()));
        for (S_LibraryCategory cloneCategory : cloneCategories) {
            if (cloneCategory.getId() == HOME_PAGE_CATEGORY_ID) {
                cloneCategories.remove(cloneCategory);
                // Stopping right after removal keeps the for-each loop from continuing over the
                // list it just changed.
                break;
            }
        }
        state.getCategoryBlock().setCategories(cloneCategories);
        adapterSection.refresh(state.getSections(), state.getCategoryBlock());
    }

    @Override
    public void setUploadStatus(int completed, int uploading, int queued) {
        this.completed = completed;
        // With completed=1, uploading=0 and queued=2, processing becomes 2, the total 3 is above
        // zero, and the header is shown.
        this.processing = uploading + queued;
        if (processing + completed > 0) {
            ((Adapter_Elements) ((HeaderViewListAdapter) uploadHeader.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
            uploadHeader.onLoadMoreComplete();
            uploadHeader.setVisibility(View.VISIBLE);
        } else {
            uploadHeader.setVisibility(View.GONE);
        }
    }

    public void showTerms(boolean should, String message, String link) {
        // When should is true, message and link must be non-null; an empty string hides the
        // matching text or link view.
        readTerms = should;
        if (readTerms) {
            if (message.isEmpty()) {
                termsText.setVisibility(View.GONE);
            } else {
                termsText.setVisibility(View.VISIBLE);
                termsText.setText(message);
            }

            if (link.isEmpty()) {
                termsLink.setVisibility(View.GONE);
            } else {
                termsLink.setVisibility(View.VISIBLE);
                termsLink.setTag(link);
            }
            termsContainer.setVisibility(View.VISIBLE);
            // Hiding the panel does not restore the menu or the empty-state button here; the
            // sections and loading observers do that.
            listener.showMenu(false);
            emptyStateButton.setVisibility(View.GONE);
        } else {
            termsContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Screen state kept across recreation through the fragment bundle: academy, group, last
     * action, loaded sections and the side category block.
     */
    public static class State implements Serializable {
        private long academyId;
        private int groupId;
        private String lastAction;
        /**
         * Both defaults are non-null, so initUI and onToggleFavorite can iterate and refresh
         * before any fetch finishes.
         */
        private List<S_ContentHomeSection> sections = new ArrayList<>();
        private S_CategoryBlock categoryBlock = new S_CategoryBlock();

        public long getAcademyId() {
            return academyId;
        }

        public S_CategoryBlock getCategoryBlock() {
            return categoryBlock;
        }

        public int getGroupId() {
            return groupId;
        }

        public String getLastAction() {
            return lastAction;
        }

        public List<S_ContentHomeSection> getSections() {
            return sections;
        }

        public void setAcademyId(long mAcademyId) {
            this.academyId = mAcademyId;
        }

        public void setCategoryBlock(S_CategoryBlock mCategoryBlock) {
            this.categoryBlock = mCategoryBlock;
        }

        public void setGroupId(int mGroupId) {
            this.groupId = mGroupId;
        }

        public void setLastAction(String mLastAction) {
            this.lastAction = mLastAction;
        }

        public void setSections(List<S_ContentHomeSection> sections) {
            this.sections = sections;
        }
    }
}
