package core.schoox.players;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * A single-choice list of options (e.g. subtitle languages). Picking one closes the dialog and
 * reports the dialog's tag, the picked position and the picked text.
 */
public class Dialog_GenericOptions extends DialogFragment {

    private static final String ARG_OPTIONS = "options";
    private static final String ARG_SELECTED = "selected";

    public interface OnDialogOptionSelectedListener {
        void onOptionSelected(String options, int position, String subtitle);
    }

    private OnDialogOptionSelectedListener listener;

    /**
     * selectedPosition is checked when the dialog opens; -1 checks nothing.
     */
    public static Dialog_GenericOptions newInstance(OnDialogOptionSelectedListener listener, ArrayList<String> options, int selectedPosition) {
        Dialog_GenericOptions dialog = new Dialog_GenericOptions();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_OPTIONS, options);
        args.putInt(ARG_SELECTED, selectedPosition);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After re-creation the listener is the host activity, when it implements the interface.
        if (listener == null && getActivity() instanceof OnDialogOptionSelectedListener) {
            listener = (OnDialogOptionSelectedListener) getActivity();
        }
        final ArrayList<String> options = requireArguments().getStringArrayList(ARG_OPTIONS);
        int selected = requireArguments().getInt(ARG_SELECTED, -1);
        CharSequence[] items = options == null ? new CharSequence[0] : options.toArray(new CharSequence[0]);

        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(items, selected, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOptionSelected(getTag(), which, options.get(which));
                    }
                })
                .create();
    }
}
