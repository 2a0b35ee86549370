/*
 * Shows a bottom-sheet menu with up to three actions, download, edit image and delete goal, each
 * shown only if its flag is set. A tap reports a fixed key string to an OnDownloadSelectedListener
 * and then dismisses the sheet. The flags travel in the arguments and are read back in onCreate
 * before onCreateView uses them. The listener comes from the constructor, or in onAttach from the
 * target fragment or the host context, and every other row of the shared layout is hidden.
 */
package core.schoox.goalCard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import core.schoox.R;
import core.schoox.utils.Utils;

public class Dialog_GoalBottomSheet extends BottomSheetDialogFragment {
	private RelativeLayout descriptionLayout, save, edit, share, download, delete, history, copy_category,
			move_category, permanent, editPhoto, deleteGoal;

	private TextView downloadName, editPhotoName, deleteGoalName;

	private OnDownloadSelectedListener listener;

	private boolean showDownload, showEditPhoto, showDeleteGoal;

	/**
	 * The fragment framework recreates the sheet through this public no-argument constructor; it
	 * sets no arguments, so the flags then come only from restored arguments.
	 */
	public Dialog_GoalBottomSheet() {
	}

	/**
	 * The flags are kept in the arguments, and a fragment listener as the target fragment, so a
	 * recreated sheet has them.
	 */
	Dialog_GoalBottomSheet(OnDownloadSelectedListener listener, boolean showDownload, boolean showEditPhoto,
			boolean showDeleteGoal) {
		this.listener = listener;
		if (listener instanceof Fragment) {
			setTargetFragment((Fragment) listener, 0);
		}
		Bundle args = new Bundle();
		args.putBoolean("showDownload", showDownload);
		args.putBoolean("showEditPhoto", showEditPhoto);
		args.putBoolean("showDeleteGoal", showDeleteGoal);
		setArguments(args);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The listener == null checks keep an instance passed to the constructor; after recreation
		// the field is null, and the target fragment is tried before the host context.
		if (listener == null && getTargetFragment() instanceof OnDownloadSelectedListener) {
			listener = (OnDownloadSelectedListener) getTargetFragment();
		} else if (listener == null && context instanceof OnDownloadSelectedListener) {
			listener = (OnDownloadSelectedListener) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects arguments from the package constructor or from restoration; getBoolean gives
		// false for a missing key, which hides that row.
		showDownload = getArguments().getBoolean("showDownload");
		showEditPhoto = getArguments().getBoolean("showEditPhoto");
		showDeleteGoal = getArguments().getBoolean("showDeleteGoal");
	}

	/**
	 * Each id must exist in menu_goal_dialog_bottom_sheet, since onCreateView calls setVisibility
	 * or setText on every field set here.
	 */
	private void bind(View view) {
		descriptionLayout = (RelativeLayout) view.findViewById(R.id.description);
		save = (RelativeLayout) view.findViewById(R.id.save);
		edit = (RelativeLayout) view.findViewById(R.id.edit);
		share = (RelativeLayout) view.findViewById(R.id.share);
		download = (RelativeLayout) view.findViewById(R.id.download);
		delete = (RelativeLayout) view.findViewById(R.id.delete);
		history = (RelativeLayout) view.findViewById(R.id.history);
		copy_category = (RelativeLayout) view.findViewById(R.id.copy_category);
		move_category = (RelativeLayout) view.findViewById(R.id.move_category);
		permanent = (RelativeLayout) view.findViewById(R.id.permanent);
		editPhoto = (RelativeLayout) view.findViewById(R.id.edit_photo);
		deleteGoal = (RelativeLayout) view.findViewById(R.id.delete_goal);

		downloadName = (TextView) view.findViewById(R.id.download_name);
		editPhotoName = (TextView) view.findViewById(R.id.edit_photo_name);
		deleteGoalName = (TextView) view.findViewById(R.id.delete_goal_name);
	}

	/**
	 * Receives one of the keys "download", "edit_photo" or "delete_goal".
	 */
	public interface OnDownloadSelectedListener {
		void onItemSelected(String string);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_goal_dialog_bottom_sheet, container, false);
		bind(view);

		// GONE rather than INVISIBLE, so a hidden row takes no space in the sheet.
		download.setVisibility(showDownload ? View.VISIBLE : View.GONE);
		downloadName.setText(Utils.getMobileText("Download"));
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is called before dismiss, so it runs while the sheet is still
				// attached.
				listener.onItemSelected("download");
				dismiss();
			}
		});

		editPhoto.setVisibility(showEditPhoto ? View.VISIBLE : View.GONE);
		editPhotoName.setText(Utils.getMobileText("Edit image"));
		editPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onItemSelected("edit_photo");
				dismiss();
			}
		});

		// Follows showDeleteGoal, independently of the edit image row.
		deleteGoal.setVisibility(showDeleteGoal ? View.VISIBLE : View.GONE);
		deleteGoalName.setText(Utils.getMobileText("Delete goal"));
		deleteGoal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onItemSelected("delete_goal");
				dismiss();
			}
		});

		// These rows belong to the shared layout but have no action here, so they are always
		// hidden.
		descriptionLayout.setVisibility(View.GONE);
		save.setVisibility(View.GONE);
		edit.setVisibility(View.GONE);
		share.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);
		history.setVisibility(View.GONE);
		copy_category.setVisibility(View.GONE);
		move_category.setVisibility(View.GONE);
		permanent.setVisibility(View.GONE);

		return view;
	}
}
