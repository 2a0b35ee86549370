/*
 * Shows a paged list of members fetched as JSON from a URL and opens the task screen for a tapped
 * member. onStart starts a first request through GetJSONFeed. Each page is appended to members and
 * rendered by Adapter_AcadMembers, and scrolling to the end requests the next page by rewriting
 * the URL's "&all=0" to the current count. currentTask holds a single request, and starting
 * another cancels it. Unfiltered results go up to the parent Fragment_SearchAcadMembers and are
 * copied as backup, which resetSearch restores. setSearch rewrites the URL's "&search=" value and
 * reloads.
 */
package core.schoox.job_training;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import core.schoox.R;
import core.schoox.utils.JsonParser;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Members extends Fragment {

	private String url;
	private View rootView;
	private ArrayList<S_AcadMember> members;
	private LoadMoreListView list;
	private ArrayList<S_AcadMember> backup;
	private Button noResults;

	private AsyncTask currentTask;

	private Fragment parentFragment;
	private ProgressBar progressBar;
	private Context thisContext;
	private SharedPreferences settings;
	private int trainingId;
	private String trainingTitle;
	private boolean canSeeEvaluation;


	/**
	 * Any failure, including a parent that is not a Fragment_SearchAcadMembers, is logged rather
	 * than thrown.
	 */
	private void sendResults(JSONObject jo) {
		try {
			((Fragment_SearchAcadMembers) parentFragment).setResults(jo);
		} catch (Exception ex) {
			Utils.log(ex);
		}
	}

	/**
	 * cancel(true) may interrupt the running background request. Passing null cancels it without
	 * starting another.
	 */
	private void setCurrentTask(AsyncTask task) {
		if (currentTask != null) {
			currentTask.cancel(true);
		} 
		currentTask = task;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.thisContext = getActivity();
		if (savedInstanceState == null) {
			this.url = getArguments().getString("url");
			this.trainingId = getArguments().getInt("trainingid");
			this.trainingTitle = getArguments().getString("training");
			this.canSeeEvaluation = getArguments().getBoolean("canseeevaluation");
		} else {
			this.url = savedInstanceState.getString("url");
			this.trainingId = savedInstanceState.getInt("trainingid");
			this.trainingTitle = savedInstanceState.getString("training");
			this.canSeeEvaluation = savedInstanceState.getBoolean("canseeevaluation");
		}
		// These preferences supply the "userid" compared against each tapped member.
		this.settings = getActivity().getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
		this.rootView = inflater.inflate(R.layout.fragment_acad_members, container, false);
		this.parentFragment = getParentFragment();
		this.noResults = (Button) this.rootView.findViewById(R.id.no_members);
		this.noResults.setText(Utils.getMobileText("No Team Members found"));
		this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.loading_bar);
		this.list = (LoadMoreListView) this.rootView.findViewById(android.R.id.list);
		return this.rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", this.url);
		outState.putInt("trainingid", this.trainingId);
		outState.putString("training", this.trainingTitle);
		outState.putBoolean("canseeevaluation", this.canSeeEvaluation);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (this.list == null)
			this.list = (LoadMoreListView) this.rootView.findViewById(android.R.id.list);
		this.list.setOnItemClickListener(this.listListener);
		this.noResults.setVisibility(View.GONE);
		this.noResults.setText(Utils.getMobileText("No Team Members found"));
		// Every onStart, including the one on returning from Activity_Tasks, reloads from the
		// first page, which clears members.
		setCurrentTask(new GetJSONFeed().setMode("first").execute(this.url));
		list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				 String[] param = new String[1];
				 // With 20 members loaded, "...&all=0&search=x" becomes "...&all=20&search=x" and
				 // requests the next page.
				 param[0] = url.replace("&all=0", "&all="+members.size());
				 setCurrentTask(new GetJSONFeed().setMode("loadmore").execute(
				 param));
			}
		});
	}

	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position just past the last member is ignored.
			if (position == members.size())
				return;
			S_AcadMember member = members.get(position);
			Bundle extras = new Bundle();
			// Only the signed-in user's own row gets traineeRole true and the canseeevaluation
			// flag. A missing "userid" makes parseLong throw.
			if (member.getUserId() == Long.parseLong(settings.getString("userid", ""))){
				extras.putBoolean("traineeRole", true);
				extras.putBoolean("canseeevaluation", canSeeEvaluation);
			} else
				extras.putBoolean("traineeRole", false);
			extras.putInt("trainingId", trainingId);
			extras.putString("trainingTitle", trainingTitle);
			extras.putSerializable("member", member);
			// The action bar and its title must be non-null here.
			extras.putString("action_bar_title",((AppCompatActivity)getActivity()).getSupportActionBar().getTitle().toString());
			Intent intent = new Intent(getActivity(), Activity_Tasks.class);
			intent.putExtras(extras);
			startActivity(intent);
		}
	};

	/**
	 * Refills the adapter from the unfiltered backup and cancels any pending request.
	 * setSearch("") then strips the search from the URL and reloads the first page. Errors are
	 * logged.
	 */
	public void resetSearch() {
		try {
			if (this.list.getAdapter() != null) {
				((Adapter_AcadMembers) this.list.getAdapter()).clear();
				((Adapter_AcadMembers) this.list.getAdapter()).addAll(this.backup);
			} else {
				this.list.setAdapter(new Adapter_AcadMembers(getActivity(), R.layout.jt_person_row_button, this.backup));
			}
			this.list.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.GONE);
			this.noResults.setVisibility(View.GONE);
			setCurrentTask(null);
			setSearch("");
		} catch (Exception ex) {
			Utils.log(ex);
		}
	}

	protected void setSearch(String search) {
		if (this.url != null) {
			if (search.length() == 0) {
				// Cuts "&search=" and everything after it, so "...&all=0&search=bob" becomes
				// "...&all=0". The URL must contain "&search=", since indexOf returns -1 otherwise
				// and substring throws.
				this.url = this.url.substring(0, this.url.indexOf("&search="));
			} else {
				if (this.url != null && this.url.contains("&search")) {
					// Keeps the 8 characters of "&search=" and swaps the value after them, so
					// "...&search=bob" becomes "...&search=ann".
					this.url = this.url.substring(0, this.url.indexOf("&search=") + 8) + search;
				} else {
					this.url = this.url + "&search=" + search;
				}
			}
			// Any change of search restarts from the first page.
			setCurrentTask(new GetJSONFeed().setMode("first").execute(this.url));
		}
	}

	/**
	 * setMode must be called before execute, because onPreExecute reads mode. "first" replaces
	 * members and "loadmore" appends to them.
	 */
	private class GetJSONFeed extends AsyncTask<String, Void, String> {
		private String urlAsync;
		private String mode;

		@Override
		protected String doInBackground(String... param) {
			this.urlAsync = param[0];
			return Utils_Network.INSTANCE.doGetRequest(param[0], true);
		}

		@Override
		protected void onPostExecute(String result) {
			list.onLoadMoreComplete();
			try {
				JSONObject jsonObj = new JSONObject(result == null ? "" : result);
				ArrayList<S_AcadMember> members = JsonParser.parseMembers(jsonObj);
				if (members != null  && members.size() > 0) {
					if (Fragment_Members.this.members == null)
						Fragment_Members.this.members = new ArrayList<S_AcadMember>();
					// A first load discards earlier pages before this page is added.
					if (this.mode.equals("first"))
						Fragment_Members.this.members.clear();
					Fragment_Members.this.members.addAll(members);
					// The list view's getAdapter returns the Adapter_AcadMembers itself, not its footer
					// wrapper; it is pointed at the members list, which already holds this page.
					if (list.getAdapter() != null) {
						((Adapter_AcadMembers) list.getAdapter()).setMembers(Fragment_Members.this.members);
						((Adapter_AcadMembers) list.getAdapter()).notifyDataSetChanged();
					} else {
						list.setAdapter(new Adapter_AcadMembers(thisContext, R.layout.jt_person_row_button, Fragment_Members.this.members));
					}
					if (list.getAdapter().getCount() > 0) {
						list.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						noResults.setVisibility(View.GONE);
						// When a first unsearched page brings exactly 10 members, the next page
						// ("&all=10") is fetched at once. That follow-up URL no longer contains
						// "&all=0", so the chain stops there.
						if (urlAsync.contains("&all=0") && Fragment_Members.this.members.size() == 10){
							String[] param = new String[1];
							param[0] = urlAsync.replace("&all=0", "&all="+Fragment_Members.this.members.size());
							setCurrentTask(new GetJSONFeed().setMode("loadmore").execute(param));
						}
					}
					// Only unsearched results reach the parent and become backup, so a filtered
					// list never replaces the full one.
					if (!urlAsync.contains("&search=")) {
						 sendResults(jsonObj);
						 Fragment_Members.this.backup = (ArrayList<S_AcadMember>) Fragment_Members.this.members.clone();
					}
				} else if (members == null || members.size() == 0){
					// An empty load-more page leaves the current list as it is. An empty first
					// page shows the no-results button.
					if (mode.equals("first")){
						progressBar.setVisibility(View.GONE);
						noResults.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				// A failed request (null) or a reply that is not JSON ends a first load as an empty one.
				Utils.log(e);
				if (mode.equals("first")){
					progressBar.setVisibility(View.GONE);
					noResults.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Load-more keeps the current rows visible. Other modes hide them behind the progress
			// bar until the reply arrives.
			if (!this.mode.equals("loadmore")) {
				list.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				noResults.setVisibility(View.GONE);
			}
		}

		/**
		 * Returns this so that execute can be chained onto the call.
		 */
		protected GetJSONFeed setMode(String string) {
			this.mode = string;
			return this;
		}
	}

}
