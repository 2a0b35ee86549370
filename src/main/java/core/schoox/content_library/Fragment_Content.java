/*
 * Shows one list of content-library elements inside a parent fragment, along with loading,
 * empty-state and terms-acceptance views. The parent is found through getParentFragment in
 * onAttach and reached through ParentControllerInteraction. The parent pushes pages in through
 * setResults and setMoreResults and upload counts through setUploadStatus; this fragment asks it
 * for a first load, more results, a single-item refresh and removals. Local broadcasts registered
 * in onAttach and unregistered in onDetach patch the shared elements list in place after edits,
 * moves, comment changes or file picks. Delete, favorite and approve/reject actions go through
 * dialogs or Network_ContentLibrary tasks, change elements, and then redraw through notifyList.
 */
package core.schoox.content_library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core.schoox.R;
import core.schoox.content_library.content_card.Activity_ElementCard;
import core.schoox.content_library.home.S_ToggleFavoriteResponse;
import core.schoox.players.WebsiteViewLollipop;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.GTM;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Fragment_Content extends SchooxFragment
implements Adapter_Elements.OnAdapterElementsHeaderInteraction, 
ContentMenuActionsHandler.ContentActionListener,
Network_ContentLibrary.OnAcceptTermListener, 
Network_ContentLibrary.OnApproveDeclineContentListener,  SchooxAlertDialogFragment.DialogActionListener, ChildContent{

	/**
	 * Sentinel for viewedElementIndex meaning no played item awaits a refresh; onResume tests for
	 * a value greater than this, so any real index from 0 up triggers a refresh.
	 */
	private static final int NO_ELEMENT_TO_REFRESH = -1;
	private ContentMenuActionsHandler contentMenuActionsHandler;
	// Index the last deleted element had in the list
	private int previousIndexToDelete;

	private Application_Schoox application;
	/**
	 * Sum of uploading and pending counts from setUploadStatus; together with completed it keeps
	 * the empty state hidden while uploads exist, even with no elements.
	 */
	private int processing;
	private int completed;
	/**
	 * Holds the last accept-terms task so onDetach can cancel it.
	 */
	private AsyncTask currentTask;
	private S_LibraryCategory category;

	private ProgressBar progressBar;
	private Fragment_Content thisFragment;
	/**
	 * Adapters built in setResults and setUploadStatus are handed this same reference, so in-place
	 * changes here (remove, set, addAll) show after notifyList; setResults swaps the reference and
	 * builds a new adapter.
	 */
	private ArrayList<S_LibraryElement> elements = new ArrayList<S_LibraryElement>();
	private static final String CATEGORY = "category";
	private String searchQuery;
	private LoadMoreListView list;
	/**
	 * List size at the last request for more results; load-more does nothing while the size still
	 * equals it, so one page is never requested twice.
	 */
	private int currentIndex = 0;
	private static final String VIEWED_ELEMENT_INDEX = "viewedElementIndex";
	private int viewedElementIndex;
	private int groupId;
	
	private Button emptyStateButton;
	private RelativeLayout termsContainer;
	private TextView termsText;
	private TextView termsLink;
	private ParentControllerInteraction listener;
	/**
	 * Set by contentEditReceiver so the redraw happens in onResume rather than while another
	 * screen is in front.
	 */
	private boolean requireRefresh;
	private S_LibraryCategory selectedCategory;
	
	/**
	 * Id of the element whose favorite toggle is in flight; the network callback matches on this
	 * field, not on its own argument, so a second toggle before the first returns redirects the
	 * first result. Reset to 0 after a successful toggle.
	 */
	private int elementId = 0;
	
	/**
	 * True while the terms panel is shown; notifyList and setUploadStatus then keep the
	 * empty-state button hidden.
	 */
	private boolean readTerms;
	
	private Context context;
	/**
	 * Dialog ids, also used as fragment tags; onDialogActionClicked tells the two delete dialogs
	 * apart by them.
	 */
	private static final String DELETE_ELEMENT = "delete_element";
	private static final String DELETE_ELEMENT_AND_COURSE_FILES = "delete_element_and_course_files";
	
	/** Set when the uploading page is opened, so that the content is loaded again on the next start. */
	private boolean shouldReload = false;
	boolean deleteCancelled = false;

	/**
	 * The category goes into the arguments bundle so it survives fragment recreation; onCreate
	 * reads it back from there.
	 */
	public static Fragment_Content newInstance(S_LibraryCategory category){
		Fragment_Content fragment = new Fragment_Content();
		Bundle bundle = new Bundle();
		bundle.putSerializable(CATEGORY, category);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		// Kept so onDetach unregisters the receivers with the same context they were registered
		// with.
		this.context = context;
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("content-pick-file");
		intentFilter.addAction("content-pick-video");
		intentFilter.addAction("content-video-capture");
		// All three file and video actions share one receiver, and each one only triggers a full
		// reload.
		LocalBroadcastManager.getInstance(context).registerReceiver(activityResultReceiver, intentFilter);
		LocalBroadcastManager.getInstance(context).registerReceiver(editExpirationReceiver, new IntentFilter("edit-expiration-date"));
		LocalBroadcastManager.getInstance(context).registerReceiver(contentMoveToCommentsReceiver, new IntentFilter("content-move-to-comments"));
		LocalBroadcastManager.getInstance(context).registerReceiver(contentEditReceiver, new IntentFilter("content-edit"));
		LocalBroadcastManager.getInstance(context).registerReceiver(contentAddUrlReceiver, new IntentFilter("content-add-url"));
		LocalBroadcastManager.getInstance(context).registerReceiver(contentMoveToCategoryReceiver, new IntentFilter("content-move-to-category"));

		// When the parent does not implement the interface, listener stays null.
		if(this.getParentFragment() instanceof Fragment_Content.ParentControllerInteraction)
			listener = (Fragment_Content.ParentControllerInteraction) this.getParentFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the fragment was made through newInstance; otherwise getArguments returns no
		// bundle to read.
		category = (S_LibraryCategory) getArguments().getSerializable(CATEGORY);
        contentMenuActionsHandler = new ContentMenuActionsHandler(this, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.content_main, null);

		thisFragment = this;
		application = (Application_Schoox) getActivity().getApplication();

		// A saved index survives recreation so onResume can still refresh the played item.
		if(savedInstanceState == null)
			viewedElementIndex = NO_ELEMENT_TO_REFRESH;
		else
			viewedElementIndex = savedInstanceState.getInt(VIEWED_ELEMENT_INDEX);

		list = (LoadMoreListView) v.findViewById(android.R.id.list);
		emptyStateButton = (Button)v.findViewById(R.id.no_elements);
		emptyStateButton.setText(Utils.getMobileText("No items to show"));
		progressBar = (ProgressBar) v.findViewById(R.id.loading_bar);

		list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener(){
			public void onLoadMore() {
				// Integer division makes any list under 10 items count as complete. Example: size
				// 7 gives 7/10 = 0, so no request; size 20 with currentIndex 20 finishes at once;
				// size 30 with currentIndex 20 sets currentIndex to 30 and asks the parent for
				// results from offset 30.
				if (elements.size() / 10 == 0 || elements.size() == currentIndex) {
					    list.onLoadMoreComplete();
					} else {
						currentIndex = elements.size();
						listener.requireMoreResults(elements.size());
					}
			}
		});

		termsContainer = (RelativeLayout) v.findViewById(R.id.terms_container);
		termsText = (TextView) v.findViewById(R.id.terms_message);
		termsLink = (TextView) v.findViewById(R.id.terms_link);
		termsLink.setText(Utils.getMobileText("Read Terms"));
		termsLink.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The URL comes from the tag set in showTerms; a missing or empty one makes the
				// link do nothing.
				String url = (String)v.getTag();
				if(url == null || url.length() == 0)
					return;
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			}
		});
		Button termsAccept = (Button) v.findViewById(R.id.terms_accept);
		termsAccept.setText(Utils.getMobileText("Accept"));
		termsAccept.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The result of this task comes back through onAcceptTermsResult.
				Fragment_Content.this.currentTask = new Network_ContentLibrary.AcceptTerms(thisFragment).execute();
			}
		});
		// The terms panel starts hidden until the parent calls showTerms with true.
		showTerms(false,null,null);
		return v;
	}

	/**
	 * Showing terms also hides the parent's menu and the empty-state button; readTerms records the
	 * state for later empty-state checks.
	 */
	public void showTerms(boolean show,String message,String url){
		readTerms = show;
		if(show){
			termsText.setText(message);
			termsLink.setTag(url);
			termsContainer.setVisibility(View.VISIBLE);
			listener.showMenu(false);
			emptyStateButton.setVisibility(View.GONE);
		}else{
			termsContainer.setVisibility(View.GONE);
		}
	}

	public void notifyList(){
		try{
			// When the list has header or footer views its adapter is a HeaderViewListAdapter
			// wrapping Adapter_Elements; if that cast fails, the catch falls back to treating the
			// adapter itself as Adapter_Elements.
			HeaderViewListAdapter ii = (HeaderViewListAdapter) list.getAdapter();
			Adapter_Elements adapter = (Adapter_Elements) ii.getWrappedAdapter();
			adapter.notifyDataSetChanged();

			// The empty state appears only with no elements and no completed, uploading or pending
			// items, and never while the terms panel is up.
			if(processing == 0 && completed == 0 && elements.size() == 0){
				emptyStateButton.setText(Utils.getMobileText("No content to show"));
				if(!readTerms)
				emptyStateButton.setVisibility(View.VISIBLE);
			}else{
				emptyStateButton.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			if(list.getAdapter() != null)
				((Adapter_Elements)list.getAdapter()).notifyDataSetChanged();
		}

	}

	public void setResults(ArrayList<S_LibraryElement> results, boolean isSearch){
		// The given list replaces the current one without copying, so the caller and this fragment
		// share it from here on.
		elements = results;
		if(processing == 0 && completed == 0 && elements.size() == 0){
			// Search uses a different empty text, so an empty search reads as awaiting results
			// rather than as an empty library.
			if(isSearch){
				emptyStateButton.setText(Utils.getMobileText("Results will be shown here"));
			}else{
				emptyStateButton.setText(Utils.getMobileText("No content to show"));
			}
			emptyStateButton.setVisibility(View.VISIBLE);

			progressBar.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
		}else{
			list.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			emptyStateButton.setVisibility(View.GONE);

			// A fresh adapter is built on every call, carrying the current search query.
			Adapter_Elements adapter = new Adapter_Elements(getActivity(), 0, elements, false, thisFragment);
			adapter.setSearchQuery(searchQuery);
			list.setAdapter(adapter);
		}
	}


	public void setMoreResults(ArrayList<S_LibraryElement> results){
		// Appends in place, so the existing adapter sees the new items once notifyList runs;
		// onLoadMoreComplete then ends the list's loading state.
		this.elements.addAll(results);
		notifyList();
		this.list.onLoadMoreComplete();
	}

	@Override
	public void onDialogActionClicked(String actionId, boolean whichWasPushed, Serializable data) {
		// For the plain delete dialog only a positive press deletes. Any other id, including the
		// library-and-course dialog, always deletes and passes whichWasPushed on as
		// deleteFilesFromCourse.
		if (actionId.equalsIgnoreCase(DELETE_ELEMENT)) {
			if(whichWasPushed){
				deleteElement((S_LibraryElement) data, false);
			}
		} else {
			deleteElement((S_LibraryElement) data, whichWasPushed);
		}
	}

	@Override
	public void setBlocks(List<S_CategoryBlock> blocks) {}

	@Override
	public void onActionCompleted(String actionId, S_LibraryElement element) {
		// Delete picks the same dialog as onDelete: the course-aware one when the element is part
		// of a course as material or lecture. Public and private changes only need a redraw.
		switch (actionId) {
			case "delete":
				if(element.isPartAsMaterial() || element.isPartAsLecture())
					showDeleteFromContentAndCourseAlertDialog(element);
				else
					showDeleteElementAlertDialog(element);
				break;
			case "make_public":
			case "make_private":
				notifyList();
				break;
		}
	}

	@Override
	public void onAcceptTermsResult(String resultString){
		try {
			// A null result means the request failed; otherwise the terms are hidden and the
			// parent reloads the content.
			if(resultString == null){
				Utils.showErrorCrouton(getActivity());
			}else{
				showTerms(false,null,null);
				listener.requireFirstLoad();
			}
		} catch (Exception e) {
			Utils.showErrorCrouton(getActivity());
		}
	}

	/**
	 * Hides the list, empty state and terms together so only the progress bar remains visible.
	 */
	public void showLoading(){
		progressBar.setVisibility(View.VISIBLE);
		list.setVisibility(View.GONE);
		emptyStateButton.setVisibility(View.GONE);
		showTerms(false,null,null);
	}

	public interface ParentControllerInteraction{
		void requireFirstLoad();
		void showMenu(boolean show);
		void onTagSelected(S_CategoryBlock currentBlock, S_LibraryCategory selectedCategory, String tagSelected);
		void requireMoreResults(int size);
		void onFragmentReady(Fragment_Content fragment_content);
		boolean shouldShowMoveToCategory();
		boolean shouldShowCopyToCategory();
		void removeItem(S_LibraryElement element, int elementIndex, boolean deleteFilesFromCourse);
		ArrayList<S_LibraryCategory> getGeneralCategories();
		void refreshSingleItem(int index);
		void openUploadingPage();
	}

	@Override
	public void setUploadStatus(int completed, int uploading, int pending) {
		this.completed = completed;
		this.processing = uploading + pending;

		if(list.getAdapter() != null){
			notifyList();
		}else{
			// With no adapter yet, one is created so the list can show upload status even before
			// results arrive.
			Adapter_Elements adapter = new Adapter_Elements(getActivity(), 0, elements, false, thisFragment);
			adapter.setSearchQuery(searchQuery);
			list.setAdapter(adapter);
		}

		// With no elements but some uploads, the list stays visible next to the empty-state button
		// (unless terms are shown); with no uploads both the list and the progress bar are hidden.
		if(elements.size() == 0){
			if(completed > 0 || processing > 0){
				progressBar.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
				if(!readTerms)
				emptyStateButton.setVisibility(View.VISIBLE);
			}else{
				progressBar.setVisibility(View.GONE);
				list.setVisibility(View.GONE);
			}
		}
	}

	public void setSelectedCategory(S_CategoryBlock block, S_LibraryCategory category) {
		this.selectedCategory = category;
	}

	@Override
	public void onElementPressed(int index) {

		// The index refers to elements directly, with no header offset applied.
		S_LibraryElement element = elements.get(index);

		Intent intent = new Intent(getActivity(), Activity_ElementCard.class);

		intent.putExtra("element_id", element.getId());
		intent.putExtra("group_content", groupId > 0);
		intent.putExtra("requires_update",true);
		// The category name sent prefers the selected category, then the fragment's own category,
		// else null.
		String currentCategory = selectedCategory != null ? selectedCategory.getName() : category != null ? category.getName() : null ;
		intent.putExtra("current_category",currentCategory);
		startActivity(intent);
	}

	public void setSingleItem(int index, S_LibraryElement element){
		// The index argument is not read; viewedElementIndex picks the slot, and the element is
		// replaced only when its id matches, after which the sentinel is restored. The sentinel
		// itself must not be present here, since elements.get(-1) throws.
		if(elements.get(viewedElementIndex).getId() == element.getId()){
			elements.set(viewedElementIndex,element);
			notifyList();
			viewedElementIndex = NO_ELEMENT_TO_REFRESH;
		}
	}

	@Override
	public void onTagSelected(String tag) {
		listener.onTagSelected(getCategoryBlock(), selectedCategory, tag);
	}

	@Override
	public void onPlayablePressed(int index) {
		Activity activity = getActivity();
		S_LibraryElement element = elements.get(index);
		// The analytics label is the category name when a category is set, otherwise "Group" when
		// groupId is positive, else "All Content".
		if(element.isPlayable()){
			if(category != null){
				GTM.sendElementEvent("resource_view", element, category.getName());
			}else{
				if(groupId > 0){
					GTM.sendElementEvent("resource_view", element, "Group");
				}else{
					GTM.sendElementEvent("resource_view", element, "All Content");
				}
			}
			String url = element.getUrl();
			Bundle bundle = new Bundle();
			// Full brightness when the sprite name contains "photo", or the provider name contains
			// both "procedure" and "image", case-insensitively.
			bundle.putBoolean("fullBrightness", (element.getSprite()!=null && element.getSprite().toLowerCase().contains("photo")) || (element.getProviderName() != null && element.getProviderName().toLowerCase().contains("procedure") && element.getProviderName().toLowerCase().contains("image")));
			bundle.putBoolean("wall", true);
			bundle.putString("nolecture", Utils.getMobileText("Library"));
			bundle.putString("sendGA","content");

			url = url.replace("https://embed.ted.com/talks/", "http://embed.ted.com/talks/");

			bundle.putString("url", url);
			Intent intent = new Intent(activity, WebsiteViewLollipop.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);

			// Remembered so onResume can ask the parent to refresh this item after the player
			// closes.
			viewedElementIndex = index;
		}else{
			Utils.showCrouton(activity, Utils.getMobileText("Cannot view this item"));
		}
	}

	@Override
	public void onHeaderPressed() {
		// Makes the next onStart trigger a reload when the user returns from the uploading page.
		shouldReload = true;
		listener.openUploadingPage();
	}

	@Override
	public void onDelete(final S_LibraryElement element) {
		if(element.isPartAsMaterial() || element.isPartAsLecture())
			showDeleteFromContentAndCourseAlertDialog(element);
		else
			showDeleteElementAlertDialog(element);
	}

	private void showDeleteFromContentAndCourseAlertDialog(final S_LibraryElement element) {
		String message;
		
		// A category id of 0 is treated as "All categories", so the message warns that every copy
		// is removed.
		if(selectedCategory != null && selectedCategory.getId() != 0){
			message = Utils.getMobileText("This will delete this item from this category and from all courses that it's part of. Continue?");
		}else{
			message = Utils.getMobileText("In \"All categories\" you can find the entire content of your library. This will delete all copies of this item from every category and from all courses that it's part of. Continue?");
		}
		DialogFragment dialog = new SchooxAlertDialogFragment.Builder().setTheme(R.style.AppCompatAlertDialogStyleNoTitleBackground)
				.setId(DELETE_ELEMENT_AND_COURSE_FILES).setMessage(message).setOk(Utils.getMobileText("Library & Course")).setCancel(Utils.getMobileText("Only library"))
				.setData(element).build();
		dialog.show(getChildFragmentManager(), DELETE_ELEMENT_AND_COURSE_FILES);
		// Set after show, on the dialog just shown.
		dialog.setCancelable(true);
	}

	@Override
	public void onDeletePermanently(S_LibraryElement contentAsLibraryElement) {
		ArrayList<S_LibraryCategory> generalCategories = listener.getGeneralCategories();
		// Routes permanent deletion through the menu handler with the parent's general categories
		// and the selected category.
		contentMenuActionsHandler.handleOption("delete", contentAsLibraryElement, generalCategories, selectedCategory,null);
	}

	private void showDeleteElementAlertDialog(S_LibraryElement element) {
		String message;
		// Group content is checked first, so a selected category never changes the message for a
		// group.
		if(groupId > 0){
			message = Utils.getMobileText("This action cannot be undone. Continue?");
		}else if(selectedCategory != null && selectedCategory.getId() != 0){
			message = Utils.getMobileText("This will delete this item from this category. Continue?");
		}else{
			message = Utils.getMobileText("In \"All categories\" you can find the entire content of your library. This will delete all copies of this item from every category. Continue?");
		}
		DialogFragment dialog = new SchooxAlertDialogFragment.Builder().setTheme(R.style.AppCompatAlertDialogStyleNoTitleBackground)
				.setId(DELETE_ELEMENT).setMessage(message).setOk(Utils.getMobileText("OK")).setCancel(Utils.getMobileText("Cancel"))
				.setData(element).build();
		dialog.show(getChildFragmentManager(), DELETE_ELEMENT);
		dialog.setCancelable(true);
	}

	private void deleteElement(final S_LibraryElement element, boolean deleteFilesFromCourse) {
		Utils.sendGAAction(application, "content", "option", "delete");
		// The position is recorded before removal so the parent receives the index the element
		// had; indexOf gives -1 when it is absent, and the remove is then a no-op.
		previousIndexToDelete = elements.indexOf(element);
		elements.remove(element);
		notifyList();

		if(listener != null)
			listener.removeItem(element, previousIndexToDelete, deleteFilesFromCourse);
	}

	@Override
	public void onFavoriteToggle(S_LibraryElement element){
		// Analytics fire only when an element is being made a favorite, not when unfavoriting.
		if(!element.isFavorite()){
			GTM.sendElementEvent("resource_favorite", element, selectedCategory != null ? selectedCategory.getName() : "All Content");
		}
		elementId = element.getId();
		// The requested state is the inverse of the element's current flag.
		toggleFavorite(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), element.getId(), !element.isFavorite());
	}

	private void toggleFavorite(long academyId, long elementId, boolean isFavorite) {

		Network_ContentLibrary.ToggleFavorite toggleFavorite = new Network_ContentLibrary.ToggleFavorite(academyId, elementId, isFavorite, new Utils_Network.NetworkResponse() {
			@Override
			public void onSuccess(JSONObject obj) {
				S_ToggleFavoriteResponse response = S_ToggleFavoriteResponse.fromJSON(obj);
				// An unparsed response or any status other than 200 leaves every element
				// unchanged.
				if(response == null || response.getStatus() != 200){
					Utils.showErrorCrouton(getActivity());
					return;
				}
				// Applies the server's returned flag to every element with the pending id, not
				// just the first.
				for (S_LibraryElement element : elements) {
					if(element.getId() == Fragment_Content.this.elementId){
						element.setFavorite(response.getData().isFavorite());
					}
				}
				Fragment_Content.this.elementId = 0;
				notifyList();
			}

			@Override
			public void onFail(String message) {
				Utils.showErrorCrouton(getActivity());
			}

			@Override
			public void onWaitingFinished() {

			}

			@Override
			public void onWaiting() {

			}
		});
		toggleFavorite.execute();
	}

	private BroadcastReceiver activityResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			listener.requireFirstLoad();
		}
	};

	private BroadcastReceiver editExpirationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				// Updates only the first element whose id matches, then redraws at once.
				int id = bundle.getInt(Activity_EditExpirationDate.ARG_ELEMENT_ID);
				for (S_LibraryElement element : elements) {
					if(element.getId() == id){
						element.setExpirationDate(bundle.getString(Activity_EditExpirationDate.ARG_EXPIRATION_DATE));
						element.setDeleteExpired(bundle.getBoolean(Activity_EditExpirationDate.ARG_DELETE_COURSE_FILES));
						notifyList();
						break;
					}
				}
			}
		}
	};

	private BroadcastReceiver contentEditReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				int id = bundle.getInt("id");
				for (S_LibraryElement element : elements) {
					if(element.getId() == id){
						element.setTitle(bundle.getString("title"));
						element.setDescription(bundle.getString("description"));
						element.setLanguage((S_Language)bundle.getSerializable("language"));
						element.setTags(bundle.getStringArrayList("tags"));
						// Only marks a refresh; the redraw waits for onResume.
						requireRefresh = true;
						break;
					}
				}
			}
		}
	};

	private BroadcastReceiver contentAddUrlReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			listener.requireFirstLoad();
		}
	};

	private BroadcastReceiver contentMoveToCategoryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			for (int i = 0; i < elements.size(); i++) {
				// A missing element_id extra defaults to 0; only the first match is removed, and
				// only from this list.
				if(elements.get(i).getId() == intent.getIntExtra("element_id", 0)){
					elements.remove(i);//Remove it from this list only.
					notifyList();
					break;
				}
			}
		}
	};

	private BroadcastReceiver contentMoveToCommentsReceiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Two independent updates: the comments list is replaced when a comment was deleted,
			// and the count is set whenever commentsNum is present (-1 marks it absent).
			if(intent.getBooleanExtra("hasDeletedComment", false)){
				for (int i = 0; i < elements.size(); i++) {
					if(elements.get(i).getId() == intent.getIntExtra("elementId", 0)){
						elements.get(i).setComments((ArrayList)intent.getSerializableExtra("comments"));
						notifyList();
						break;
					}
				}
			}
			if(intent.getIntExtra("commentsNum", -1) != -1){
				for (int i = 0; i < elements.size(); i++) {
					if(elements.get(i).getId() == intent.getIntExtra("elementId", 0)){
						elements.get(i).setCommentsNum(intent.getIntExtra("commentsNum", 0));
						notifyList();
						break;
					}
				}
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// The parent is told about this fragment on every start; the reload happens at most once
		// per visit to the uploading page because the flag is cleared first.
		listener.onFragmentReady(this);
		if(shouldReload) {
			shouldReload = false;
			listener.requireFirstLoad();
		}
	}

	public void onResume() {
		super.onResume();
		if(requireRefresh)
			notifyList();
		// Cleared whether or not a refresh ran, so one edit causes at most one redraw.
		requireRefresh = false;
		// setSingleItem later consumes this index and resets it to the sentinel after a matching
		// update.
		if(viewedElementIndex > NO_ELEMENT_TO_REFRESH)
			listener.refreshSingleItem(viewedElementIndex);
	}

	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persists the played-item index so the pending refresh survives recreation.
		outState.putInt(VIEWED_ELEMENT_INDEX, viewedElementIndex);
	}

	public void onPause() {
		try {
			// Any fetch dialog still showing is dismissed before pausing; failures are only
			// logged.
			Dialog_Fetch currentLoading = (Dialog_Fetch)getChildFragmentManager().findFragmentByTag(Dialog_Fetch.TAG);
			if(currentLoading != null){
				currentLoading.dismiss();
			}
		} catch (Exception e) {
			Utils.log(e);
		}
		super.onPause();
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	@Override
	public int getProcessing() {
		return this.processing;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Unregisters the same six receivers that onAttach registered, using the stored context.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(activityResultReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(editExpirationReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(contentMoveToCommentsReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(contentEditReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(contentAddUrlReceiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(contentMoveToCategoryReceiver);
		try {
			// The listener is dropped and any pending accept-terms task is cancelled, so neither
			// outlives the attachment.
			listener = null;
			if(currentTask != null)
				currentTask.cancel(true);
		} catch (Exception e) {
			Utils.log(e);
		}
	}

	/**
	 * @return Number of completed uploads.
	 */
	@Override
	public int getCompleted() {
		return completed;
	}

	@Override
	public void onApproveRejectSuccess(long elementId) {
		// Approve and reject both drop the element from this list once the server confirms.
		removeElement(elementId);
	}

	@Override
	public void onApproveRejectFail(long elementId) {
		Utils.showErrorCrouton(getActivity());
	}

	private void removeElement(long elementId) {
		// Breaking right after the removal stops the for-each before the ArrayList iterator would
		// throw a ConcurrentModificationException; only the first match is removed.
		for(S_LibraryElement element : elements){
			if(element.getId() == elementId){
				elements.remove(element);
				break;
			}
		}
		notifyList();
	}

	@Override
	public void onApproveReject(S_LibraryElement contentWithApproveDetails, boolean approve) {
		// The task reports back through onApproveRejectSuccess or onApproveRejectFail, since this
		// fragment is passed as the listener.
		new Network_ContentLibrary.ApproveDeclineContentAsyncTask(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(), contentWithApproveDetails.getId(), approve, this).execute();
	}

	private void showPendingApproveMessage() {
		Utils.showCrouton(getSchooxActivity(), Utils.getMobileText("Your upload request has been received"));
	}

	public int getGroupId() {
		return groupId;
	}
}
