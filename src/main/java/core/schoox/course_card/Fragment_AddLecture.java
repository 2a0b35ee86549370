/*
 * Shows a paged list of library elements, lets the user tick elements for a lecture, and sends
 * loading, uploads, deletion and item refreshes to a ParentControllerInteraction listener. The
 * listener pushes data back through setResults, setMoreResults, setSingleItem and setUploadStatus.
 * User actions and the broadcast receivers change the shared elements list, and notifyList then
 * redraws the adapter and the empty state. onCreateView must run before those setters, because
 * they use its views, and onStart needs a listener from newInstance or onAttach. A terms panel can
 * cover the list until the user accepts it through Network_EditLecture.AcceptTerms.
 */
package core.schoox.course_card;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import core.schoox.R;
import core.schoox.content_library.ContentMenuActionsHandler;
import core.schoox.content_library.Dialog_Fetch;
import core.schoox.content_library.S_CategoryBlock;
import core.schoox.content_library.S_Language;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.content_library.S_LibraryElement;
import core.schoox.players.WebsiteViewLollipop;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to choose elements for a lecture
 */
@Deprecated
public class Fragment_AddLecture extends Fragment implements Adapter_ElementsAddLecture.OnAdapterElementsHeaderInteraction, ContentMenuActionsHandler.ContentActionListener, Network_EditLecture.OnAcceptTermsResultListener {

    /**
     * Bundle key that saves viewedElementIndex, so a pending single-item refresh survives
     * recreation of the fragment.
     */
    private static final String VIEWED_ELEMENT_INDEX = "viewedElementIndex";
    /**
     * A value of -1 means no opened element is waiting for a refresh. onMenuPressed also compares
     * indexOf results with it, because indexOf returns -1 for an absent element.
     */
    private static final int NO_ELEMENT_TO_REFRESH = -1;

    private LoadMoreListView list;
    private ArrayList<S_LibraryElement> elements = new ArrayList<>();
    private Button emptyStateButton;
    private ProgressBar progressBar;
    private ParentControllerInteraction listener;
    /**
     * Set when the header opens the uploading page, so that onStart asks the listener for a fresh
     * first load when the user comes back.
     */
    private boolean shouldReload = false;
    /**
     * Set by contentEditReceiver and consumed once in onResume, which redraws the list then rather
     * than on receipt.
     */
    private boolean requireRefresh;
    /**
     * Holds failed plus processing uploads, as summed in setUploadStatus, and is returned to the
     * adapter through getProcessing.
     */
    private int processing;
    private int completed;
    private Fragment_AddLecture thisFragment;
    private int previousIndexToDelete;
    private Application_Schoox application;
    private ContentMenuActionsHandler contentMenuActionsHandler;
    /**
     * Recreated empty in each onCreateView. The whole list goes to the listener on every tick
     * change.
     */
    private List<S_LibraryElement> selectedElements;
    boolean deleteCancelled = false;
    private S_LibraryCategory selectedCategory;
    /**
     * Position of the playable element opened last. onResume asks the listener to refresh it, and
     * setSingleItem writes the answer there.
     */
    private int viewedElementIndex;
    /**
     * Holds the accept-terms task so that onDetach can cancel it.
     */
    private AsyncTask currentTask;

    private RelativeLayout termsRelative;
    private TextView termsText;
    private TextView termsLink;
    /**
     * Tracks whether the terms panel is showing. While it is true, notifyList does not show the
     * empty-state button.
     */
    private boolean readTerms;

    /**
     * Copies title, description, language and tags from the extras into the first element whose id
     * matches. It only sets requireRefresh, so the redraw waits for onResume.
     */
    private BroadcastReceiver contentEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (S_LibraryElement element : elements) {
                    if (element.getId() == extras.getInt("id")) {
                        Utils.log("on result item found");
                        element.setTitle(extras.getString("title"));
                        element.setDescription(extras.getString("description"));
                        element.setLanguage((S_Language) extras.getSerializable("language"));
                        element.setTags(extras.getStringArrayList("tags"));
                        requireRefresh = true;
                        return;
                    }
                }
            }
        }
    };

    /**
     * Any add-URL broadcast makes the listener reload the list from the start.
     */
    private BroadcastReceiver contentAddUrlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            listener.requireFirstLoad();
        }
    };

    /**
     * Removes the first element whose id equals the "element_id" extra, which defaults to 0 when
     * missing, and redraws.
     */
    private BroadcastReceiver contentMoveToCategoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (int i = 0; i < elements.size(); i++) {
                if (elements.get(i).getId() == intent.getIntExtra("element_id", 0)) {
                    elements.remove(i);
                    notifyList();
                    return;
                }
            }
        }
    };

    /**
     * Two independent updates matched by "elementId". The comments list is replaced only when
     * "hasDeletedComment" is true, and the count is set only when "commentsNum" is present, since
     * -1 marks it absent.
     */
    private BroadcastReceiver contentMoveToCommentsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("hasDeletedComment", false)) {
                for (int i = 0; i < elements.size(); i++) {
                    if (elements.get(i).getId() == intent.getIntExtra("elementId", 0)) {
                        elements.get(i).setComments((ArrayList) intent.getSerializableExtra("comments"));
                        notifyList();
                        break;
                    }
                }
            }
            if (intent.getIntExtra("commentsNum", -1) != -1) {
                for (int i = 0; i < elements.size(); i++) {
                    if (elements.get(i).getId() == intent.getIntExtra("elementId", 0)) {
                        elements.get(i).setCommentsNum(intent.getIntExtra("commentsNum", 0));
                        notifyList();
                        return;
                    }
                }
            }
        }
    };

    /**
     * Carries the element from downloadExternal to downloadFile.
     */
    private S_LibraryElement downloadElement;

    /**
     * Download an external document
     */
    private void downloadExternal(S_LibraryElement element) {

        downloadElement = element;
        downloadFile();
    }

    private void downloadFile() {

        // The saved file name joins the title and the extension with a dot, so "Report" with "pdf"
        // gives "Report.pdf". The title is also passed on its own.
        Utils.downloadExternal(getContext(), downloadElement.getDownloadUrl(), downloadElement.getTitle(),
                downloadElement.getTitle() + "." + downloadElement.getFileExtension(), true);
    }

    /**
     * The listener is kept in a field, not in the arguments Bundle; a recreated or reattached
     * fragment takes its parent fragment, else its activity, as the listener again in onAttach.
     */
    public static Fragment_AddLecture newInstance(ParentControllerInteraction listener) {
        Fragment_AddLecture fragment = new Fragment_AddLecture();
        fragment.listener = listener;
        return fragment;

    }

    /**
     * Part of the adapter header interface. It returns the completed count last set by
     * setUploadStatus.
     */
    @Override
    public int getCompleted() {
        return completed;
    }

    @Override
    public int getProcessing() {
        return processing;
    }

    public int getSelectedCategoryId() {
        // Returns 0 when no category has been set.
        return selectedCategory == null ? 0 : selectedCategory.getId();
    }

    @Override
    public void onAcceptTermsResult(String result) {
        // A null result means the accept request failed. Otherwise the panel is hidden and the
        // list reloads. Any exception, such as a listener nulled by onDetach, also shows the
        // error.
        try {
            if (result == null) {
                Utils.showErrorCrouton(getActivity());
            } else {
                showTerms(false, null, null);
                listener.requireFirstLoad();
            }
        } catch (Exception e) {
            Utils.showErrorCrouton(getActivity());
        }
    }

    @Override
    public void onActionCompleted(String type, final S_LibraryElement element) {
        // Action types not listed here are ignored.
        switch (type) {
            case "delete":
                Utils.sendGAAction(application, "content","option","delete");
                final int indexToDelete = elements.indexOf(element);
                // A one-slot array gives the Undo click and the delayed runnable a flag private to
                // this one delete, unlike deleteCancelled, which every delete shares.
                final boolean[] undone = {false};
                Snackbar.make(getActivity().findViewById(R.id.coordinator), Utils.getMobileText("Element deleted"), Snackbar.LENGTH_SHORT).setAction("Undo", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.log("inside snackbar before:"+deleteCancelled);
                        deleteCancelled = true;
                        undone[0] = true;
                        Utils.log("inside snackbar after:"+deleteCancelled);
                        // Math.min keeps the insert index within bounds if the list shrank
                        // meanwhile. For example, index 5 with 3 elements left reinserts at
                        // position 3.
                        elements.add(Math.min(indexToDelete, elements.size()), element);
                        notifyList();
                    }
                }).show();

                // The index must be read before the remove call, because removing shifts later
                // elements down; the Undo click reinserts the element at this delete's own index
                // when it is clicked.
                previousIndexToDelete = indexToDelete;
                elements.remove(element);
                notifyList();

                // The server-side removal is handed to the listener only after 3600 ms, and only
                // if this delete's Undo has not been clicked in the meantime and the listener is
                // still set, so an undone delete never reaches the listener.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.log("Inside post delayed:"+deleteCancelled);
                        if(!undone[0] && listener != null){
                            listener.removeItem(element, indexToDelete);
                        }
                    }
                }, 3600);
                break;
            case "make_public":
            // Both visibility changes only redraw the list.
            case "make_private":
                notifyList();
                break;
            case "download":
                downloadExternal(element);
                break;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A listener given to newInstance wins. Otherwise the parent fragment is preferred over
        // the activity.
        if (listener == null && getParentFragment() instanceof ParentControllerInteraction) {
            listener = (ParentControllerInteraction) getParentFragment();
        } else if (listener == null && activity instanceof ParentControllerInteraction) {
            listener = (ParentControllerInteraction) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment serves the handler both as host and as the receiver of onActionCompleted.
        contentMenuActionsHandler = new ContentMenuActionsHandler(this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_add_lectures, null);
        thisFragment = this;
        application = (Application_Schoox) getActivity().getApplication();
        selectedElements = new ArrayList<>();

        // A fresh start has nothing to refresh. A restore reads the saved index, so onResume still
        // asks for the pending refresh.
        if (savedInstanceState == null) {
            viewedElementIndex = NO_ELEMENT_TO_REFRESH;
        } else {
            viewedElementIndex = savedInstanceState.getInt(VIEWED_ELEMENT_INDEX);
        }

        list = (LoadMoreListView) view.findViewById(android.R.id.list);
        emptyStateButton = (Button) view.findViewById(R.id.no_elements);
        emptyStateButton.setText(Utils.getMobileText("No items to show"));
        progressBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Integer division means fewer than 10 loaded elements ends paging without a
                // request. With 9 elements, 9/10 is 0 and loading completes. With 25, the listener
                // is asked for results starting at index 25.
                if (elements.size() / 10 != 0) {
                    listener.requireMoreResults(elements.size());
                } else {
                    list.onLoadMoreComplete();
                }

            }
        });
        termsRelative = (RelativeLayout) view.findViewById(R.id.terms_relative);
        termsText = (TextView) view.findViewById(R.id.terms_message);
        termsLink = (TextView) view.findViewById(R.id.terms_link);
        termsLink.setText(Utils.getMobileText("Read Terms"));
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is the tag that showTerms put on the link. A null or empty tag does
                // nothing.
                String url = (String) v.getTag();
                if ((url != null) && (url.length() != 0)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }

            }
        });
        Button button = (Button) view.findViewById(R.id.terms_accept);
        button.setText(Utils.getMobileText("Accept"));
        // The task result comes back through onAcceptTermsResult, which hides the panel and
        // reloads on success.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send request
                currentTask = new Network_EditLecture.AcceptTerms(thisFragment).execute();
            }
        });
        // The terms panel stays hidden until the listener calls showTerms with true.
        showTerms(false, null, null);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clearing the listener makes any pending delayed delete skip its removeItem call.
            listener = null;
            if (currentTask != null) {
                currentTask.cancel(true);
            }
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    @Override
    public void onElementPressed(int position) {
        Activity activity = getActivity();
        // Only playable elements open in WebsiteViewLollipop. Recording the position makes
        // onResume request a fresh copy of that element after the user returns.
        if (elements.get(position).isPlayable()) {
            String url = elements.get(position).getUrl();
            Bundle resourcesBundle = new Bundle();
            resourcesBundle.putBoolean("wall", true);
            resourcesBundle.putString("nolecture", Utils.getMobileText("Library"));
            resourcesBundle.putString("sendGA", "content");
            // Talk embeds from embed.ted.com are switched from https to http before being passed
            // to the player.
            url = url.replace("https://embed.ted.com/talks/", "http://embed.ted.com/talks/");
            resourcesBundle.putString("url", url);
            Intent resource = new Intent(activity, WebsiteViewLollipop.class);
            resource.putExtras(resourcesBundle);
            activity.startActivity(resource);
            viewedElementIndex = position;
        } else {
            Utils.showCrouton(activity, Utils.getMobileText("Cannot view this item"));
        }
    }

    @Override
    public void onHeaderPressed() {
        // shouldReload makes the next onStart request a first load.
        shouldReload = true;
        listener.openUploadingPage();
    }

    @Override
    public void onMenuPressed(int position, boolean checked) {
        S_LibraryElement element = elements.get(position);
        // An element is added only when absent and removed only when present, so repeated ticks
        // never duplicate or fail.
        int pos = selectedElements.indexOf(element);
        if (checked) {
            if (pos == NO_ELEMENT_TO_REFRESH) {
                selectedElements.add(element);
            }
        } else {
            if (pos != NO_ELEMENT_TO_REFRESH) {
                selectedElements.remove(pos);
            }
        }
        listener.saveNewLectureElements(selectedElements);
    }

    @Override
    public void onPause() {
        try {
            // Any open Dialog_Fetch child dialog is dismissed when the fragment pauses.
            Dialog_Fetch dia = (Dialog_Fetch) getChildFragmentManager().findFragmentByTag(Dialog_Fetch.TAG);
            if (dia != null) {
                dia.dismiss();
            }
        } catch (Exception e) {
            Utils.log(e);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // requireRefresh is cleared whether or not it was set, so one edit causes one redraw.
        if (requireRefresh) {
            notifyList();
        }
        requireRefresh = false;

        // The refresh is requested on every resume until setSingleItem clears the index.
        if (viewedElementIndex > NO_ELEMENT_TO_REFRESH) {
            listener.refreshSingleItem(viewedElementIndex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(VIEWED_ELEMENT_INDEX, viewedElementIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment registers itself with the listener on every start, so the listener must
        // already be set.
        listener.onFragmentReady(this);
        if (shouldReload) {
            listener.requireFirstLoad();
        }
    }

    public void setMoreResults(List<S_LibraryElement> elements) {
        this.elements.addAll(elements);
        notifyList();
        list.onLoadMoreComplete();
    }

    public void setResults(List<S_LibraryElement> elements) {
        // The passed list is kept as is and must be an ArrayList. Later adds and removes change
        // the caller's list too.
        this.elements = (ArrayList<S_LibraryElement>) elements;

        if (elements.isEmpty()) {
            emptyStateButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            emptyStateButton.setVisibility(View.GONE);
            list.setAdapter(new Adapter_ElementsAddLecture(getActivity(), 0, this.elements, thisFragment));
        }

        // While uploads are completed, processing or failed, the list stays visible even when
        // empty, so the adapter can show their counts through getCompleted and getProcessing.
        if (completed > 0 || processing > 0) {
            if (elements.isEmpty()) {
                list.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                emptyStateButton.setVisibility(View.GONE);
                list.setAdapter(new Adapter_ElementsAddLecture(getActivity(), 0, this.elements, thisFragment));
            }
        }
    }

    public void setSelectedCategory(S_CategoryBlock parentCategory, S_LibraryCategory selectedCategory) {
        // Only the library category is kept, and it serves getSelectedCategoryId.
        this.selectedCategory = selectedCategory;
    }

    public void setSingleItem(int position, S_LibraryElement element) {
        // The element goes to viewedElementIndex, the index onResume sent to refreshSingleItem,
        // rather than to the position argument.
        elements.set(viewedElementIndex, element);
        notifyList();
        viewedElementIndex = NO_ELEMENT_TO_REFRESH;
    }

    public void setUploadStatus(int completed, int failed, int processing) {
        this.completed = completed;
        // Failed uploads count as processing. For example, 2 completed, 1 failed and 3 processing
        // store completed 2 and processing 4.
        this.processing = failed + processing;
        if (list.getAdapter() != null) {
            notifyList();
        } else {
            list.setAdapter(new Adapter_ElementsAddLecture(getActivity(), 0, this.elements, thisFragment));
        }

        // With nothing to report, the list gets a 12 dp top padding. Otherwise the padding drops
        // to 0 and the list is forced visible.
        if (completed <= 0 && this.processing <= 0) {
            list.setPadding(list.getPaddingLeft(), Utils.dp(getContext(), 12), list.getPaddingRight(), list.getPaddingBottom());
            return;
        }
        list.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyStateButton.setVisibility(View.GONE);
        list.setPadding(list.getPaddingLeft(), 0, list.getPaddingRight(), list.getPaddingBottom());
    }

    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
        emptyStateButton.setVisibility(View.GONE);
        showTerms(false, null, null);
    }

    public void showTerms(boolean show, String message, String download) {
        // Records the panel state for notifyList's empty-state check.
        readTerms = show;
        if (show) {
            termsText.setText(message);
            termsLink.setTag(download);
            termsRelative.setVisibility(View.VISIBLE);
            // The listener is told to hide its menu while the terms panel covers the list.
            listener.hideMenu();
            emptyStateButton.setVisibility(View.GONE);
        } else {
            termsRelative.setVisibility(View.GONE);
        }
    }

    /**
     * Refresh the list and the empty state
     */
    private void notifyList() {

        try {
            ((Adapter_ElementsAddLecture) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
            if (!elements.isEmpty()) {
                emptyStateButton.setVisibility(View.GONE);
            } else {
                if (!readTerms) {
                    emptyStateButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            if (list.getAdapter() != null)
                ((Adapter_ElementsAddLecture) list.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Callbacks the parent implements. Results of the load and refresh requests come back through
     * this fragment's public setters.
     */
    public interface ParentControllerInteraction {
        public void onFragmentReady(Fragment_AddLecture fragment);

        public void openUploadingPage();

        /**
         * startIndex is the number of elements already loaded.
         */
        public void requireMoreResults(int startIndex);

        public void requireFirstLoad();

        public ArrayList<S_LibraryCategory> getGeneralCategories();

        public boolean shouldShowMoveToCategory();

        public boolean shouldShowCopyToCategory();

        public void saveNewLectureElements(List<S_LibraryElement> selectedElements);

        public void hideMenu();

        /**
         * previousIndex is the element's position in the list at the moment it was deleted.
         */
        public void removeItem(S_LibraryElement element, int previousIndex);

        /**
         * The listener answers through setSingleItem.
         */
        public void refreshSingleItem(int viewedItemIndex);
    }
}
