/*
 * Shows pending content files as rows whose layout depends on each file's upload status, and sends
 * row button taps either to the owning screen or to the shared upload service. The status from
 * getItemViewType doubles as the view type, so onCreateViewHolder inflates one of four row layouts
 * and onBindViewHolder casts to the matching holder using the same status tests. Buttons carry
 * their row index in the view tag, and the shared click listeners built in the constructor read it
 * back to find the S_PendingFile. Pause and resume drive the upload through Utils_Upload, change
 * the item's status in place and redraw the whole list, which swaps the row's visible controls.
 */
package core.schoox.content_library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.ImageLoader;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Upload;

import java.util.ArrayList;

public class Adapter_FilesInProcess extends RecyclerView.Adapter {

	private final Context                 thisContext;
	/**
	 * Held by reference, not copied, so the caller's changes to it show here once the adapter is
	 * notified; every index stored in a button tag points into this list.
	 */
	private final ArrayList<S_PendingFile> pendingFiles;
	/**
	 * Each click listener here is created once in the constructor and shared by every row; rows
	 * are told apart only by the tag set in onBindViewHolder.
	 */
	private       View.OnClickListener    saveListener;
	private       View.OnClickListener    cancelUploadListener;
	private final ImageLoader             imageLoader;
	private final Adapter_FilesInProcess  thisAdapter;
	private       OnSavePressedListener   listener;
	private       View.OnClickListener    removePendingFileFromWebListener;
	private       View.OnClickListener    pauseUploadListener;

	/**
	 * Callbacks for the row actions the adapter does not carry out itself: saving a completed
	 * file, removing one that is uploading, converting or failed to upload, and deleting one whose
	 * conversion failed by its pending id.
	 */
	protected interface OnSavePressedListener {

		void onSavePressed(S_PendingFile pendingFile);

		void onRemove(S_PendingFile pendingFile);

		void onDeletePendingFile(String pendingId);
	}

	/**
	 * The listener may be null; the save and remove handlers then do nothing, while pause and
	 * resume do not use it at all.
	 */
	Adapter_FilesInProcess(Context context, ArrayList<S_PendingFile> pendingFiles, OnSavePressedListener listener) {
		thisContext = context;
		this.pendingFiles = pendingFiles;

		imageLoader = new ImageLoader(context, false);
		thisAdapter = this;

		this.listener = listener;

		saveListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag is the Integer position set in onBindViewHolder; the listener field is
				// read at click time rather than captured, so the current listener is used.
				final int position = (int) view.getTag();
				OnSavePressedListener listener = Adapter_FilesInProcess.this.listener;
				if (listener != null) {
					listener.onSavePressed(pendingFiles.get(position));
				}
			}
		};

		cancelUploadListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final int position = (int) view.getTag();
				OnSavePressedListener listener = Adapter_FilesInProcess.this.listener;
				if (listener != null) {
					listener.onRemove(pendingFiles.get(position));
				}
			}
		};

		removePendingFileFromWebListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final int position = (int) view.getTag();
				OnSavePressedListener listener = Adapter_FilesInProcess.this.listener;
				if (listener != null) {
					// Rows whose conversion failed are deleted by pending id, passed as a string,
					// rather than by handing over the file object.
					listener.onDeletePendingFile(String.valueOf(pendingFiles.get(position).getPendingId()));
				}
			}
		};

		pauseUploadListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unlike the other handlers, this tag is a string made of the action word, the
				// separator 777 and the position, so one listener serves both the Pause and Resume
				// buttons.
				String tagValues = (String) view.getTag();

				// Splitting with limit 2 keeps everything after the first separator as the index:
				// "pause7773" gives ["pause", "3"] and position 3.
				final int position = Integer.parseInt(tagValues.split("777", 2)[1]);

				// Any action word other than pause, compared case-insensitively, is treated as
				// resume.
				if (((String) view.getTag()).split("777")[0].equalsIgnoreCase("pause")) {
					Utils_Upload.getInstance().pause(pendingFiles.get(position).getTransferId());
					// The status is changed locally right after the upload call, without waiting
					// on the service, so the next bind already shows the paused controls.
					pendingFiles.get(position).setStatus(S_PendingFile.UPLOAD_STATUS_UPLOADING_PAUSED);
					view.setTag("resume777" + position);
				}
				else {
					Utils_Upload.getInstance().resume(pendingFiles.get(position).getTransferId());
					pendingFiles.get(position).setStatus(S_PendingFile.UPLOAD_STATUS_UPLOADING);
					view.setTag("pause777" + position);
				}

				// Redrawing the whole list lets getItemViewType report the new status; uploading
				// and paused share one layout, so the row keeps its holder type and only swaps
				// which status block and button are visible.
				thisAdapter.notifyDataSetChanged();
			}
		};
	}

	@Override
	public int getItemCount() {
		return pendingFiles.size();
	}

	/**
	 * The status code is the view type, so rows of different statuses never reuse each other's
	 * holders, except for the pairs that onCreateViewHolder maps to a shared layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return pendingFiles.get(position).getStatus();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holderView, int position) {
		// These status tests must match those in onCreateViewHolder, because each branch casts the
		// holder to the class created for that status; a status matching no branch leaves the row
		// unbound.
		if (getItemViewType(position) == S_PendingFile.UPLOAD_STATUS_FAILED_UPLOADING || getItemViewType(position) == S_PendingFile.UPLOAD_STATUS_FAILED_CONVERTING) {
			ViewHolderFailed holder = (ViewHolderFailed) holderView;
			imageLoader.DisplayImage(pendingFiles.get(position).getThumbnailUrl(), holder.image);

			holder.title.setText(pendingFiles.get(position).getFilename());
			holder.status.setText(Utils.getMobileText("Failed"));

			holder.remove.setText(Utils.getMobileText("Remove"));
			holder.remove.setTag(position);
			// A failed upload is removed through onRemove with the file object, while a failed
			// conversion goes through onDeletePendingFile with its pending id.
			if (getItemViewType(position) == S_PendingFile.UPLOAD_STATUS_FAILED_UPLOADING) {
				holder.remove.setOnClickListener(cancelUploadListener);
			}
			else {
				holder.remove.setOnClickListener(removePendingFileFromWebListener);
			}
		}
		else if (getItemViewType(position) == S_PendingFile.UPLOAD_STATUS_UPLOADING || getItemViewType(position) == S_PendingFile.UPLOAD_STATUS_UPLOADING_PAUSED) {
			ViewHolderUploading holder = (ViewHolderUploading) holderView;
			imageLoader.DisplayImage(pendingFiles.get(position).getThumbnailUrl(), holder.image);

			holder.title.setText(pendingFiles.get(position).getFilename());
			// A recycled holder may last have shown the other state, so both the shown and the
			// hidden block and button are set on every bind.
			if (getItemViewType(position) == S_PendingFile.UPLOAD_STATUS_UPLOADING) {
				holder.pausedStatusL.setVisibility(View.GONE);
				holder.resume.setVisibility(View.GONE);
				holder.uploadingStatusL.setVisibility(View.VISIBLE);
				holder.pause.setVisibility(View.VISIBLE);
				holder.statusUploading.setText(Utils.getMobileText("Uploading\u2026"));
				// Progress is shown as given with a percent sign, e.g. 42 becomes "42%".
				holder.percentUploading.setText(pendingFiles.get(position).getProgress() + "%");
				holder.pause.setText("Pause");
				// The tag encodes the action and the row, e.g. "pause7772" for row 2, which
				// pauseUploadListener parses back.
				holder.pause.setTag("pause777" + position);
				holder.pause.setOnClickListener(pauseUploadListener);
			}
			else {
				holder.uploadingStatusL.setVisibility(View.GONE);
				holder.pause.setVisibility(View.GONE);
				holder.pausedStatusL.setVisibility(View.VISIBLE);
				holder.resume.setVisibility(View.VISIBLE);
				holder.statusPaused.setText(Utils.getMobileText("Paused"));
				holder.percentPaused.setText(pendingFiles.get(position).getProgress() + "%");
				holder.resume.setText("Resume");
				holder.resume.setTag("resume777" + position);
				holder.resume.setOnClickListener(pauseUploadListener);
			}

			holder.remove.setText(Utils.getMobileText("Remove"));
			holder.remove.setTag(position);
			holder.remove.setOnClickListener(cancelUploadListener);

			Log.e("onBindViewHolder", "For " + pendingFiles.get(position).getTransferId() + ": " + pendingFiles.get(position).getProgress());
		}
		else if (getItemViewType(position) == S_PendingFile.UPLOAD_STATUS_CONVERTING) {
			ViewHolderConverting holder = (ViewHolderConverting) holderView;
			imageLoader.DisplayImage(pendingFiles.get(position).getThumbnailUrl(), holder.image);
			holder.title.setText(pendingFiles.get(position).getFilename());
			holder.status.setText(Utils.getMobileText("Converting"));
			holder.remove.setText(Utils.getMobileText("Remove"));
			holder.remove.setTag(position);
			holder.remove.setOnClickListener(cancelUploadListener);
		}
		else if (getItemViewType(position) == S_PendingFile.UPLOAD_STATUS_READY_TO_SAVE) {
			ViewHolderReady holder = (ViewHolderReady) holderView;
			imageLoader.DisplayImage(pendingFiles.get(position).getThumbnailUrl(), holder.image);
			holder.title.setText(pendingFiles.get(position).getFilename());
			holder.status.setText(Utils.getMobileText("Completed"));
			holder.save.setTag(position);
			holder.save.setText(Utils.getMobileText("Save"));
			holder.save.setOnClickListener(saveListener);
		}
	}

	/**
	 * Uploading and paused share one layout, as do the two failure statuses, so a change within a
	 * pair keeps the holder type; a status outside these branches gets no holder.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View root;
		if (viewType == S_PendingFile.UPLOAD_STATUS_CONVERTING) {
			root = LayoutInflater.from(thisContext).inflate(R.layout.processing_converting_row, null, false);
			return new ViewHolderConverting(root);
		}
		else if (viewType == S_PendingFile.UPLOAD_STATUS_READY_TO_SAVE) {
			root = LayoutInflater.from(thisContext).inflate(R.layout.processing_completed_row, null, false);
			return new ViewHolderReady(root);
		}
		else if (viewType == S_PendingFile.UPLOAD_STATUS_FAILED_UPLOADING || viewType == S_PendingFile.UPLOAD_STATUS_FAILED_CONVERTING) {
			root = LayoutInflater.from(thisContext).inflate(R.layout.processing_failed, null, false);
			return new ViewHolderFailed(root);
		}
		else if (viewType == S_PendingFile.UPLOAD_STATUS_UPLOADING || viewType == S_PendingFile.UPLOAD_STATUS_UPLOADING_PAUSED) {
			root = LayoutInflater.from(thisContext).inflate(R.layout.processing_uploading_row, null, false);
			return new ViewHolderUploading(root);
		}
		else {
			return null;
		}
	}

	/**
	 * Holder for rows still converting: thumbnail, title, status text and a Remove button.
	 */
	class ViewHolderConverting extends RecyclerView.ViewHolder {

		ImageView image;
		TextView title;
		TextView status;
		Button remove;

		int position;

		public ViewHolderConverting(View view) {
			super(view);
			image = view.findViewById(R.id.image);
			title = view.findViewById(R.id.title);
			status = view.findViewById(R.id.content_status);
			remove = view.findViewById(R.id.remove);
		}
	}

	/**
	 * Holds both the uploading and the paused status blocks and buttons in one layout;
	 * onBindViewHolder shows one set and hides the other.
	 */
	class ViewHolderUploading extends RecyclerView.ViewHolder {

		ImageView image;
		TextView title;
		TextView statusUploading;
		TextView percentUploading;
		TextView statusPaused;
		TextView percentPaused;
		Button remove;
		Button pause;
		Button resume;
		LinearLayout uploadingStatusL;
		LinearLayout pausedStatusL;

		int position;

		public ViewHolderUploading(View view) {
			super(view);
			image = view.findViewById(R.id.image);
			title = view.findViewById(R.id.title);
			statusUploading = view.findViewById(R.id.content_status_uploading);
			percentUploading = view.findViewById(R.id.progress_uploading);
			statusPaused = view.findViewById(R.id.content_status_paused);
			percentPaused = view.findViewById(R.id.progress_paused);
			remove = view.findViewById(R.id.remove);
			pause = view.findViewById(R.id.pause);
			resume = view.findViewById(R.id.resume);
			uploadingStatusL = view.findViewById(R.id.uploading_status);
			pausedStatusL = view.findViewById(R.id.paused_status);
		}
	}

	class ViewHolderReady extends RecyclerView.ViewHolder {

		ImageView image;
		TextView title;
		TextView status;
		Button save;

		int position;

		public ViewHolderReady(View view) {
			super(view);
			image = view.findViewById(R.id.image);
			title = view.findViewById(R.id.title);
			status = view.findViewById(R.id.content_status);
			save = view.findViewById(R.id.save);
		}
	}

	class ViewHolderFailed extends RecyclerView.ViewHolder {

		ImageView image;
		TextView title;
		TextView status;
		Button remove;

		int position;

		public ViewHolderFailed(View view) {
			super(view);
			image = view.findViewById(R.id.image);
			title = view.findViewById(R.id.title);
			status = view.findViewById(R.id.content_status);
			remove = view.findViewById(R.id.remove);
		}
	}

	/**
	 * Receiver that only shows the received intent's action in a short toast.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(context, "Action: " + intent.getAction(), Toast.LENGTH_SHORT).show();
		}
	}
}
