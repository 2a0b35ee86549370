/*
 * Shows a dialog where the user types or pastes a URL and hands that text to an
 * OnUrlSelectedListener when Fetch is pressed. onAttach takes the listener from a parent fragment
 * or the activity, and onCreate falls back to the target fragment if none was found. The view
 * fields exist only after onCreateDialog, so fetchButton must not be called before it. A text
 * watcher keeps Fetch enabled only for text longer than three characters, and one press disables
 * it.
 */
package core.schoox.goalCard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

public class Dialog_FetchUrl extends AppCompatDialogFragment implements View.OnClickListener, DialogInterface {

	public static final String TAG = Dialog_FetchUrl.class.getSimpleName();

	private Application_Schoox application;
	private Button fetch;
	private Button paste;

	private int groupId;
	private EditText textField;
	private OnUrlSelectedListener listener;

	private TextView title;

	/**
	 * Overrides whatever state the text watcher last set; the next edit of the field applies the
	 * length rule again.
	 */
	public void fetchButton(boolean enable) {
		fetch.setEnabled(enable);
	}

	@Override
	public void cancel() {
	}

	/**
	 * Arguments start empty, so onCreate leaves groupId at 0, the default getInt returns for a
	 * missing key.
	 */
	public static Dialog_FetchUrl newInstance() {

		Dialog_FetchUrl f = new Dialog_FetchUrl();

		Bundle args = new Bundle();

		f.setArguments(args);

		return f;

	}

	/**
	 * A parent fragment takes precedence over the activity. A parent fragment must implement
	 * OnUrlSelectedListener, or attaching throws ClassCastException; an activity that does not
	 * leaves the listener unset so the target fragment is used.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Fragment fragment = getParentFragment();

		if (fragment != null) {
			try {
				listener = (OnUrlSelectedListener) fragment;
			} catch (ClassCastException e) {
				throw new ClassCastException(fragment.toString()
						+ " must implement Dialog_Share_AddMessage.OnMessageAddedListener");
			}
		} else {
			FragmentActivity owner = getActivity();
			if (owner instanceof OnUrlSelectedListener) {
				listener = (OnUrlSelectedListener) owner;
			}
		}

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.fetch) {
			// Removing the click listener as well as disabling the button keeps a second tap from
			// sending the URL again, even if the watcher or fetchButton enables the button later.
			fetch.setOnClickListener(null);
			fetch.setEnabled(false);
			String url = textField.getText().toString();
			listener.onUrlSelected(url);
		} else {
			// Only Fetch and Paste register this listener, so any other id is Paste; setText fires
			// the text watcher, so Fetch follows the pasted text's length.
			textField.setText(Utils.pasteString(getContext(), paste));
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			groupId = getArguments().getInt("groupId");
		}

		// Reached when onAttach set nothing: there is no parent fragment and the activity does not
		// implement the interface.
		if (listener == null) {

			Fragment targetFragment = getTargetFragment();
			try {
				listener = (OnUrlSelectedListener) targetFragment;
			} catch (ClassCastException e) {
				throw new ClassCastException(targetFragment.toString()
						+ " must implement SchooxAlertDialogFragment.OnClickListener");
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = null;
		Context context = getContext();

		// Use the Builder class for convenient dialog construction
		View contentView = LayoutInflater.from(context).inflate(R.layout.fetch_dialog, null);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setView(contentView);
		dialog = dialogBuilder.create();

		application = (Application_Schoox) context.getApplicationContext();

		fetch = (Button) contentView.findViewById(R.id.fetch);
		fetch.setText(Utils.getMobileText("Fetch"));
		paste = (Button) contentView.findViewById(R.id.paste);
		paste.setText(Utils.getMobileText("Paste"));
		textField = (EditText) contentView.findViewById(R.id.textfield);
		textField.addTextChangedListener(new TextWatcher() {
			
			 public void afterTextChanged(Editable s) {}
			 public void  beforeTextChanged(CharSequence s, int start, int count, int after) {}
			 public void onTextChanged(CharSequence s, int start, int before, int count) {
				 // Fetch is enabled only for text longer than 3 characters: "htt" disables it and
				 // "http" enables it. Empty text disables it.
				 fetch.setEnabled(s.length() > 3);
			 }
		});

		textField.setHint("http://");
		// The watcher runs only on changes, so Fetch must start disabled for the empty field; the
		// hint is not text and does not count toward the length.
		fetch.setEnabled(false);
		fetch.setOnClickListener(this);
		paste.setOnClickListener(this);
		title = (TextView) contentView.findViewById(R.id.title);
		title.setText(Utils.getMobileText("Discovered an interesting resource? Be the first to submit it!"));

		setCancelable(true);
		onCancel(this);

		return dialog;
	}

	/**
	 * Receives the field's text exactly as typed, with no trimming or URL check.
	 */
	public interface OnUrlSelectedListener {
		void onUrlSelected(String url);
	}

}
