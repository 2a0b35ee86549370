/*
 * Shows the signed-in user's notifications as a paged list and opens the matching detail screen
 * when one is tapped. onCreateView starts the first GetInbox fetch, and the list's load-more
 * callback starts later fetches at an offset equal to the number of items already held. Each
 * GetInbox result either replaces or extends the shared notifications list, and switches the view
 * between the list, the spinner and the empty-state button. A tap marks the item read on the
 * server through MarkRead and builds an Intent from the notification's type code and data bundle.
 * The options menu offers mark-all-as-read; it confirms through a dialog whose callback runs
 * MarkAllAsRead, which then flags every loaded item locally.
 */
package core.schoox.push_notifications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import core.schoox.Activity_Home;
import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.Utils_Home;
import core.schoox.emails.Activity_EmailAnnouncements;
import core.schoox.emails.Activity_EmailCoachingCard;
import core.schoox.emails.Activity_EmailCourseCard;
import core.schoox.emails.Activity_EmailCurriculum;
import core.schoox.emails.Activity_EmailDiscussion;
import core.schoox.emails.Activity_EmailEvent;
import core.schoox.emails.Activity_EmailGroupCard;
import core.schoox.emails.Activity_EmailHomeMenuOptions;
import core.schoox.emails.Activity_EmailJobTraining;
import core.schoox.emails.Activity_EmailPoll;
import core.schoox.emails.Activity_EmailSingleContent;
import core.schoox.emails.Activity_EmailSingleThread;
import core.schoox.emails.Activity_EmailWallPost;
import core.schoox.emails.Activity_JoinAcademy;
import core.schoox.leaderboard.Activity_LeaderboardDashboard;
import core.schoox.profile.Activity_SystemBadges;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Fragment_Notifications extends Fragment implements AdapterView.OnItemClickListener, SchooxAlertDialogFragment.DialogActionListener{

	/**
	 * The list shows a load-more footer, and the adapter it returns is a HeaderViewListAdapter, so
	 * code that needs the Adapter_Notifications unwraps it with getWrappedAdapter.
	 */
	private LoadMoreListView lv;
	private ProgressBar loading;
	private Button noMessage;
	private SharedPreferences settings;
	/**
	 * Shared by GetInbox, the adapter, onItemClick (indexed by tap position) and
	 * markAllAsReadLocally; it stays null until a first fetch returns at least one item.
	 */
	private ArrayList<S_Notification> notifications;
	
	//key-value pairs for bundles
	public static final String IS_BUNDLE			= "is_bundle";
	/**
	 * The value "acadId" is the same literal key that onItemClick reads from each notification's
	 * data bundle, so the constant and the literal name one entry.
	 */
	public static final String ACADEMY_ID			= "acadId";
	public static final String EVENT_ID			= "eventId";
	public static final String EVENT_TYPE			= "event_type";
	public static final String CURRICULUM_ID		= "tpId";
	public static final String CONTENT_ID			= "contentId";
	public static final String ANNOUNCEMENT_CATEGORY			= "category";

	public Fragment_Notifications(){
		super();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment never receives onCreateOptionsMenu or onOptionsItemSelected,
		// and the mark-all-as-read item would not appear.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_notifications_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.notification_list, container, false);

		lv = (LoadMoreListView) v.findViewById(android.R.id.list);
		lv.setVisibility(View.GONE);
		// The offset is the count already loaded: after a first page of 20 items, the next request
		// asks for offset=20, and the result is appended.
		lv.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			public void onLoadMore() {
				// Do the work to load more items at the end of list
				// here
				new GetInbox().execute(new String[]{Utils.proxyDomain + "mobile/notifications.php?action=get_notifications&version=3&offset=" + notifications.size(),"loadmore"});
			}
		});
		lv.setOnItemClickListener(this);
		loading = (ProgressBar) v.findViewById(R.id.loading_bar);
		noMessage = (Button) v.findViewById(R.id.no_notification_image);
		// Until the first response arrives, only the spinner is visible; onPostExecute decides
		// what replaces it.
		loading.setVisibility(View.VISIBLE);
		noMessage.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		settings = getActivity().getSharedPreferences("schooxAuth", Context.MODE_PRIVATE); 
		// The second element is the mode; "first" makes the result replace the list, and
		// "loadmore" makes it append.
		new GetInbox().execute(new String[]{Utils.proxyDomain + "mobile/notifications.php?action=get_notifications&version=3","first"});

		return v;
	}


	/**
	 * Takes two String params, the URL and a mode, and keeps both in fields so onPostExecute, on
	 * the UI thread, can branch on the mode.
	 */
	private class GetInbox extends AsyncTask<String, Void, S_Inbox> {
		
		String url, mode;

		protected S_Inbox doInBackground(String... urls) {

			url = urls[0];
			mode = urls[1];
			
			Utils.log(url);

			String response = Utils_Network.INSTANCE.doGetRequest(url, true);
			
			// A null network response produces a null S_Inbox, which sends onPostExecute to its
			// error branch.
			if (response != null) {

				return JsonParser.parseNotifications(response);
			}
			
			return null;

		}

		protected void onPostExecute(S_Inbox result) {
			
			// There are three outcomes: a non-empty page, an empty page (no data at all, or no
			// more data), and a null result (request failed).
			if (result != null && result.getNotifications().size() > 0) {
				
				if(mode.equalsIgnoreCase("loadmore")){

					// Ends the footer's loading state before the new items are appended, so it can
					// trigger again on the next scroll.
					lv.onLoadMoreComplete();

					// The whole accumulated list is passed to updateItems, not just the new page.
					notifications.addAll(result.getNotifications());

					((Adapter_Notifications) ((HeaderViewListAdapter)lv.getAdapter()).getWrappedAdapter()).updateItems(notifications);

				}else if(mode.equalsIgnoreCase("first")){
					
					// The parsed list becomes the shared list by reference, so the adapter created
					// next holds the same object that later pages extend.
					notifications = result.getNotifications();

					// The fragment may have been detached while the request ran; without an
					// activity no adapter is set, but the visibility changes below still run.
					if(Fragment_Notifications.this.getActivity() != null)
						lv.setAdapter(new Adapter_Notifications(Fragment_Notifications.this.getActivity(), 0, notifications));

				}

				lv.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				noMessage.setVisibility(View.GONE);
								
			}else if(result != null && result.getNotifications().size() == 0){//no more (or if first then no at all) data to be loaded 
				
				// An empty first page shows the empty-state button; an empty later page only ends
				// the footer's loading.
				if(mode.equalsIgnoreCase("first")){
					
					lv.setVisibility(View.GONE);
					loading.setVisibility(View.GONE);
					noMessage.setVisibility(View.VISIBLE);
					
				}else
					lv.onLoadMoreComplete(); //load 'more' button wont be visible
				
			}else{//error when loading displayed	
				
				// Only a failed first load shows the error crouton; a failed load-more just resets
				// the footer.
				if(mode.equalsIgnoreCase("first")){
					Utils.showErrorCrouton(Fragment_Notifications.this.getActivity());

				}else		
					lv.onLoadMoreComplete();
				
			}
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long rowid) {

		Utils.sendGAAction(Application_Schoox.getInstance(),"social", "notifications", "open");
		// The tap position is used directly as the index into notifications.
		S_Notification notification = notifications.get(position);
		
		Bundle b = notification.getData();

		// Only unread items trigger the server call; the local flag is set at once, so onResume's
		// refresh shows the item as read without waiting for the reply.
		if(!notification.isNotified()){
			new MarkRead().execute(new String[]{Utils.proxyDomain + "mobile/notifications.php?action=mark_notified_new&version=3&notification_id=" + notification.getId() + "&recipient_id=" + notification.getRecipientId()});
			notification.setNotified(true);
		}

		// The type code selects the target screen; a code matching none of the branches returns
		// without starting any activity.
		int intent_type = notification.getType();
		Intent i;
		
		long _acadId;
		// The academy id may arrive as a String, Integer or Long; for example "42" becomes 42, a
		// missing key or any other type gives -1, and a non-numeric string makes parseLong throw.
		Object acadId = b.get("acadId");
		if(acadId != null){
			if(acadId instanceof String)
				_acadId = Long.parseLong((String)acadId);
			else if(acadId instanceof Integer)	
				_acadId = ((Integer)acadId).intValue();
			else if(acadId instanceof Long)				
				_acadId = (Long)acadId;
			else
				_acadId = -1;
		}else
			_acadId = -1;
		
		//push for course
		if (intent_type == 2 || intent_type == 6 || intent_type == 29 || intent_type == 44 || intent_type == 27){
			
			i = new Intent(getActivity(), Activity_EmailCourseCard.class);
			Bundle extras = new Bundle();
			extras.putInt("courseid", b.getInt("courseid"));
			// The normalized id is narrowed to int for this screen.
			extras.putInt(ACADEMY_ID, (int)_acadId);
			extras.putBoolean("fromPush", false);
			i.putExtras(extras);
		
		//push for announcement
		}else if (intent_type == 55 || intent_type == 99 || intent_type == 158){
			
			i = new Intent(getActivity(), Activity_EmailAnnouncements.class);
			Bundle bundl = new Bundle();
			// This branch reads acadId straight from the data bundle instead of the normalized
			// value; Bundle.getInt gives 0 when the key is absent or holds another type.
			bundl.putInt(ACADEMY_ID, b.getInt(ACADEMY_ID));
			bundl.putLong("announcementId", b.getLong("announcementId"));
			i.putExtras(bundl);
		
		//push for wall post
		}else if (intent_type == 3 || intent_type == 113 || intent_type == 25){
			
			i = new Intent(getActivity(), Activity_EmailWallPost.class);
			// The wall-post screen receives the notification's whole data bundle, with acadId set
			// to the normalized int and a progress flag added.
			b.putInt(ACADEMY_ID, (int) _acadId);
			b.putBoolean("showProgress", true);
			i.putExtras(b);
						
		//push to academy
		}else if (intent_type == 7){
				
			String linker = b.getString("linker");
			
			// With no linker the academy home is opened; with a linker the join screen is opened
			// instead.
			if(linker == null){ //loads up the academy
				
				i = new Intent(getActivity(), Activity_Home.class);
				Bundle bundl = new Bundle();
				List<S_Academy> acadsList = Application_Schoox.getInstance().getAllAcademies();
				// This name is kept when no stored academy matches the id, which includes the -1
				// case.
				String name = "Non Corporate Courses";
				
				// Linear search over the stored academies; the first id match wins.
				for(int c = 0; c < acadsList.size(); c++){
					
					if(acadsList.get(c).getAcademyID() == _acadId){
						name = acadsList.get(c).getAcademyName();
						break;
					}
				}

				bundl.putString("academyname", name);
				bundl.putString("previousactivity", "normal");
				i.putExtras(bundl);
				
			}else{//open the join screen
				
				i = new Intent(getActivity(), Activity_JoinAcademy.class);
				Bundle bundl = new Bundle();
				// Both values are read as strings, so an entry stored under another type comes
				// through as null.
				bundl.putString("acad_id", b.getString(ACADEMY_ID)); //make sure as a string
				bundl.putString("linker", b.getString("linker")); //make sure as a string
				i.putExtras(bundl);
			}
										
		//push to single content
		}else if (intent_type == 14){
			
			i = new Intent(getActivity(), Activity_EmailSingleContent.class);
			Bundle bundl = new Bundle();
			bundl.putInt("id", b.getInt(CONTENT_ID));
			bundl.putLong("acadId", _acadId);
			i.putExtras(bundl);
			
		//push to single content
		}else if (intent_type == 8){
			
			i = new Intent(getActivity(), Activity_EmailSingleContent.class);
			Bundle bundl = new Bundle();
			bundl.putInt("id", b.getInt("contentId"));
			bundl.putLong("acadId", _acadId);
			i.putExtras(bundl);
			
		//push to curriculum, id comes as string
		}else if (intent_type == 28 || intent_type == 96){
			
			i = new Intent(getActivity(), Activity_EmailCurriculum.class);
			Bundle bundl = new Bundle();
			// The curriculum id must be a numeric string; a null or non-numeric value makes
			// parseLong throw.
			bundl.putLong("tpId", Long.parseLong(b.getString(CURRICULUM_ID)));
			bundl.putLong("acadId", _acadId);
			try {
				// invId defaults to "0" when absent; a non-numeric value is logged and invId is
				// simply left out of the extras.
				bundl.putLong("invId",Long.parseLong(b.getString("invId","0")));
			} catch (Exception e) {
				Utils.log(e);
			}
			i.putExtras(bundl);
			
		//push to curriculum
		}else if (intent_type == 183){
			
			i = new Intent(getActivity(), Activity_EmailCurriculum.class);
			Bundle bundl = new Bundle();
			// Type 183 carries its curriculum id as a long under a different key from types 28 and
			// 96.
			bundl.putLong("tpId", b.getLong("curriculum_id"));
			bundl.putLong("acadId", _acadId);
			i.putExtras(bundl);
			
		//push for event, live or vc
		}else if (intent_type == 31 || intent_type == 32 || intent_type == 33 || intent_type == 35 || intent_type == 36 || intent_type == 37 || 
				intent_type == 38 || intent_type == 40 || intent_type == 45 || intent_type == 46 || intent_type == 48 || intent_type == 56 ||
				intent_type == 57 || intent_type == 58 || intent_type == 59 || intent_type == 41 || intent_type == 47 || intent_type == 117 || 
				intent_type == 122 || intent_type == 49 || intent_type == 69 || intent_type == 70){
			
			// "vc_type" maps to 1 and any other value to 0; the key must be present, because
			// equals is called on the result.
			int event_type_code = b.getString("event_type").equals("vc_type") ? 1 : 0;
			boolean is_bundle = b.getBoolean("is_bundle", false);

			i = new Intent(getActivity(), Activity_EmailEvent.class);
			Bundle bundl = new Bundle();
			// The event id is parsed as an int and then widened, so the value must be a numeric
			// string that fits in int range.
			bundl.putLong("id",  (long) Integer.parseInt(b.getString("eventId")));
			bundl.putLong("acadId",  (int) _acadId);
			bundl.putInt(EVENT_TYPE, event_type_code);
			bundl.putBoolean(IS_BUNDLE, is_bundle);
			bundl.putString("from", "email");
			i.putExtras(bundl);
					
		}

		//push to group
		else if (intent_type == 4 || intent_type == 9 || intent_type == 17 || intent_type == 18 || intent_type == 19 ||
				 intent_type == 21 || intent_type == 15 || intent_type == 114 || intent_type == 115){

			i = new Intent(getActivity(), Activity_EmailGroupCard.class);
			Bundle bundl = new Bundle();
			try{
				// A missing or invalid group_id or discussionId falls back to 0, while an
				// unparseable stream is left out of the extras entirely.
				bundl.putInt("group_id", Integer.parseInt(b.getString("group_id")));

			}catch(Exception e){
				bundl.putInt("group_id", 0);//in case group_id is missing or invalid
			}
			bundl.putInt("acadId", (int)_acadId);
			try{
				bundl.putInt("discussionId", Integer.parseInt(b.getString("discussionId")));
			}catch(Exception e){
				bundl.putInt("discussionId", 0);
			}
			try{
				bundl.putInt("stream", Integer.parseInt(b.getString("stream")));
			}catch(Exception e){
			}
			i.putExtras(bundl);

		}

		//push to single thread
		else if (intent_type == 20){
			
			i = new Intent(getActivity(), Activity_EmailSingleThread.class);
			Bundle bundl = new Bundle();
			bundl.putInt("messageId", b.getInt("messageId"));
			bundl.putLong("acadId", _acadId);
			i.putExtras(bundl);

		}

		//push to discussion
		else if (intent_type == 12 || intent_type == 13){

			i = new Intent(getActivity(), Activity_EmailDiscussion.class);
			Bundle bundl = new Bundle();
			// courseId and discussionId must be numeric strings, while lectureId is optional and
			// skipped when it can't be parsed.
			bundl.putInt("course_id", Integer.parseInt(b.getString("courseId")));
			bundl.putInt("discussion_id", Integer.parseInt(b.getString("discussionId")));
			try{
				bundl.putInt("lecture_id", Integer.parseInt(b.getString("lectureId")));
			}catch(Exception e){}
			
			i.putExtras(bundl);
			
		}
		
		//push to poll
		else if (intent_type == 66){
			
			i = new Intent(getActivity(), Activity_EmailPoll.class);
			Bundle bundl = new Bundle();
			bundl.putInt("pollId", b.getInt("pollId"));
			bundl.putInt("acadId",(int)_acadId);
			i.putExtras(bundl);
		
		//push for leaderboard or badges
		}else if (intent_type == 102 || intent_type == 103 || intent_type == 104 || intent_type == 105 || intent_type == 106 || 
				intent_type == 107 || intent_type == 108 || intent_type == 109 || intent_type == 110 || intent_type == 112){
			
			// The stored user id is narrowed to int before it goes into the leaderboard state or
			// the badges extras.
			int userId = (int) Application_Schoox.getInstance().getStoredUserId();
			long leaderboardId;
			try {
				// A missing key gives 0, which still passes the > -1 check and opens the
				// leaderboard; only the catch sets -1, which selects the badges screen.
				leaderboardId = b.getLong("leaderboardId", 0L);
			} catch (Exception e) {
				Utils.log(e);
				leaderboardId = -1L;
			}

			if (leaderboardId > -1L) {
				i = new Intent(getActivity(), Activity_LeaderboardDashboard.class);
				Activity_LeaderboardDashboard.State state = new Activity_LeaderboardDashboard.State();
				// Both targets in this branch take the academy from the notification itself, not
				// from the normalized bundle value.
				state.academyId = notification.getAcadId();
				state.userId = userId;
				state.type = "learner";
				i.putExtra("state", state);
				Bundle bundl = new Bundle();
				bundl.putLong("leaderboardId", leaderboardId);
				i.putExtras(bundl);
			} else {
				i = new Intent(getActivity(), Activity_SystemBadges.class);
				Bundle bundl = new Bundle();
				bundl.putLong("userId", userId);
				bundl.putLong("acadId", notification.getAcadId());
				bundl.putBoolean("games", true);
				i.putExtras(bundl);
			}
		
		//push for job training
		}else if(intent_type == 71 || intent_type == 60 || intent_type == 133){
			
			i = new Intent(getActivity(), Activity_EmailJobTraining.class);
			Bundle bundl = new Bundle();
			bundl.putInt("acadId", (int) _acadId);
			bundl.putInt("jid", b.getInt("jid"));
			bundl.putInt("jtType", b.getInt("jtType"));
			i.putExtras(bundl);
			
		}else if(intent_type == 134 || intent_type == 140 || intent_type == 139 || intent_type == 159 || intent_type == 160 
				|| intent_type == 151 || intent_type == 152 || intent_type == 154 || intent_type == 155 || intent_type == 156 ||
				intent_type == 157 || intent_type == 163 || intent_type == 165 || intent_type == 164 || intent_type == 166){
			
			i = new Intent(getActivity(), Activity_EmailCoachingCard.class);
			Bundle bundl = new Bundle();
			bundl.putInt("acadId", (int) _acadId);
			bundl.putLong("sessionId", b.getLong("sessionId"));
			i.putExtras(bundl);
			
		}else if(intent_type == 137){
			
			// Inside type 137, the payload's own "type" value 1 opens a specific coaching session;
			// any other value opens the home menu on its coaching screen.
			int method_type = b.getInt("type");
			
			if ( method_type == 1 ){
				
				i = new Intent(getActivity(), Activity_EmailCoachingCard.class);
	            
	            Bundle bundl = new Bundle();
	            bundl.putInt("acadId", (int) _acadId );
	            bundl.putLong("sessionId", b.getLong("sessionId") );
	            i.putExtras(bundl);
				
			}else{
				
				i = new Intent(getActivity(), Activity_EmailHomeMenuOptions.class);
				
				Bundle bundl = new Bundle();
	            bundl.putInt("acadId", (int) _acadId );
	            bundl.putString("initialScreen", "coaching");
	            i.putExtras(bundl);
			}
			
		} else {
			// The mark-read request for an unknown type has already been sent at this point; only
			// navigation is skipped.
			return;
		}

		getActivity().startActivity(i);
	}

	/**
	 * In the background, marks one notification read, then refreshes the notifications-unread flag
	 * and the current academy's unread inbox count. A failure in either refresh is logged and does
	 * not change the returned mark-read response, which is only logged.
	 */
	private class MarkRead extends AsyncTask<String, Void, String> {

		String url;

		protected String doInBackground(String... urls) {

			url = urls[0];
			Utils.log(url);

			String response = Utils_Network.INSTANCE.doGetRequest(url, true);
			
			String unreadNotificationsUrl = Utils.proxyDomain + "mobile/notifications.php?action=get_unread&version=3";
			try {
				String unreadNotResp = Utils_Network.INSTANCE.doGetRequest(unreadNotificationsUrl,true);
				JSONObject unreadNotObj = new JSONObject(unreadNotResp);
				// Parses the unread response and stores its boolean through Utils_Home, using the
				// fragment's activity as context.
				Utils_Home.setUnreadNotifications(getActivity(), unreadNotObj.getBoolean("hasUnreadNotifications"));
			} catch (Exception e) {
				Utils.log(e);
			}

			// The inbox count is requested for whichever academy is current and is written back to
			// that same academy object.
			String unreadInboxUrl = Utils.proxyDomain + "mobile/inbox.php?action=get_unread&version=2&acadId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(); 
			try {
				String unreadInboxResp = Utils_Network.INSTANCE.doGetRequest(unreadInboxUrl,true);
				JSONObject unreadInboxObj = new JSONObject(unreadInboxResp);
				int unread = unreadInboxObj.getInt("unread");
				Application_Schoox.getInstance().getCurrentAcademy().setUnreadInbox(unread);
			} catch (Exception e) {
				Utils.log(e);
			}
			

			return response;
				
		}

		protected void onPostExecute(String result) {
			Utils.log("response on mark read: " + result);
		}
	}
	
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shows a confirmation dialog; its id is what onDialogActionClicked matches to know which
        // dialog answered.
        if (item.getItemId() == R.id.mark_all_as_read) {
            SchooxActivity a = (SchooxActivity)getActivity();
            new SchooxAlertDialogFragment.Builder()
                .setId("SchooxAlertDialogFragment")
                .setOk(Utils.getMobileText("OK"))
                .setCancel(Utils.getMobileText("Cancel"))
                .setMessage(Utils.getMobileText("Mark all as read?"))
                .build()
                .show(getChildFragmentManager(), "SchooxAlertDialogFragment");
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onDialogActionClicked(String id, boolean confirmed, Serializable data) {
        // Dialogs report back by id; only a confirmed answer from the mark-all dialog starts the
        // request.
        switch(id) {

            case "SchooxAlertDialogFragment":
                if(confirmed) {
                    SchooxActivity a = (SchooxActivity)getActivity();
                    MarkAllAsRead t = new MarkAllAsRead();
                    // The running task is handed to the host activity through addTask.
                    a.addTask(t.execute());
                }
                break;
        }
    }


    /**
     * Sends the mark-all request in the background, then, on the UI thread, flags every loaded
     * item as read only if the server answers with success true.
     */
    private class MarkAllAsRead extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... params) {

            try {
                String url = Utils.proxyDomain + "mobile/notifications.php?action=mark_all_as_read&version=3";
                // Any Throwable during the request is swallowed and null is returned.
                String response = Utils_Network.INSTANCE.doGetRequest(url, true);
                return response;
            } catch (Throwable e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // A null or non-JSON response makes parsing throw, so it lands in the catch and
                // shows the same error crouton as an explicit failure.
                JSONObject response = new JSONObject(s);
                // A missing success field counts as false.
                if (response.optBoolean("success", false)) {
                   markAllAsReadLocally();
                } else {
                    Utils.showErrorCrouton(getActivity());
                }
            } catch (Exception e) {
                Utils.showErrorCrouton(getActivity());
            }
        }
    }

    /**
     * Does nothing when no page has loaded yet; otherwise flags every held item and sets a fresh
     * adapter over the same list so every row redraws.
     */
    private void markAllAsReadLocally() {
        if (notifications != null) {
            for ( S_Notification notification : notifications ) {
                notification.setNotified(true);
            }

            lv.setAdapter(new Adapter_Notifications(getActivity(), 0, notifications));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws rows when the user returns, for example from a detail screen opened by a tap
        // that set the item's read flag. The refresh is skipped when there is no adapter yet or
        // the list is empty.
        if (lv.getAdapter() != null && lv.getAdapter().getCount() > 0) {
            ((Adapter_Notifications)((HeaderViewListAdapter)lv.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        }
    }

}
