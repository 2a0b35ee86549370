/*
 * Lets the user type or paste a web address, sends it through the server's library fetch action,
 * and opens Activity_Save with the returned title, description, images and categories. A click on
 * Fetch builds the request URL and runs it on the FetchUrl AsyncTask. The URL is scoped to a group
 * when groupId is positive and to the current academy otherwise. While the task runs, the Fetch
 * button is disabled and its click listener removed; onPostExecute restores both before it handles
 * the result. Cancelling the dialog cancels any running task.
 */
package core.schoox.content_library;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import core.schoox.R;
import core.schoox.content_library.save.Activity_Save;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class Dialog_Fetch extends AppCompatDialogFragment implements View.OnClickListener, DialogInterface {


	public static final String TAG = Dialog_Fetch.class.getSimpleName();

	/**
	 * Held so cancel() can stop the request still in progress; each Fetch click replaces it with a
	 * new task.
	 */
	private FetchUrl task;
	private Button fetch;
	private Button paste;
	private TextView title;
	private EditText textField;
	private Application_Schoox application;
	/**
	 * A positive value scopes the fetch and the save screen to a group; zero, which is also the
	 * value when no argument was given, uses the current academy.
	 */
	private int groupId;

	public static Dialog_Fetch newInstance(int groupId) {
		Dialog_Fetch frag = new Dialog_Fetch();
		Bundle args = new Bundle();
		args.putInt("groupId", groupId);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Implements DialogInterface.cancel by cancelling the running fetch with interruption; it does
	 * not dismiss the dialog itself.
	 */
	@Override
	public void cancel(){
		if(task!=null){
			task.cancel(true);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancel();
	}

	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.fetch){
			// Removing the listener blocks a second request while this one runs; onPostExecute
			// sets it back.
			fetch.setOnClickListener(null);
			String finalUrl = Utils.proxyDomain + "mobile/library.php?action=" +
					"fetchUrl&url=";
			try {
				// The typed address is URL-encoded so its own ? and & characters stay inside the
				// url parameter; if UTF-8 is reported unsupported, the raw text is appended
				// instead.
				finalUrl += URLEncoder.encode(textField.getText().toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				finalUrl = Utils.proxyDomain + "mobile/library.php?action=" +
						"fetchUrl&url=" + textField.getText().toString();
			}
			// For example, groupId 12 adds acadId=0&groupId=12. With groupId 0 it adds acadId=0
			// when isMeInSchoox() is true, and the current academy's id otherwise.
			if(groupId>0){
				finalUrl+="&acadId=0&groupId="+groupId;
			}
			else{
				finalUrl+="&acadId="+(application.getCurrentAcademy().isMeInSchoox()?0:application.getCurrentAcademy().getAcademyID());
			}
			task= new FetchUrl();
			task.execute(finalUrl);

		}
		else{
			// Any other click comes from the Paste button, which fills the field from
			// Utils.pasteString.
			textField.setText(Utils.pasteString(getContext(), paste));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null) {
			this.groupId = getArguments().getInt("groupId");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context context = getContext();
		View rootView = LayoutInflater.from(context).inflate(R.layout.fetch_dialog, null);
		AlertDialog dialog = new AlertDialog.Builder(context).setView(rootView).create();
		application = ((Application_Schoox)context.getApplicationContext());

		fetch = (Button) rootView.findViewById(R.id.fetch);
		fetch.setText(Utils.getMobileText("Fetch"));
		paste = (Button) rootView.findViewById(R.id.paste);
		paste.setText(Utils.getMobileText("Paste"));
		textField = (EditText) rootView.findViewById(R.id.textfield);
		textField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(s)){
					fetch.setEnabled(s.toString().length()>3);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		textField.setHint("http://");

		this.fetch.setEnabled(false);
		fetch.setOnClickListener(this);
		paste.setOnClickListener(this);


		title = (TextView) rootView.findViewById(R.id.title);
		title.setText(Utils.getMobileText("Found something interesting? Add it to the Library"));

		setCancelable(true);
		onCancel(this);

		return dialog;
	}



	private class FetchUrl extends AsyncTask<String, Void, String>{


		private ArrayList<S_LibraryCategory> categories;

		@Override
		protected String doInBackground(String... urls) {
			// The raw response goes to onPostExecute. A NullPointerException while requesting or
			// parsing is logged and yields null, which shows the nothing-to-retrieve message.
			String result=null;
			try {
				result = Utils_Network.INSTANCE.doGetRequest(urls[0], true);
				categories = JsonParser.parseLibraryCategorySave(result);
				Utils.log("RESPONSE:"+result);
			} catch (NullPointerException e1) {
				Utils.log(e1);
				return null;
			}
			if(result!=null){
				return result;
			}
			else{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			Context context = getActivity();
			// The button and its listener are restored before the result is handled, so a failed
			// or empty fetch can be retried.
			fetch.setEnabled(true);
			fetch.setPressed(false);
			fetch.setOnClickListener(Dialog_Fetch.this);
			try {
				if(result!=null){
					String url="";
					String title="";
					String description="";
					ArrayList<String> images=new ArrayList<>();
					ArrayList<S_LibraryCategory> categories=new ArrayList<>();
					// Expects info.fetch to hold url, title, description and an images array; a
					// missing key throws and falls through to the generic error message below.
					JSONObject obj = new JSONObject(result);

					url = obj.getJSONObject("info").getJSONObject("fetch").getString("url");
					title = obj.getJSONObject("info").getJSONObject("fetch").getString("title");
					description = obj.getJSONObject("info").getJSONObject("fetch").getString("description");
					categories = JsonParser.parseLibraryCategorySave(result);
					for(int i=0;i<obj.getJSONObject("info").getJSONObject("fetch").getJSONArray("images").length();i++){
						images.add(obj.getJSONObject("info").getJSONObject("fetch").getJSONArray("images").getString(i));
					}

					// These extras carry the fetched page and its group scope to Activity_Save;
					// the dialog is dismissed only after that activity is started.
					Bundle args=new Bundle();
					args.putString("title", title);
					args.putString("description", description);
					args.putString("url", url);
					args.putSerializable("images", images);
					args.putSerializable("categories", categories);
					args.putInt("groupId", Dialog_Fetch.this.groupId);
					Utils.log(title);
					Intent intent=new Intent(context, Activity_Save.class);
					intent.putExtras(args);
					context.startActivity(intent);
					dismiss();
				}
				else{
					Utils.showCrouton(getActivity(), Utils.getMobileText("Nothing to retrieve from this URL"));
				}

			} catch (Exception e) {
				Utils.log(e);
				Utils.showErrorCrouton(getActivity());
			}
		}

		/**
		 * Runs on the UI thread before the request and shows Fetch as pressed and disabled while
		 * it runs.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fetch.setEnabled(false);
			fetch.setPressed(true);
		}
	}

}
