/*
 * Shows an academy invitation and lets the user join it or cancel to the login screen. onCreate
 * reads the academy id and linker from the intent or saved state, then GetAcademyInfo fills in the
 * academy name, image and offered role. The join and cancel listeners are attached only once a
 * role arrives. JoinAcademy disables both buttons while it runs and goes to login when it
 * completes. If it is cancelled, resetButtons restores them.
 */
package core.schoox.emails;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.Utils_Home;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

public class Activity_JoinAcademy extends SchooxActivity {

	private Button join;
	private Button cancel;
	private ImageView academyProfileImage;
	private TextView academyName;
	private String role;
	private String acadId;
	private String linker;
	/**
	 * Held so anonymous listeners and background tasks can refer to the activity.
	 */
	private Activity_JoinAcademy thisActivity;

	private OnClickListener joinListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sets the shared Utils.mustGoThroughWait flag before the join request is sent.
			Utils.mustGoThroughWait = true;
			new JoinAcademy().execute(Utils.proxyDomain + "mobile.php?action=join_academy&acadId=" + acadId + "&linker=" + linker );
		}
	};
	private OnClickListener cancelListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Utils_Home.goToLoginAndFinish(thisActivity);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		thisActivity = this;

		if (!Utils.isTablet())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.join_page);

		// A fresh launch reads the extras; a recreated activity reads the keys stored by
		// onSaveInstanceState.
		if (savedInstanceState == null) {
			acadId = getIntent().getExtras().getString("acad_id");
			linker = getIntent().getExtras().getString("linker");
		} else {
			acadId = savedInstanceState.getString("acad_id");
			linker = savedInstanceState.getString("linker");
		}

		join = (Button) findViewById(R.id.join);
		// The join label stays blank until the role is known.
		join.setText("");
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setText(Utils.getMobileText("Cancel"));

		academyProfileImage = (ImageView) findViewById(R.id.profile);
		academyName = (TextView) findViewById(R.id.academy_name);

		new GetAcademyInfo().execute(Utils.proxyDomain + "mobile.php?action=get_academy_info&acadId=" + acadId);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("acad_id", acadId);
		outState.putString("linker", linker);
	}

	private class GetAcademyInfo extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... urls) {
			JSONObject result = null;
			try {
				result = new JSONObject(Utils_Network.INSTANCE.doGetRequest(urls[0], true));
			} catch (Exception e) {
				// doInBackground runs off the main thread, so the message is posted to the UI
				// thread. cancel(true) means onPostExecute will not run.
				thisActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.showCrouton(thisActivity, Utils.getMobileText("Something unexpected happened"));
					}
				});
				cancel(true);
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result != null) {
				try {
					String name = result.getString("name");
					// A name that is empty or a single space leaves the default heading unchanged.
					if (name != null && !name.equals(" ") && !name.equals("")) {

						Activity_JoinAcademy.this.academyName.setText(String.format(Utils.getMobileText("You are invited to join %s on Schoox"), name));
					}

					Picasso.get().load(result.getString("profile_image")).into(Activity_JoinAcademy.this.academyProfileImage);

					role = result.getString("role");

					// Buttons stay without listeners unless the server returns a role that
					// sanitizeString accepts.
					if (Utils.sanitizeString(role) != null) {
						join.setText(String.format(Utils.getMobileText("Join as %s"), role));
						join.setOnClickListener(joinListener);
						cancel.setOnClickListener(cancelListener);
					}

				} catch (Exception e) {
					Utils.showCrouton(thisActivity, Utils.getMobileText("Something unexpected happened"));
					cancel(true);
				}
			}
		}
	}

	/**
	 * Sends the join request, then hands over to the login flow.
	 */
	class JoinAcademy extends AsyncTask<String, Void, JSONObject> {

		private JoinAcademy() {}

		@Override
		protected JSONObject doInBackground(String... urls) {
			JSONObject result = null;
			try {
				result = new JSONObject(Utils_Network.INSTANCE.doGetRequest(urls[0], true));
			} catch (Exception e) {
				thisActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.showCrouton(thisActivity, Utils.getMobileText("Something unexpected happened"));
					}
				});

				cancel(true);
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {

				// The response content is not inspected; any completion goes to login.
				Utils_Home.goToLoginAndFinish(thisActivity);

			} catch (Exception e) {
				Utils.showCrouton(thisActivity, Utils.getMobileText("Something unexpected happened"));
				cancel(true);
			}
		}

		@Override
		protected void onCancelled() {
			// A failed request undoes the waiting state set in onPreExecute.
			super.onCancelled();

			resetButtons();
		}

		@Override
		protected void onPreExecute() {
			// Both listeners are removed while the request runs, so repeated taps cannot start a
			// second join.
			cancel.setOnClickListener(null);
			join.setText(Utils.getMobileText("Please wait"));
			join.setOnClickListener(null);
		}
	}

	/**
	 * Restores both listeners and the role label, assuming the role was already loaded.
	 */
	private void resetButtons() {
		cancel.setOnClickListener(cancelListener);
		join.setOnClickListener(joinListener);
		join.setText(String.format(Utils.getMobileText("Join as %s"), role));
	}
}
