/*
 * Shows a paged, single-column list of groups to pick for an assignment and reports the picked set
 * to a host listener. It fetches its own pages through Network_Assignments.GetGroups, using a
 * start offset, the current academy's id and the content id. The first request is sent from
 * onCreateView, and each later one from the scroll listener while hasMore is true. Replies replace
 * or extend groups, update hasMore, and switch the progress bar and the empty state. Selected
 * groups are kept in selectedGroups, passed to the adapter with each page, and saved with action,
 * type and content id.
 */
package core.schoox.assignments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.groups.S_Group;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_AssignGroups extends SchooxFragment implements Adapter_AssignGroups.ActionListener {

	private static final int VISIBILITY_THRESHOLD = 5;
	private RecyclerView mRecyclerView;
	private Adapter_AssignGroups mAdapter;
	private ArrayList<S_Group> groups = new ArrayList<>();
	private ArrayList<S_Group> selectedGroups = new ArrayList<>();
	private ProgressBar progressBar;
	private ActionListener listener;
	private String type;
	private String action;
	private long elementId;
	private LinearLayout emptyStateContainer;
	private TextView emptyMessage;
	private ViewModel_Assignments viewModel;
	private boolean hasMore = false;
	/**
	 * Read once when the fragment object is built; every request uses this academy's id.
	 */
	private S_Academy currentAcademy = Application_Schoox.getInstance().getCurrentAcademy();


	public interface ActionListener {
		void updateSelectedGroups(ArrayList<S_Group> groups);
	}

	/**
	 * elementId is stored under the key contentId and sent with each request.
	 */
	public static Fragment_AssignGroups newInstance(String action, String type, long elementId, ActionListener listener) {
		Fragment_AssignGroups fragment = new Fragment_AssignGroups();
		fragment.listener = listener;
		Bundle bundle = new Bundle();
		bundle.putString("action", action);
		bundle.putString("type", type);
		bundle.putLong("contentId", elementId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Assignments.class);
		if (listener == null && context instanceof ActionListener) {
			listener = (ActionListener) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_assign_groups, null);
		if (savedInstanceState != null) {
			action = savedInstanceState.getString("action");
			type = savedInstanceState.getString("type");
			selectedGroups = (ArrayList<S_Group>) savedInstanceState.getSerializable("selected");
			elementId = savedInstanceState.getLong("contentId");
		} else {
			action = getArguments().getString("action");
			type = getArguments().getString("type");
			elementId = getArguments().getLong("contentId");
		}

		initialize(v);
		// Runs on every view creation, so a recreated view fetches again from offset 0 and that
		// first page replaces groups.
		loadGroups(0, currentAcademy.getAcademyID(), elementId);
		return v;
	}


	@Override
	public void onGroupRemoved(S_Group group) {
		for (int i = 0; i < selectedGroups.size(); ++i) {
			// Matches by the group id in the group data, so a restored or re-parsed copy of a
			// selected group is still found; only the first match is removed.
			if (selectedGroups.get(i).getGroupData().getGroupId() == group.getGroupData().getGroupId()) {
				selectedGroups.remove(i);
				listener.updateSelectedGroups(selectedGroups);
				break;
			}
		}
	}

	@Override
	public void onGroupSelected(S_Group group) {
		selectedGroups.add(group);
		listener.updateSelectedGroups(selectedGroups);

	}

	private void initialize(View v) {
		progressBar = v.findViewById(R.id.loading_bar);
		emptyStateContainer = v.findViewById(R.id.empty_groups_state_container);
		emptyMessage = v.findViewById(R.id.empty_groups_state_text_view);
		emptyMessage.setText(Utils.getMobileText("No groups to show"));
		mRecyclerView = v.findViewById(R.id.list);
		mAdapter = new Adapter_AssignGroups(this, action, type);
		mRecyclerView.setAdapter(mAdapter);
		final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return mAdapter.isLoading() ? (position == mAdapter.getItemCount() - 1 ? 1 : 1) : 1;
			}
		});
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int itemCount = layoutManager.getItemCount();
				int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
				// ask for the next page once the end of the list comes within the threshold
				if (hasMore && (itemCount <= lastVisibleItem + VISIBILITY_THRESHOLD) && !mAdapter.isLoading()) {
					mAdapter.setLoading(true);
					// The offset is the current item count; with 20 groups shown, the request
					// starts at 20.
					loadGroups(itemCount, currentAcademy.getAcademyID(), elementId);
				}
			}
		});
	}


	/**
	 * The callbacks capture start and use it to tell the first page (0) apart from later ones.
	 */
	private void loadGroups(int start, long academyId, long contentId) {
		Network_Assignments.GetGroups request = new Network_Assignments.GetGroups(start, academyId, contentId, new Utils_Network.NetworkResponse() {
			@Override
			public void onSuccess(JSONObject json) {
				// The reply is turned back into text because both the parser and the hasMore
				// lookup take a string.
				String response = String.valueOf(json);
				ArrayList<S_Group> page = JsonParser.parseGroupsForShare(response);
				mAdapter.setLoading(false);
				// An empty page shows the empty state and leaves the adapter's data untouched. A
				// later page is appended to the groups already shown.
				if (page.isEmpty()) {
					// An empty later page only ends loading and keeps the rows already shown.
					if (start == 0) {
						mRecyclerView.setVisibility(View.INVISIBLE);
						emptyStateContainer.setVisibility(View.VISIBLE);
					}
				} else {
					if (start == 0) {
						// A first page replaces the list instead of adding to it.
						groups = page;
					} else {
						groups.addAll(page);
					}
					mAdapter.setData(groups, selectedGroups);
					mRecyclerView.setVisibility(View.VISIBLE);
					emptyStateContainer.setVisibility(View.INVISIBLE);
				}

				try {
					// Read even for an empty page, so an empty reply with hasMore false stops
					// paging.
					hasMore = new JSONObject(response).optBoolean("hasMore", false);
				} catch (JSONException e) {
					Utils.log(e);
				}
			}

			@Override
			public void onFail(String error) {
				// A failed first request shows the empty state with the default text.
				mAdapter.setLoading(false);
				// A failed later page keeps the shown rows and leaves hasMore unchanged, so
				// further scrolling asks again.
				if (start == 0) {
					mRecyclerView.setVisibility(View.INVISIBLE);
					emptyStateContainer.setVisibility(View.VISIBLE);
					emptyMessage.setText(Utils.getMobileText("No groups to show"));
				}
			}

			@Override
			public void onWaitingFinished() {
				// Hides the bar that onWaiting showed when the request began.
				progressBar.setVisibility(View.GONE);

			}

			@Override
			public void onWaiting() {
				progressBar.setVisibility(View.VISIBLE);

			}
		});

		request.execute();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("selected", selectedGroups);
		outState.putString("action", action);
		outState.putString("type", type);
		// These keys match the ones read back in onCreateView.
		outState.putLong("contentId", elementId);
		super.onSaveInstanceState(outState);
	}
}
