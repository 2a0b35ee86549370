package core.schoox.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * Dialog that explains a permission before asking for it. The positive button starts the request
 * and the negative button only dismisses the dialog.
 */
public class SchooxPermissionDialogFragment extends AppCompatDialogFragment {
	private static final String TAG = SchooxPermissionDialogFragment.class.getSimpleName();

	/** Theme id that makes the dialog use its default theme. */
	public static final int DEFAULT_THEME_ID = 0;

	/**
	 * Keys carry the class's simple name as a prefix so they stay distinct inside the arguments
	 * bundle.
	 */
	private static final String TITLE            = TAG + ".title";
	private static final String MESSAGE          = TAG + ".message";
	private static final String OK               = TAG + ".ok";
	private static final String CANCEL           = TAG + ".cancel";
	private static final String ID               = TAG + ".id";
	private static final String DATA             = TAG + ".data";
	private static final String THEME            = TAG + ".theme";
	private static final String IS_FROM_FRAGMENT = TAG + ".isFromFragment";
	private static final String USES_PERMISSION_LAUNCHER = TAG + ".usesPermissionLauncher";

	protected DialogActionListener listener;
	protected String               id;
	protected PermissionInfo data;

	protected boolean isFromFragment;
	protected boolean usesPermissionLauncher;

	/**
	 *
	 * Create a new DialogFragment with the arguments set up. Should not be instantiated directly;
	 * use a builder class to handle the creation of this DialogFragment.
	 *
	 */
	static SchooxPermissionDialogFragment create(String id,
												 CharSequence title,
												 CharSequence message,
												 CharSequence ok,
												 CharSequence cancel,
												 PermissionInfo data,
												 int theme,
												 boolean isFromFragment,
												 boolean usesPermissionLauncher)
	{
		return newInstance(id, title, message, ok, cancel, data, theme, isFromFragment, usesPermissionLauncher);
	}

	/**
	 *
	 * Create a new DialogFragment with the arguments set up. Should not be instantiated directly;
	 * use a builder class to handle the creation of this DialogFragment.
	 *
	 */
	private static SchooxPermissionDialogFragment newInstance(String id,
															  CharSequence title,
															  CharSequence message,
															  CharSequence ok,
															  CharSequence cancel,
															  PermissionInfo data,
															  int theme,
															  boolean isFromFragment,
															  boolean usesPermissionLauncher)
	{
		SchooxPermissionDialogFragment fragment = new SchooxPermissionDialogFragment();

		Bundle args = new Bundle();
		// Null texts are stored as empty strings, and onCreateDialog leaves out the title or a
		// button whose text is empty.
		args.putCharSequence(TITLE,   title   == null ? "" : title);
		args.putCharSequence(MESSAGE, message == null ? "" : message);
		args.putCharSequence(OK,      ok      == null ? "" : ok);
		args.putCharSequence(CANCEL,  cancel  == null ? "" : cancel);
		args.putString      (ID,      id      == null ? "" : id);
		args.putSerializable(DATA, data);
		args.putInt         (THEME,   theme);
		args.putBoolean     (IS_FROM_FRAGMENT,   isFromFragment);
		args.putBoolean		(USES_PERMISSION_LAUNCHER, usesPermissionLauncher);

		fragment.setArguments(args);

		return fragment;
	}

	/**
	 *
	 * Interface implemented by anyone centrally handling a SchooxPermissionDialogFragment (Activity,
	 * Fragment, etc...).
	 *
	 */
	public interface DialogActionListener {
		public void onDialogActionClicked(String id, boolean positive, Serializable data);
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		// The listener is built here, so any listener found in onCreate is used only if this one
		// is missing. Clicks are handled here rather than passed back to the host.
		listener = new DialogActionListener() {
			public void onDialogActionClicked(final String id, final boolean positive, final Serializable data) {
				if(positive) {
					final PermissionInfo info = (PermissionInfo) data;

					// The launcher takes precedence over both flags, so it must be non-null
					// whenever usesPermissionLauncher is set.
					if(usesPermissionLauncher) info.launcher.launch(info.androidPermission);

					else if(!isFromFragment) {
						// For a nested dialog, results go to the parent fragment's activity;
						// otherwise they go to the hosting activity. The request code is the
						// schoox permission value.
						final Fragment parent = getParentFragment();
						ActivityCompat.requestPermissions(parent != null ? parent.getActivity() : getActivity(),
								new String[]{info.androidPermission}, info.schooxPermission);
					}

					else {
						// This branch needs a parent fragment, and the results arrive in that
						// fragment's onRequestPermissionsResult.
						getParentFragment().requestPermissions( 
								new String[]{info.androidPermission}, info.schooxPermission);
					}

				} else {
					// A negative click only closes the dialog and does not report back to any
					// caller.
					dismiss();
				}
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to the target fragment only when no listener was set. A failed cast is
		// rethrown only when id is non-empty; otherwise the listener stays null.
		if(listener == null) {
			Fragment targetFragment = getTargetFragment();
			try {
				this.listener = (DialogActionListener) targetFragment;
			} catch (ClassCastException e) {
				if(!TextUtils.isEmpty(id)) { 
					throw new ClassCastException(targetFragment.toString() + " must implement SchooxPermissionDialogFragment.OnClickListener");
				}
			}
		}

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();

		// These fields are read from the arguments on every dialog creation, including after
		// recreation, because the button callbacks read them.
		id = args.getString(ID);

		data = (PermissionInfo) args.getSerializable(DATA);

		int theme = args.getInt(THEME);

		isFromFragment = args.getBoolean(IS_FROM_FRAGMENT, false);

		usesPermissionLauncher = args.getBoolean(USES_PERMISSION_LAUNCHER, false);

		AlertDialog.Builder builder;

		// Theme id 0 means the builder's default theme; any other value is passed on as a theme
		// resource.
		if(theme == DEFAULT_THEME_ID) { 
			builder = new AlertDialog.Builder(getActivity());
		} else {
			builder = new AlertDialog.Builder(getActivity(), theme);
		}

		// The message is always set, even when empty.
		builder.setMessage(args.getCharSequence(MESSAGE));

		CharSequence title = args.getCharSequence(TITLE);
		if(!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}

		CharSequence ok = args.getCharSequence(OK);
		// Without ok text there is no positive button, so the dialog cannot start a permission
		// request.
		if(!TextUtils.isEmpty(ok)) {
			builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.onDialogActionClicked(id, true, data);
				}
			});
		}

		CharSequence cancel = args.getCharSequence(CANCEL);
		if(!TextUtils.isEmpty(cancel)) {
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.onDialogActionClicked(id, false, data);
				}
			});
		}

		return builder.create();
	}

	/**
	 * Holds the Android permission name, the request code used with requestPermissions, and an
	 * optional launcher. The static accessors take the instance explicitly.
	 */
	public static class PermissionInfo implements Serializable {
		private final int schooxPermission;
		private final String androidPermission;
		private final transient ActivityResultLauncher launcher;

		public PermissionInfo(final String androidPermission,
							  final int schooxPermission,
							  final ActivityResultLauncher launcher) {

			this.androidPermission = androidPermission;
			this.schooxPermission = schooxPermission;
			this.launcher = launcher;
		}

	}

	/**
	 *
	 * Builder class responsible for the creation of a SchooxPermissionDialogFragment. All parameters
	 * are optional.
	 *
	 */
	public static class Builder {
		private CharSequence title;
		private CharSequence message;
		private CharSequence ok;
		private CharSequence cancel;
		private String id;
		private PermissionInfo data;
		/**
		 * Unless setTheme is called, the dialog uses its default theme.
		 */
		private int theme = DEFAULT_THEME_ID;
		private boolean isFromFragment;
		private boolean usesPermissionLauncher;

		/**
		 * Create a SchooxPermissionDialogFragment using all of the information passed in the Builder.
		 *
		 * @return a new SchooxPermissionDialogFragment
		 */
		public SchooxPermissionDialogFragment build() {
			// Unset texts and id may be null here; newInstance turns them into empty strings.
			return SchooxPermissionDialogFragment.create(id, title, message, ok, cancel, data, theme, isFromFragment, usesPermissionLauncher);
		}

		/**
		 * Set cancel button text that will be displayed in the dialog. If this text is not set,
		 * the Cancel button will not be displayed.
		 *
		 * @param cancel
		 */
		public Builder setCancel(CharSequence cancel) {
			this.cancel = cancel;
			return this;
		}

		public Builder setData(PermissionInfo data) {
			this.data = data;
			return this;
		}

		/**
		 * Set the string identifier used to delineate between different SchooxPermissionDialogFragment
		 * objects that may be attached to the same FragmentActivity or Fragment.
		 * 
		 * @param id
		 */
		public Builder setId(String id) {
			this.id = id;
			return this;
		}

		public Builder setIsFromFragment(boolean isFromFragment) {
			this.isFromFragment = isFromFragment;
			return this;
		}

		/**
		 * Set the message text that will be displayed in the dialog.
		 *
		 * @param message
		 */
		public Builder setMessage(CharSequence message) {
			this.message = message;;
			return this;
		}

		/**
		 * Set ok button text that will be displayed in the dialog. If this text is not set,
		 * the Ok button will not be displayed.
		 *
		 * @param ok
		 */
		public Builder setOk(CharSequence ok) {
			this.ok = ok;
			return this;
		}

		/**
		 * Set theme resource ID of the theme that will be used to style the dialog.
		 *
		 * @param id theme resource ID
		 */
		public Builder setTheme(int id) {
			this.theme = id;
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

		public Builder setUsesPermissionLauncher(boolean usesPermissionLauncher) {
			this.usesPermissionLauncher = usesPermissionLauncher;
			return this;
		}
	}
}
