/*
 * Shows a confirm/cancel alert dialog whose texts, id, payload and theme are packed into the
 * fragment arguments by the static factory or its Builder, so they survive recreation. On attach
 * the fragment looks for a click listener in its parent fragment, or else in its host activity. On
 * create it falls back to its target fragment. onCreateDialog rebuilds the dialog from the
 * arguments and adds the title and each button only when its text is non-empty. Button clicks
 * reach the listener only when the dialog id is non-empty, so a dialog without an id just closes.
 */
package core.schoox.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

/**
 * Alert dialog containing a title, message and 2 buttons. 1 for positive, the other for negative. Supplies a
 * {@link core.schoox.utils.SchooxAlertDialogFragment.Builder}
 *
 */
public class SchooxAlertDialogFragment extends AppCompatDialogFragment {
    private static final String TAG = "SchooxAlertDialogFragment";
    public static final String DEFAULT_TAG = TAG;

    /**
     * Zero means no explicit theme: onCreateDialog then builds the dialog from the activity alone,
     * so the context's default alert-dialog theme applies.
     */
    public static final int DEFAULT_THEME_ID = 0; // a non-zero value overrides the default theme

    /**
     * Argument keys are the simple class name plus a suffix; the title key, for example, becomes
     * "SchooxAlertDialogFragment.title".
     */
    private static final String TITLE = SchooxAlertDialogFragment.class.getSimpleName() + ".title";
    private static final String MESSAGE = SchooxAlertDialogFragment.class.getSimpleName() + ".message";
    private static final String OK = SchooxAlertDialogFragment.class.getSimpleName() + ".ok";
    private static final String CANCEL = SchooxAlertDialogFragment.class.getSimpleName() + ".cancel";
    private static final String ID = SchooxAlertDialogFragment.class.getSimpleName() + ".id";
    private static final String DATA = SchooxAlertDialogFragment.class.getSimpleName() + ".data";
    private static final String THEME = SchooxAlertDialogFragment.class.getSimpleName() + ".theme";

    /**
     * Receives button clicks. It is looked up only while still null, so a listener assigned before
     * attach is kept.
     */
    protected DialogActionListener listener;
    /**
     * Read from the arguments in onAttach and again in onCreateDialog. An empty value turns off
     * both the listener calls and the missing-listener exceptions.
     */
    protected String id;
    /**
     * Payload handed back unchanged to the listener. It is restored from the arguments in
     * onCreateDialog.
     */
    protected Serializable data;

    public interface DialogActionListener {
        /**
         * Called when one of the 2 buttons is clicked
         *
         * @param dialogId if empty then it is impossible for this method to be called
         * @param confirm  if true, OK was clicked otherwise CANCEL was clicked
         * @param data     data passed into this dialog fragment at construction time
         */
        void onDialogActionClicked(String dialogId, boolean confirm, Serializable data);
    }

    /**
     * Collects optional settings. Unset texts and the id stay null until newInstance turns them
     * into empty strings, and the theme starts at DEFAULT_THEME_ID.
     */
    public static class Builder {
        private String id;
        private CharSequence title;
        private CharSequence message;
        private CharSequence ok;
        private CharSequence cancel;
        private Serializable data;
        private int themeId;

        public Builder() {
            themeId = DEFAULT_THEME_ID;
        }

        /**
         * Creates the dialog
         */
        public SchooxAlertDialogFragment build() {
            // All fields go to newInstance as they are. A builder with nothing set yields a dialog
            // with no title, no buttons and an empty message, which never reports a click.
            return SchooxAlertDialogFragment.newInstance(id, title, message, ok, cancel, data, themeId);
        }

        public Builder setCancel(CharSequence cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setData(Serializable data) {
            this.data = data;
            return this;
        }

        /**
         * The id should be unique because it is passed back to the listener to identify the source
         * of the click
         * @param id unique id to identify source of this dialog if more than one can be open at a time
         */
        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setOk(CharSequence ok) {
            this.ok = ok;
            return this;
        }

        /**
         * Sets the theme to be used for styling this dialog.
         */
        public Builder setTheme(int themeId) {
            this.themeId = themeId;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }
    }

    /**
     * @param data    can be anything
     */
    public static SchooxAlertDialogFragment newInstance(String id, CharSequence title, CharSequence message,
                                                        CharSequence ok, CharSequence cancel,
                                                        Serializable data, int themeId) {

        SchooxAlertDialogFragment alertDialogFragment = new SchooxAlertDialogFragment();
        Bundle bundle = new Bundle();

        // Nulls become empty strings so that onCreateDialog can treat absent and empty text the
        // same way with TextUtils.isEmpty. A null title, for instance, is stored as "" and then no
        // title is set.
        bundle.putCharSequence(TITLE, title == null ? "" : title);
        bundle.putCharSequence(MESSAGE, message == null ? "" : message);
        bundle.putCharSequence(OK, ok == null ? "" : ok);
        bundle.putCharSequence(CANCEL, cancel == null ? "" : cancel);
        bundle.putString(ID, id == null ? "" : id);
        // The payload is stored as is, null included. Being Serializable lets the bundle keep it
        // across recreation.
        bundle.putSerializable(DATA, data);
        bundle.putInt(THEME, themeId);
        alertDialogFragment.setArguments(bundle);
        return alertDialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The id is needed here, before onCreateDialog runs, because it decides whether a missing
        // listener is an error.
        Bundle arguments = getArguments();
        if (arguments != null) {
            id = arguments.getString(ID);
        }
        // Lookup order: the parent fragment when this dialog sits in a fragment's child manager,
        // otherwise the host activity.
        if (listener == null) {
            Fragment fragment = getParentFragment();
            if (fragment != null) {
                try {
                    listener = (SchooxAlertDialogFragment.DialogActionListener) fragment;
                } catch (ClassCastException e) {
                    // Only a dialog with an id forwards clicks and so needs a listener. The cast
                    // failure is rethrown just in that case and swallowed otherwise.
                    if (!TextUtils.isEmpty(id)) {
                        throw new ClassCastException(fragment.toString() + " must implement SchooxAlertDialogFragment.OnClickListener");
                    }
                }
            } else {
                FragmentActivity activity = getActivity();
                try {
                    // A null activity casts to a null listener without an exception, so only a
                    // non-implementing activity reaches the catch.
                    listener = (SchooxAlertDialogFragment.DialogActionListener) activity;
                } catch (ClassCastException e) {
                    if (!TextUtils.isEmpty(id)) {
                        throw new ClassCastException(activity.toString() + " must implement SchooxAlertDialogFragment.OnClickListener");
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the target fragment only when attach found nothing. A null target leaves
        // the listener null with no exception, because casting null always succeeds.
        if (listener == null) {
            Fragment fragment = getTargetFragment();
            try {
                listener = (SchooxAlertDialogFragment.DialogActionListener) fragment;
            } catch (ClassCastException e) {
                if (!TextUtils.isEmpty(id)) {
                    throw new ClassCastException(fragment.toString() + " must implement SchooxAlertDialogFragment.OnClickListener");
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        Bundle arguments = getArguments();

        // Relies on the arguments set by newInstance. id and data are re-read here so they are
        // current after the fragment is recreated.
        id = arguments.getString(ID);
        data = arguments.getSerializable(DATA);
        int themeId = arguments.getInt(THEME);
        AlertDialog.Builder builder;

        // DEFAULT_THEME_ID selects the one-argument builder constructor. Any other value is passed
        // on as the theme resource.
        if (themeId == DEFAULT_THEME_ID) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), themeId);
        }

        // The message is set unconditionally, even when it is empty.
        builder
                .setMessage(arguments.getCharSequence(MESSAGE));
        CharSequence temp = arguments.getCharSequence(TITLE);
        // The title and the positive and negative buttons are each added only for non-empty text,
        // so leaving one unset in the Builder removes it from the dialog.
        if (!TextUtils.isEmpty(temp)) {
            builder.setTitle(temp);
        }
        temp = arguments.getCharSequence(OK);
        if (!TextUtils.isEmpty(temp)) {
            builder.setPositiveButton(temp,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Reads the fragment's id field, not the click's int id parameter that
                            // shadows it. With an empty dialog id the click only closes the
                            // dialog.
                            if (!TextUtils.isEmpty(SchooxAlertDialogFragment.this.id)) {
                                listener.onDialogActionClicked(SchooxAlertDialogFragment.this.id, true, data);
                            }
                        }
                    });
        }
        temp = arguments.getCharSequence(CANCEL);
        if (!TextUtils.isEmpty(temp)) {
            builder.setNegativeButton(temp, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (!TextUtils.isEmpty(SchooxAlertDialogFragment.this.id)) {
                        // Same guard as the positive button, reporting confirm as false.
                        listener.onDialogActionClicked(SchooxAlertDialogFragment.this.id, false, data);
                    }
                }
            });
        }
// Create the AlertDialog object and return it
        return builder.create();
    }
}
