/*
 * Dialog fragment that shows a one-line status banner about connectivity or syncing, chosen by an
 * integer mode. newInstance puts the mode in the arguments. onCreateDialog takes it from saved
 * state when the dialog is recreated and from the arguments otherwise, finds the views, and then
 * setData picks the icon, the localized message, and which of the close icon, text button and
 * divider are shown. onSaveInstanceState writes the mode back so a recreated dialog shows the same
 * content.
 */
package core.schoox.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import core.schoox.R;

public class Dialog_AlertMessage extends AppCompatDialogFragment {

	/**
	 * Values outside 0 to 6 fall to setData's default branch, which shows the alert icon with a
	 * close button and divider.
	 */
	public static final int MODE_ONLINE = 0;
	public static final int MODE_OFFLINE = 1;
	public static final int MODE_SYNCING = 2;
	public static final int MODE_SYNCING_COMPLETE = 3;
	public static final int MODE_SYNC_LATER = 4;
	public static final int MODE_SYNC_RETRY = 5;
	public static final int MODE_SYNC_SETTINGS = 6;

	/**
	 * Key for the mode in both the arguments and the saved-state bundle. newInstance writes the
	 * literal "mode", which equals this key, so the two must stay identical or the mode would be
	 * lost.
	 */
	public static final String ARG_MODE = "mode";


	/**
	 * Set once in onCreateDialog and written back in onSaveInstanceState.
	 */
	private int		mode;

	private RelativeLayout root;
	private ImageView infoIcon, closeButton;
	private TextView infoMessage, tvButton;
	private View line;

	/**
	 * Has to run before setData, which uses every field assigned here.
	 */
	private void initializeView(View view) {
		root = (RelativeLayout) view.findViewById(R.id.root);
		infoIcon = (ImageView) view.findViewById(R.id.iv_info_icon);
		infoMessage = (TextView) view.findViewById(R.id.tv_message);
		closeButton = (ImageView) view.findViewById(R.id.iv_button);
		tvButton = (TextView) view.findViewById(R.id.tv_button);
		line = view.findViewById(R.id.line);
	}

	public static Dialog_AlertMessage newInstance(int mode) {
		Dialog_AlertMessage f = new Dialog_AlertMessage();
		Bundle args = new Bundle();
		args.putInt("mode", mode);
		f.setArguments(args);
		return f;
	}

	/**
	 * Each case sets the visibility of the text button, close icon and divider, so no state
	 * carries over from a layout default. In the retry and settings modes the close icon is
	 * INVISIBLE rather than GONE, so it keeps its space while the text button shows.
	 */
	private void setData() {
		switch (mode) {
			case MODE_ONLINE:
				infoIcon.setImageResource(R.drawable.completed);
				infoMessage.setText(Utils.getMobileText("Connection is restored"));
				tvButton.setVisibility(View.GONE);
				closeButton.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				break;
			case MODE_OFFLINE:
				infoIcon.setImageResource(R.drawable.ic_info_alert);
				infoMessage.setText(Utils.getMobileText("Your internet connection was lost"));
				tvButton.setVisibility(View.GONE);
				closeButton.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				break;
			case MODE_SYNCING:
				infoIcon.setImageResource(R.drawable.sync_progress);
				infoMessage.setText(Utils.getMobileText("Syncing"));
				tvButton.setVisibility(View.GONE);
				closeButton.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				break;
			case MODE_SYNCING_COMPLETE:
				infoIcon.setImageResource(R.drawable.completed);
				infoMessage.setText(Utils.getMobileText("Syncing Complete"));
				tvButton.setVisibility(View.GONE);
				closeButton.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				break;
			case MODE_SYNC_LATER:
				infoIcon.setImageResource(R.drawable.ic_info_alert);
				infoMessage.setText(Utils.getMobileText("You're offline, will sync the progress later"));
				tvButton.setVisibility(View.GONE);
				closeButton.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				break;
			case MODE_SYNC_RETRY:
				infoIcon.setImageResource(R.drawable.ic_info_alert);
				infoMessage.setText(Utils.getMobileText("Syncing Could not be Completed"));
				tvButton.setVisibility(View.VISIBLE);
				tvButton.setText(Utils.getMobileText("Retry"));
				closeButton.setVisibility(View.INVISIBLE);
				line.setVisibility(View.VISIBLE);
				break;
			case MODE_SYNC_SETTINGS:
				infoIcon.setImageResource(R.drawable.ic_info_alert);
				infoMessage.setText(Utils.getMobileText("Syncing failed multiple times, try a manual sync from settings"));
				tvButton.setVisibility(View.VISIBLE);
				tvButton.setText(Utils.getMobileText("Settings"));
				closeButton.setVisibility(View.INVISIBLE);
				line.setVisibility(View.VISIBLE);
				break;
			default:
				infoIcon.setImageResource(R.drawable.ic_info_alert);
				infoMessage.setText(Utils.getMobileText(""));
				tvButton.setVisibility(View.GONE);
				closeButton.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				break;
		}

		// Both the close icon and the root dismiss the dialog, so in the syncing mode, where the
		// close icon is GONE, a tap on the banner background is the way to close it.
		closeButton.setOnClickListener((v) -> dismiss());
		root.setOnClickListener((v) -> dismiss());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);

		// savedInstanceState is null on first creation, so the mode comes from the arguments and
		// MODE_ONLINE is used when the key is absent. This branch requires arguments to be set, as
		// newInstance does.
		if (savedInstanceState == null)
			mode = getArguments().getInt(ARG_MODE, MODE_ONLINE);
		else
			mode = savedInstanceState.getInt(ARG_MODE);

		initializeView(view);

		setData();

		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
				.setView(view).create();
		dialog.requestWindowFeature(1);
		return dialog;


	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_MODE, mode);
	}

}
