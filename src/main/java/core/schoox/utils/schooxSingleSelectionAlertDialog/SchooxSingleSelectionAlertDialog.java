/*
 * Shows a single-choice list inside an AlertDialog fragment and reports OK or Cancel to a listener
 * found on the parent fragment or, failing that, the host activity. Callers fill a Builder, whose
 * build() packs the values into fragment arguments through newInstance. onCreateDialog reads them
 * back with parseBundle, preferring saved state over arguments, and only then builds the views in
 * initializeUI, since that method reads the fields parseBundle sets. Row taps arrive through
 * onOptionSelected and update selectionOption, which both the OK button and onSaveInstanceState
 * read.
 */
package core.schoox.utils.schooxSingleSelectionAlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

/**
 * Dialog with a message on the top, a list of options below and OK/Cancel buttons at the bottom.
 * Create it through {@link SchooxSingleSelectionAlertDialog.Builder}; the parent fragment or the
 * activity must implement {@link SchooxSingleSelectionAlertDialog.DialogActionListener}.
 */
public class SchooxSingleSelectionAlertDialog extends AppCompatDialogFragment implements  Adapter_SingleSelectionOptions.ActionListener {

    /**
     * Marks that no option is preselected. The OK button refuses to confirm while this value is in
     * place and no row has been picked.
     */
    public static final int DEFAULT_PRESELECTED_ID = -100;
    public static final int DEFAULT_THEME_ID = 0;
    /**
     * These labels are resolved once, when the class is initialized, through Utils.getMobileText,
     * and Builder uses them as its default button texts.
     */
    public static final String DEFAULT_OK_BUTTON = Utils.getMobileText("OK");
    public static final String DEFAULT_CANCEL_BUTTON = Utils.getMobileText("CANCEL");

    private static final String TAG = SchooxSingleSelectionAlertDialog.class.getSimpleName();
    /**
     * Bundle keys are prefixed with the simple class name and shared by newInstance, parseBundle
     * and onSaveInstanceState, so all three must use the same key for each value.
     */
    private static final String MESSAGE = TAG + ".message";
    private static final String OK = TAG + ".ok";
    private static final String CANCEL = TAG + ".cancel";
    private static final String ID = TAG + ".id";
    private static final String PRESELECTED_ID = TAG + ".preselectedId";
    private static final String DATA = TAG + ".data";
    private static final String THEME = TAG + ".theme";
    /**
     * onAttach and onCreate set this only while it is still null, so a subclass that assigns it
     * beforehand keeps its own listener.
     */
    protected DialogActionListener listener;
    protected int preselectedId;
    protected String message;
    /**
     * This holds the current choice. choosePreselectedOption seeds it from preselectedId and each
     * row tap replaces it. It stays null until one of these finds an option.
     */
    protected S_SchooxSingleSelectionOption selectionOption;
    // Style resource for the dialog; 0 uses the default dialog theme
    protected int themeId;
    protected ArrayList<S_SchooxSingleSelectionOption> selectionOptions;
    protected String id;
    protected String okText;
    protected String cancelText;
    private TextView schooxSingleSelectionMessageText;
    private RecyclerView schooxSingleSelectionRecycler;
    private Adapter_SingleSelectionOptions schooxSingleSelectionAdapter;
    private LinearLayoutManager schooxSingleSelectionLayoutManager;
    private TextView schooxSingleSelectionOkButton;
    private TextView schooxSingleSelectionCancelButton;

    /**
     * Scans every option and keeps the last one whose id matches, so with duplicate ids the later
     * entry wins. For example, ids 3, 5, 5 with preselectedId 5 select the third entry. With no
     * match, selectionOption keeps its previous value.
     */
    private void choosePreselectedOption(int preselectedId) {

        for (int i = 0; i < selectionOptions.size(); i++) {
            if (selectionOptions.get(i).getOptionId() == preselectedId) {
                selectionOption = selectionOptions.get(i);
            }
        }
    }

    private void initializeUI(View view) {
        Context context =getContext();
        schooxSingleSelectionMessageText = (TextView) view.findViewById(R.id.shcoox_single_selection_message);
        schooxSingleSelectionRecycler = (RecyclerView) view.findViewById(R.id.shcoox_single_selection_recycler);
        schooxSingleSelectionOkButton = (TextView) view.findViewById(R.id.shcoox_single_selection_ok_button);
        schooxSingleSelectionCancelButton = (TextView) view.findViewById(R.id.shcoox_single_selection_cancel_button);

        // An empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            schooxSingleSelectionMessageText.setText(message);
        }

        // With null or empty data no adapter is created and the list stays blank, so no row can be
        // picked and onOptionSelected is not reached.
        if (selectionOptions != null && !selectionOptions.isEmpty()) {

            choosePreselectedOption(preselectedId);
            schooxSingleSelectionAdapter = new Adapter_SingleSelectionOptions(this);
            schooxSingleSelectionLayoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL, false);
            schooxSingleSelectionRecycler.setLayoutManager(schooxSingleSelectionLayoutManager);
            schooxSingleSelectionRecycler.setAdapter(schooxSingleSelectionAdapter);
            // The adapter receives the raw preselectedId along with the list, including
            // DEFAULT_PRESELECTED_ID when nothing was preselected.
            schooxSingleSelectionAdapter.setData(selectionOptions, preselectedId);
        }
        schooxSingleSelectionOkButton.setText(okText);
        schooxSingleSelectionOkButton.setOnClickListener(okClickListener);

        schooxSingleSelectionCancelButton.setText(cancelText);
        schooxSingleSelectionCancelButton.setOnClickListener(cancelClickedListener);
    }

    public static SchooxSingleSelectionAlertDialog newInstance(String id, CharSequence message, CharSequence ok, CharSequence cancel, int preselectedId, ArrayList<S_SchooxSingleSelectionOption> data, int theme) {
        SchooxSingleSelectionAlertDialog frag = new SchooxSingleSelectionAlertDialog();
        Bundle args = new Bundle();
        // A null id and null texts become empty strings, so the text keys are always present in
        // the arguments. data is stored as a Serializable and may be null.
        args.putString(ID, id != null ? id : "");
        args.putCharSequence(MESSAGE, message != null ? message : "");
        args.putCharSequence(OK, ok != null ? ok : "");
        args.putCharSequence(CANCEL, cancel != null ? cancel : "");
        args.putSerializable(DATA, data);
        args.putInt(PRESELECTED_ID, preselectedId);
        args.putInt(THEME, theme);

        frag.setArguments(args);
        return frag;
    }

    private static String asString(CharSequence text) {
        return text != null ? text.toString() : null;
    }

    /**
     * A non-null saved-state bundle wins over the arguments. After recreation, the values written
     * by onSaveInstanceState replace the builder's, including the picked option's id as
     * preselectedId. A missing int key reads as 0, which equals DEFAULT_THEME_ID.
     */
    private void parseBundle(Bundle bundle) {
        if (bundle != null) {
            id = bundle.getString(ID);
            message = bundle.getString(MESSAGE);
            okText = bundle.getString(OK);
            cancelText = bundle.getString(CANCEL);
            preselectedId = bundle.getInt(PRESELECTED_ID);
            selectionOptions = (ArrayList<S_SchooxSingleSelectionOption>) bundle.getSerializable(DATA);
            themeId = bundle.getInt(THEME);
        } else {
            id = getArguments().getString(ID);
            // The arguments hold CharSequence values, so they are converted to String here;
            // asString keeps null as null.
            message = asString(getArguments().getCharSequence(MESSAGE));
            okText = asString(getArguments().getCharSequence(OK));
            cancelText = asString(getArguments().getCharSequence(CANCEL));
            preselectedId = getArguments().getInt(PRESELECTED_ID);
            selectionOptions = (ArrayList<S_SchooxSingleSelectionOption>) getArguments().getSerializable(DATA);
            themeId = getArguments().getInt(THEME);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked before the activity, so a dialog shown from a child
        // fragment manager reports to that fragment. A failed cast is rethrown here only when id
        // is non-empty; otherwise onCreate repeats the lookup.
        if (listener == null) {
            Fragment targetFragment = getParentFragment();
            if (targetFragment != null) {
                try {
                    listener = (DialogActionListener) targetFragment;
                } catch (ClassCastException e) {
                    if (!TextUtils.isEmpty(id)) {
                        throw new ClassCastException(targetFragment.toString()
                                + " SchooxSingleSelectionAlertDialog missing  ID");
                    }

                }
            } else {
                FragmentActivity targetActivity = getActivity();
                try {
                    listener = (DialogActionListener) targetActivity;
                } catch (ClassCastException e) {
                    if (!TextUtils.isEmpty(id)) {
                        throw new ClassCastException(targetActivity.toString()
                                + " SchooxSingleSelectionAlertDialog missing  ID");
                    }

                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike onAttach, a failed cast here always throws, which stops creation when neither the
        // parent fragment nor the activity implements DialogActionListener.
        if (listener == null) {
            Fragment targetFragment = getParentFragment();
            if (targetFragment != null) {
                try {
                    listener = (DialogActionListener) targetFragment;
                } catch (ClassCastException e) {
                    throw new ClassCastException(targetFragment.toString()
                            + " must implement SchooxSingleSelectionAlertDialog.ActionListener");
                }
            } else {
                FragmentActivity targetActivity = getActivity();
                try {
                    listener = (DialogActionListener) targetActivity;
                } catch (ClassCastException e) {
                    throw new ClassCastException(targetActivity.toString()
                            + " must implement SchooxSingleSelectionAlertDialog.ActionListener");
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context context =getContext();
        // Use the Builder class for convenient dialog construction
        View v = LayoutInflater.from(context).inflate(R.layout.schoox_single_selection_alert_dialog, null);
        // parseBundle must run before initializeUI, which reads message, options, preselectedId
        // and the button texts from the fields that parseBundle sets.
        parseBundle(savedInstanceState);
        initializeUI(v);
        AlertDialog.Builder builder;
        // A theme of 0 uses the one-argument builder, so the context's default dialog theme
        // applies.
        if (themeId == DEFAULT_THEME_ID) {
            builder = new AlertDialog.Builder( context);
        } else {
            builder = new AlertDialog.Builder(context, themeId);
        }
        builder.setView(v);

        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();
        return dialog;
    }

    @Override
    public void onOptionSelected(S_SchooxSingleSelectionOption selectionOption) {
        // Only the stored choice changes here; the whole list is then redrawn through
        // notifyDataSetChanged.
        this.selectionOption = selectionOption;
        schooxSingleSelectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ID, id);
        outState.putCharSequence(MESSAGE, message);
        outState.putCharSequence(OK, okText);
        outState.putCharSequence(CANCEL, cancelText);
        // The picked row, if any, is saved as the preselection so it is restored after recreation.
        outState.putInt(PRESELECTED_ID, selectionOption != null ? selectionOption.getOptionId() : preselectedId);
        outState.putSerializable(DATA, selectionOptions);
        outState.putInt(THEME, themeId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not shown as a dialog. The width is
        // reapplied on every start, so it also holds after recreation.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Width MATCH_PARENT, height WRAP_CONTENT
            dialog.getWindow().setLayout(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * For example, preselectedId 5 with an option of id 5 reports that option without any tap.
     * preselectedId 5 with no such option and no tap reports a positive result with a null option.
     * The default -100 with no tap shows the crouton.
     */
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // OK only reports a choice when a preselected id other than DEFAULT_PRESELECTED_ID was
            // given or a row was picked. Otherwise it shows an error crouton and keeps the dialog
            // open.
            if (preselectedId != DEFAULT_PRESELECTED_ID || selectionOption != null) {
                // The listener is called before dismiss, so it runs while the fragment is still
                // attached.
                listener.onDialogActionClicked(id, true, selectionOption);
                dismiss();
            } else {
                Utils.showErrorCrouton(getActivity());
            }
        }
    };

    private View.OnClickListener cancelClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel reports positive as false with a null option, whatever row was picked.
            listener.onDialogActionClicked(id, false, null);
            dismiss();
        }
    };

    /**
     * id is the builder's id or an empty string. selectionOption may be null even when positive is
     * true, as in the cases traced at the OK listener.
     */
    public interface DialogActionListener {
        void onDialogActionClicked(String id, boolean positive, S_SchooxSingleSelectionOption selectionOption);
    }

    /**
     * Fields that are never set keep the defaults declared here. The setters may be called in any
     * order, and each call overwrites the previous value.
     */
    public static class Builder {
        private CharSequence message;
        private int preselectedId = DEFAULT_PRESELECTED_ID;
        private String id;
        private int themeId = DEFAULT_THEME_ID;
        private CharSequence ok = DEFAULT_OK_BUTTON;
        private CharSequence cancel = DEFAULT_CANCEL_BUTTON;
        private ArrayList<S_SchooxSingleSelectionOption> data;

        /**
         * Each call creates a new fragment instance from the values set so far.
         */
        public SchooxSingleSelectionAlertDialog build() {
            return SchooxSingleSelectionAlertDialog.newInstance(id, message, ok, cancel, preselectedId, data, themeId);
        }

        public SchooxSingleSelectionAlertDialog.Builder setCancel(CharSequence cancel) {
            this.cancel = cancel;
            return this;
        }

        public SchooxSingleSelectionAlertDialog.Builder setData(ArrayList<S_SchooxSingleSelectionOption> data) {
            this.data = data;
            return this;
        }

        public SchooxSingleSelectionAlertDialog.Builder setId(String id) {
            this.id = id;
            return this;
        }

        public SchooxSingleSelectionAlertDialog.Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public SchooxSingleSelectionAlertDialog.Builder setOk(CharSequence ok) {
            this.ok = ok;
            return this;
        }

        public SchooxSingleSelectionAlertDialog.Builder setPreselectedId(int preselectedId) {
            this.preselectedId = preselectedId;
            return this;
        }

        /**
         * 0 equals DEFAULT_THEME_ID, so passing 0 restores the default dialog theme.
         */
        public SchooxSingleSelectionAlertDialog.Builder setTheme(int themeId) {
            this.themeId = themeId;
            return this;
        }
    }
}
