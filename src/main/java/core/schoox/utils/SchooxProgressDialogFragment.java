package core.schoox.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Progress dialog configured through the arguments bundle. The listener is looked up in the parent
 * fragment, then the activity, then the target fragment.
 */
public class SchooxProgressDialogFragment extends AppCompatDialogFragment {
	/**
	 * Argument keys are prefixed with SchooxAlertDialogFragment's simple name, not this class's.
	 */
	private static final String TAG = SchooxAlertDialogFragment.class.getSimpleName();

	private static final String ID = TAG + ".id";
	private static final String MESSAGE = TAG + ".message";
	private static final String TITLE = TAG + ".title";
	private static final String INDETERMINATE = TAG + ".Indeterminate";
	private DialogActionListener listener;
	private String id;

	static SchooxProgressDialogFragment create(String id,
			CharSequence title,
			CharSequence message,
			boolean Indeterminate)
	{
		return newInstance(id, title, message, Indeterminate);
	}

	private static SchooxProgressDialogFragment newInstance(String id,
			CharSequence title,
			CharSequence message,
			boolean indeterminate)
	{
		SchooxProgressDialogFragment fragment = new SchooxProgressDialogFragment();

		Bundle args = new Bundle();
		// Unlike the permission dialog, nulls are stored as they are, so title and message may be
		// null.
		args.putString(ID, id);
		args.putCharSequence(TITLE, title);
		args.putCharSequence(MESSAGE, message);
		args.putBoolean(INDETERMINATE, indeterminate);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		id = getArguments().getString(ID);
		// A parent fragment takes precedence over the activity. Only one of them is tried.
		if (listener == null) {
			Fragment parentFragment = getParentFragment();
			if (parentFragment != null) {
				try {
					this.listener = (DialogActionListener) parentFragment;
				} catch (ClassCastException e) {
					// A failed cast is tolerated when id is empty; the listener is then left null.
					if (!TextUtils.isEmpty(id)) {
						throw new ClassCastException(parentFragment.toString()
								+ " must implement SchooxAlertDialogFragment.OnClickListener");
					}
				}
			} else {
				FragmentActivity activity = getActivity();

				try {
					this.listener = (DialogActionListener) activity;
				} catch (ClassCastException e) {
					if (!TextUtils.isEmpty(id)) {
						throw new ClassCastException(activity.toString()
								+ " must implement SchooxAlertDialogFragment.OnClickListener");
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only used when onAttach found no listener.
		if (listener == null) {
			Fragment targetFragment = getTargetFragment();
			try {
				this.listener = (DialogActionListener) targetFragment;
			} catch (ClassCastException e) {
				if (!TextUtils.isEmpty(id)) {
					throw new ClassCastException(targetFragment.toString()
							+ " must implement SchooxAlertDialogFragment.OnClickListener");
				}
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();

		// id is first read in onAttach, so its listener check and onCreate already see it.
		id = args.getString(ID);

		// getTheme() returns the style set on this fragment.
		ProgressDialog progressDialog = new ProgressDialog(getActivity(), getTheme());
		progressDialog.setTitle(getArguments().getCharSequence(TITLE));
		progressDialog.setMessage(getArguments().getCharSequence(MESSAGE));
		// Unless setIndeterminate is called, the dialog is not indeterminate.
		progressDialog.setIndeterminate(getArguments().getBoolean(INDETERMINATE));
		return progressDialog;
	}

	public interface DialogActionListener {
		/**
		 * Handles the dialog being canceled.
		 *
		 * @param id
		 */
		public void onDialogCanceled(String id);
	}

	/**
	 *
	 * Builder class responsible for the creation of a SchooxProgressDialogFragment. All parameters
	 * are optional.
	 *
	 */
	public static class Builder {
		private CharSequence title;
		private CharSequence message;
		private String id;
		private boolean indeterminate;

		/**
		 * Create a SchooxProgressDialogFragment using all of the information passed in the Builder.
		 *
		 * @return a new SchooxProgressDialogFragment
		 */
		public SchooxProgressDialogFragment build() {
			return SchooxProgressDialogFragment.create(id, title, message, indeterminate);
		}

		/**
		 * Set the string identifier used to delineate between different SchooxProgressDialogFragment
		 * objects that may be attached to the same FragmentActivity or Fragment.
		 *
		 * @param id
		 */
		public Builder setId(String id) {
			this.id = id;
			return this;
		}

		/**
		 * Set progress is displayed in indeterminate mode
		 *
		 * @param indeterminate
		 */
		public Builder setIndeterminate(boolean indeterminate) {
			this.indeterminate = indeterminate;
			return this;
		}

		/**
		 * Set the message text that will be displayed in the dialog.
		 *
		 * @param message
		 */
		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		/**
		 * Set title text that will be displayed in the dialog.
		 *
		 * @param title
		 */
		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}
	}
}
