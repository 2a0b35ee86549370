/*
 * Shows a small dialog with a text field, prefilled from the message argument, and an OK button
 * that hands the edited text to an OnMessageAddedListener and closes the dialog. The listener is
 * resolved on attach: the parent fragment if there is one, otherwise the host activity. If that
 * leaves it null, onCreate falls back to the target fragment.
 */
package core.schoox.content_library;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import core.schoox.R;
import core.schoox.utils.Utils;

public class Dialog_Share_AddMessage extends AppCompatDialogFragment{

	public static final String TAG=Dialog_Share_AddMessage.class.getSimpleName();

	private static final String MESSAGE = "message";
	/**
	 * Set in onAttach or onCreate; the OK button calls it without a null check.
	 */
	private OnMessageAddedListener listener;
	private Button okButton;
	private EditText field;

	public Dialog_Share_AddMessage() {
		// Required empty public constructor
	}

	public static Dialog_Share_AddMessage newInstance(String message) {
		Dialog_Share_AddMessage fragment = new Dialog_Share_AddMessage();
		Bundle args = new Bundle();
		args.putString(MESSAGE, message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Fragment fragment = getParentFragment();//fragment that called this dialog fragment
		FragmentActivity activity = getActivity();
		// A parent fragment takes precedence over the activity. A host that does not implement the
		// interface fails at once with a ClassCastException naming it.
		if(fragment!=null){
			try {
				listener = (OnMessageAddedListener) fragment;
			} catch (ClassCastException e) {
				throw new ClassCastException(fragment.toString() + " must implement Dialog_Share_AddMessage.OnMessageAddedListener");
			}
		}
		else{
			try {
				listener = (OnMessageAddedListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement Dialog_Share_AddMessage.OnMessageAddedListener");
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only used when onAttach left the listener null; the target fragment set by the caller
		// then has to implement the interface.
		if(listener==null){
			Fragment fragment = getTargetFragment();
			try{
				listener = (OnMessageAddedListener) fragment;
			}
			catch(ClassCastException e){
				throw new ClassCastException(fragment.toString()+" must implement SchooxAlertDialogFragment.OnClickListener");
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context context = getContext();

		Bundle args = getArguments();

		View rootView = LayoutInflater.from(context).inflate(R.layout.add_message_dialog, null);
		AlertDialog dialog = new AlertDialog.Builder(context).setView(rootView).create();

		okButton =  (Button) rootView.findViewById(R.id.ok);
		okButton.setText(Utils.getMobileText("OK"));
		field =  (EditText) rootView.findViewById(R.id.textfield);
		field.setHint(Utils.getMobileText("Add message"));
		// Requires arguments such as newInstance sets; the stored message becomes the editable
		// starting text.
		field.setText(args.getString(MESSAGE));

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the current text, which may be empty, and then closes the dialog.
				Dialog_Share_AddMessage.this.listener.onMessageAdded(field.getText().toString());
				dismiss();
			}
		});

		return dialog;
	}




	/**
	 * Implemented by the parent fragment, host activity or target fragment to receive the text
	 * when OK is pressed.
	 */
	public interface OnMessageAddedListener{
		void onMessageAdded(String message);

	}
}
