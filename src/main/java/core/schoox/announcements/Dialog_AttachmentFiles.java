/*
 * Shows a full-screen dialog that lists attachment files. Picking a file passes it to the host's
 * ActionListener through onCertificateSelected and closes the dialog. newInstance stores the list
 * in the arguments. onCreateDialog reads it from saved state when the dialog is recreated and from
 * the arguments otherwise, then calls initialize to build the toolbar, the close button and the
 * list. onSaveInstanceState writes the list back for the next recreation. onAttach resolves the
 * listener before any selection can happen.
 */
package core.schoox.announcements;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Dialog_AttachmentFiles extends AppCompatDialogFragment implements Adapter_AttachmentFiles.ActionListener
{
	private static final String ATTACHMENT_FILES = "attachment_files";

	private ArrayList<S_AttachmentFile> attachmentFiles;
	private FrameLayout toolbar;
	private RecyclerView recyclerView;

	private ActionListener listener;

	public Dialog_AttachmentFiles()
	{

	}

	/**
	 * This must run after attachmentFiles is set, since it hands that list to the adapter.
	 */
	private void initialize(View view)
	{
		Context context = getContext();

		TextView title = view.findViewById(R.id.title_text_view);
		title.setTextColor(Utils.getToolbarTitleColor());
		title.setText(Utils.getMobileText("Download Attachments"));

		toolbar = view.findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(Utils.getToolbarColor());

		ImageView close = view.findViewById(R.id.close_image_view);
		close.setImageDrawable(Utils.getBackButtonImage());
		// Closing this way dismisses the dialog without calling the listener.
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		recyclerView = view.findViewById(R.id.recycler);
		Adapter_AttachmentFiles adapter = new Adapter_AttachmentFiles(this);
		recyclerView.setAdapter(adapter);
		RecyclerView.LayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(manager);

		adapter.setItems(attachmentFiles);

		// A VERTICAL layout gives a DividerItemDecoration in VERTICAL orientation, which draws
		// horizontal lines between rows.
		RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(context, ((LinearLayoutManager) manager).getOrientation());
		Drawable divider = ContextCompat.getDrawable(context, R.drawable.horizontal_divider);
		// The divider drawable is tinted frame_grey before the decoration uses it.
		DrawableCompat.setTint(divider, ContextCompat.getColor(context, R.color.frame_grey));
		((DividerItemDecoration) itemDecoration).setDrawable(divider);
		recyclerView.addItemDecoration(itemDecoration);

		// The items were set after the adapter was attached, so this refresh makes the rows
		// appear.
		adapter.notifyDataSetChanged();
	}

	public static Dialog_AttachmentFiles newInstance(ArrayList<S_AttachmentFile> attachmentFiles)
	{
		Dialog_AttachmentFiles fragment = new Dialog_AttachmentFiles();
		Bundle args = new Bundle();
		// The list goes into the Bundle as Serializable, so its elements must be Serializable when
		// the Bundle is written.
		args.putSerializable(ATTACHMENT_FILES, attachmentFiles);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// A listener that is already set is kept, so attaching again does not resolve it a second
		// time.
		if (listener != null)
			return;

		// A parent fragment wins over the activity. If the chosen host does not implement
		// ActionListener, the error names that host.
		Fragment parent = getParentFragment();

		if (parent != null)
		{
			try
			{
				listener = (ActionListener) parent;
			}
			catch (ClassCastException e)
			{
				throw new ClassCastException(parent.toString() + " must implement Dialog_AttachmentFiles.ActionListener");
			}
		}
		else
		{
			FragmentActivity activity = getActivity();
			try
			{
				listener = (ActionListener) activity;
			}
			catch (ClassCastException e)
			{
				throw new ClassCastException(activity.toString() + " must implement Dialog_AttachmentFiles.ActionListener");
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Context context = getContext();

		// There is no parent because AlertDialog supplies the container for the view.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_attachment_files, null);

		// Saved state takes priority because onSaveInstanceState stored the latest list there.
		if (savedInstanceState != null)
		{
			attachmentFiles = (ArrayList<S_AttachmentFile>) savedInstanceState.getSerializable(ATTACHMENT_FILES);
		}
		else
		{
			attachmentFiles = (ArrayList<S_AttachmentFile>) getArguments().getSerializable(ATTACHMENT_FILES);
		}

		initialize(view);

		AlertDialog dialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
			.setView(view)
			.create();

		return dialog;
	}

	/**
	 * The adapter calls this; the file goes to the host before the dialog closes.
	 */
	@Override
	public void onItemSelected(S_AttachmentFile file)
	{
		listener.onCertificateSelected(file);
		dismiss();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable(ATTACHMENT_FILES, attachmentFiles);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Dialog dialog = getDialog();
		// getDialog can return null when the fragment is not shown as a dialog. The window layout
		// is set here, once the dialog exists, to make it fill the screen.
		if (dialog != null)
		{
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setLayout(width, height);
		}
	}

	public interface ActionListener
	{
		void onCertificateSelected(S_AttachmentFile attachmentFile);
	}
}
