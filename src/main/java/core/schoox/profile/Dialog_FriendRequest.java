/*
 * Dialog that lets the user attach a message to a friend request. The academy and target user ids
 * travel in the fragment arguments, and onAttach takes the parent fragment as the ActionListener.
 * The send button builds a JSON body from the message and academy id, hands it with the user id to
 * that listener, and then closes the dialog.
 */
package core.schoox.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

import core.schoox.R;
import core.schoox.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_FriendRequest extends AppCompatDialogFragment {
	public static final String TAG = Dialog_FriendRequest.class.getSimpleName();
	private static final String ARG_ACADEMY_ID = "academyId";
	private static final String ARG_USER_ID = "userId";
	private static final String ARG_MESSAGE = "message";
	private Button btnSend;
	private EditText editTextMessage;
	private TextView tvHint;
	private ActionListener actionListener;

	public static Dialog_FriendRequest newInstance(long academyId, long userId) {
		Dialog_FriendRequest fragment = new Dialog_FriendRequest();
		Bundle args = new Bundle();
		args.putLong(ARG_ACADEMY_ID, academyId);
		args.putLong(ARG_USER_ID, userId);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Fragment parent = getParentFragment();
		try {
			// The listener comes from the parent fragment, so the dialog has to be shown through
			// that fragment's child fragment manager; a parent of another type ends in a
			// ClassCastException.
			actionListener = (ActionListener) parent;
		} catch (ClassCastException e) {
			throw new ClassCastException(parent.toString() + " must implement Dialog_Sorting.OnClickListener");
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_friend_request, container);
		Bundle bundle = this.getArguments();

		btnSend = view.findViewById(R.id.send);
		editTextMessage = view.findViewById(R.id.message);
		tvHint = view.findViewById(R.id.hint);

		btnSend.setText(Utils.getMobileText("Send request"));
		editTextMessage.setHint(Utils.getMobileText("Send a message"));
		tvHint.setText(Utils.getMobileText("Important: Send a friendship request only to people you know well and who know you."));

		// The click does nothing if the arguments are missing. Otherwise it sends, for example,
		// {"message":"Hi","academyId":7} as the data string, with the user id passed on its own.
		btnSend.setOnClickListener(v -> {
			if (bundle != null) {
				JSONObject buildJson = new JSONObject();
				try {
					buildJson.put("message", editTextMessage.getText().toString());
					buildJson.put("academyId", bundle.getLong(ARG_ACADEMY_ID));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				actionListener.onFriendRequestSent(bundle.getLong(ARG_USER_ID), buildJson.toString());
				Dialog_FriendRequest.this.dismiss();
			}
		});
		return view;
	}

	interface ActionListener {
		void onFriendRequestSent(long userId, String data);
	}
}
