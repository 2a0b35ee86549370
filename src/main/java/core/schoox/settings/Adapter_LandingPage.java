/*
 * Lists academies in a RecyclerView and lets the user choose which one is the landing page. The
 * checked index marks the current choice and is first taken from the stored "landing" academy id.
 * A tap on a row's corners button parses the button's tag, moves the checked index and, for a new
 * choice, sends a change request in a background task. On success that task opens the login screen
 * for the chosen academy. On failure it restores the previous index and shows an error. Each
 * change ends in notifyDataSetChanged, so onBindViewHolder redraws the pressed state and rewrites
 * every tag.
 */
package core.schoox.settings;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.login.Activity_LoggingIn;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.ImageLoader;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.List;

import org.json.JSONObject;

class Adapter_LandingPage extends RecyclerView.Adapter<Adapter_LandingPage.ViewHolder> {

	private final List<S_Academy>			academies;
	private final Application_Schoox			application;
	private final ImageLoader					imageLoader;
	private final Activity_LandingPage			activity;
	private final Adapter_LandingPage			adapter;
	/**
	 * Index into academies of the row shown as the landing page; previousChecked keeps the index
	 * held before the latest tap so a failed request can restore it.
	 */
	private int							checked;
	private int							previousChecked;
	
	public class ViewHolder extends RecyclerView.ViewHolder {

		ImageView	image;
		TextView	name;
		Button	corners;

		public ViewHolder(View row) {
			super(row);
			image = (ImageView) row.findViewById(R.id.academy_image);
			corners = (Button) row.findViewById(R.id.corners);
			name = (TextView) row.findViewById(R.id.academy_name);
			corners.setOnClickListener(clickListener);
		}
	}

	// The tag of each button is "<checked flag>-<position>"
	private View.OnClickListener	clickListener	= new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Button b = (Button) v;
						// Example: the tag "0-2" gives checked false and position 2. The tags are
						// written in onBindViewHolder.
						boolean checked = ((String) v.getTag()).split("-")[0].equals("1");
						int position = Integer.parseInt(((String) v.getTag()).split("-")[1]);
						b.setPressed(true);
						previousChecked = Adapter_LandingPage.this.checked;
						Adapter_LandingPage.this.checked = position;
						v.setTag("1-" + position);
						// Only a row that was not already checked sends a request; tapping the
						// current landing page just redraws.
						if (!checked) {
							int landingPage = academies.get(position).getAcademyID();
							String landingPageStr = Integer.toString(landingPage);
							new SetLanding().execute(
									Utils.proxyDomain + "mobile/login.php?action=change_landing_page&acadId=" + landingPageStr,
									landingPageStr);
						
						}
						// Redraws all rows so the pressed state and the tags move to the new
						// index.
						adapter.notifyDataSetChanged();						
					}						
		};

	/**
	 * Sends the change request with the URL in params[0] and the academy id as text in params[1].
	 * On the main thread it then opens the login screen or rolls the selection back.
	 */
	private class SetLanding extends AsyncTask<String, Void, String> {

		private int	selectedAcademy;

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			// Kept so the login screen can be opened for the chosen academy once the response
			// arrives.
			selectedAcademy = Integer.parseInt(params[1]);
			return Utils_Network.INSTANCE.doGetRequest(url, true);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Utils.log(result);
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					// A response counts as success if it has a "success" key, whatever that key's
					// value. A null response or unparsable JSON goes to onError.
					if (obj.has("success")) {
						Intent intent = new Intent(activity, Activity_LoggingIn.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("light", true);
						bundle.putInt("academyId", selectedAcademy);
						bundle.putBoolean("skipQuickLogin", true);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					} else {
						onError();
					}
				} catch (Exception e) {
					onError();
				}
			} else {
				onError();
			}
		}

		/**
		 * Rolls back to the index held before the tap, redraws and shows an error crouton.
		 */
		private void onError() {
			checked = previousChecked;
			adapter.notifyDataSetChanged();
			Utils.showErrorCrouton(activity);						
		}
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
		
		// The default image is set first so a recycled row does not show the previous academy's
		// logo while the new one loads.
		viewHolder.image.setImageResource(R.drawable.default_academy);
		imageLoader.DisplayImage(academies.get(i).getLogo(), viewHolder.image);
		viewHolder.name.setText(academies.get(i).getAcademyName());
		viewHolder.corners.setPressed(checked == i);
		if(checked == i){
			viewHolder.corners.setTag("1-" + i);
		}else{
			viewHolder.corners.setTag("0-" + i);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		
		View view = LayoutInflater.from(application).inflate(R.layout.landing_row, null, false);
		view.setOnClickListener(clickListener);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public int getItemCount() {
		return academies.size();
	}

	Adapter_LandingPage(List<S_Academy> academies, Application_Schoox application, Activity_LandingPage activity) {
		this.activity = activity;
		this.academies = academies;
		this.application = application;
		this.imageLoader = new ImageLoader(application, false);
		determineLandingPage();
		adapter = this;
	}

	/**
	 * Example: academy ids 12, 40 and 7 with a stored landing of 40 give checked 1. If no id
	 * matches, the first row is checked.
	 */
	private void determineLandingPage() {
		for (int i = 0; i < academies.size(); i++) {
			if (academies.get(i).getAcademyID() == Utils.getAuthSettings(activity).getInt("landing", 0)) {
				checked = i;
				return;				
			}
		}
		checked = 0;
	}

}
