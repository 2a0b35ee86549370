/*
 * Lets the user pick a new publishing date for a group wall post and save it to the server.
 * onCreate restores the post id, group id and current date, computes the selectable window, then
 * builds the views. Tapping the date opens a picker bounded by that window, and onDateSet stores
 * the chosen day in both the field and the label. Save posts the label text in a background task.
 * On a status of 1 the activity returns RESULT_OK and closes; otherwise it shows an error and
 * stays open.
 */
package core.schoox.wall;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import core.schoox.R;
import core.schoox.profile.DatePickerFragment;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_Network;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_EditPublishingDate extends SchooxActivity implements DatePickerFragment.OnDateSetListener {
	
	public static final String ARG_POST_ID = "postId";
	public static final String ARG_GROUP_ID = "groupId";
	public static final String ARG_PUBLISHING_DATE = "publishingDate";

	private int postId;
	private int groupId;
	private Button saveButton;
	private TextView publishingDateValue;
	private String publishingDate;
	private long minDate;
	private long maxDate;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_publishing_date);
		
		Bundle args = getIntent().getExtras();
		// Saved state wins over the intent extras, so a date picked before a rotation survives the
		// rotation. If both are null, the ids stay 0 and the date stays null.
		if(savedInstanceState != null){
			postId = savedInstanceState.getInt(ARG_POST_ID);
			groupId = savedInstanceState.getInt(ARG_GROUP_ID);
			publishingDate = savedInstanceState.getString(ARG_PUBLISHING_DATE);
		}else if(args != null){
			postId = args.getInt(ARG_POST_ID);
			groupId = args.getInt(ARG_GROUP_ID);
			publishingDate = args.getString(ARG_PUBLISHING_DATE);
		}
		
		// Start of tomorrow in the Schoox time zone: if today is March 10, minDate becomes March
		// 11 at 00:00:00.
		Calendar cal = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.add(Calendar.DATE, 1); // tomorrow
		minDate = cal.getTimeInMillis();
		
		// Reuses the same calendar, still on tomorrow, so the upper bound is 23:59:59 on that day
		// two years later (March 11 two years on, in the example above).
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.add(Calendar.YEAR, 2); // 2 years from now
		maxDate = cal.getTimeInMillis();
		
		initializeActionBar(Utils.getMobileText("Edit Publishing Date"));
		addXButton();
		initViews();
			
	}
	
	
	
	private void initViews() {
		
		TextView title = (TextView) findViewById(R.id.publishing_date_title);
		title.setText(Utils.getMobileText("Publishing Date:"));
		
		publishingDateValue = (TextView) findViewById(R.id.publishing_date_value);
		publishingDateValue.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(publishingDate));
		
		publishingDateValue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the picker at the currently stored date, limited to the minDate..maxDate
				// window.
				long time = Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(publishingDate);
				Utils_DateTime.openDatePicker(time, minDate, maxDate, 1, Activity_EditPublishingDate.this, getSupportFragmentManager());
			}
		});
		
		saveButton = (Button) findViewById(R.id.save_button);
		saveButton.setText(Utils.getMobileText("Save"));
		saveButton.setOnClickListener(saveListener);
		
		
	}

	/**
	 * Sends the label's text rather than the publishingDate field, so whatever is shown is what
	 * gets saved.
	 */
	private View.OnClickListener saveListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SavePublishingDate task = new SavePublishingDate(postId, publishingDateValue.getText().toString(), groupId, Application_Schoox.getInstance().getStoredUserId());
			task.execute();
		}
	};
	
	
	/**
	 * Copies the values at click time, so later edits don't change a request that is already
	 * running.
	 */
	private class SavePublishingDate extends AsyncTask<String, Void, String>{
		
		private int postId;
		private String publishingDate;
		private int groupId;
		private long userId;

		SavePublishingDate(int postId, String publishingDate, int groupId, long userId){
			this.postId = postId;
			this.publishingDate = publishingDate;
			this.groupId = groupId;
			this.userId = userId;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String wallUrl;
			
			String jsonString;
			
			try{
				// Form POST to the wall endpoint with type savePublishDate, the group wall, and
				// the group id under theId.
				wallUrl = Utils.proxyDomain + "stream/wall.php?";
			
				HashMap<String, Object> dataPost = new HashMap<String, Object>();
	
				jsonString = null;
				dataPost.put("postId", String.valueOf(postId));
				dataPost.put("publishingDate", publishingDate);
				dataPost.put("theId", String.valueOf(groupId));
				dataPost.put("type", "savePublishDate");
				dataPost.put("user", String.valueOf(userId));
				dataPost.put("wall", "group");
				
				String jsonData = Utils_Network.INSTANCE.doPostRequest(wallUrl, Utils_Network.TYPE_FORM, dataPost, null, true);
	
				 
				// An empty reply becomes null, which sends onPostExecute to the error path.
				if(jsonData!=null && !jsonData.equalsIgnoreCase("")){
					jsonString = jsonData;
				}else{
					jsonString = null;
				}
				
				return jsonString;
			} catch(NullPointerException e){
				Utils.log(e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result){
			// Save is enabled after every reply, so a failed save can be tried again.
			saveButton.setEnabled(true);
			if(result != null && !"".equalsIgnoreCase(result)){
				try {
					JSONObject jo = new JSONObject(result);
					// Success needs a status key equal to 1. A missing key or any other value,
					// such as 0, shows an error and keeps the screen open.
					if ( !jo.has("status") || jo.optInt("status", -1) != 1) {
						Utils.showErrorCrouton(Activity_EditPublishingDate.this);
						return;
					} else {
						// Reports RESULT_OK to the launching activity before closing.
						setResult(RESULT_OK);
						finish();
					}
				} catch (JSONException e) {
					Utils.log(e);
					Utils.showErrorCrouton(Activity_EditPublishingDate.this);
				}
			} else {
				Utils.showErrorCrouton(Activity_EditPublishingDate.this);
			}
			
		}
	
	}



	@Override
	public void onDateSet(long date, long tag) {
		// the picker reports seconds
		publishingDate = Utils_DateTime.getDateFormatted(date*1000l);
		// Updates both the field and the label, so saving, restoring and reopening the picker all
		// see the new day. For example, 1700000000 seconds becomes 1700000000000 ms.
		publishingDateValue.setText(Utils_DateTime.getDateFormatted(date*1000l));
	}
	
	@Override
	public void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState(outState);
		// Writes under the same keys that onCreate reads back.
		outState.putInt(ARG_POST_ID, postId);
		outState.putInt(ARG_GROUP_ID, groupId);
		outState.putString(ARG_PUBLISHING_DATE, publishingDate);
	}
	
	
	
}
