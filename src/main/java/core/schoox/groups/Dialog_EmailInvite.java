/*
 * Dialog where the user builds a list of email addresses. A text watcher enables the add button
 * only while the input matches Patterns.EMAIL_ADDRESS. Adding appends the input to the list,
 * clears the field and refreshes the adapter; Done passes the whole list to the host activity's
 * OnEmailsAddedListener. The list is saved under "emails" in the instance state and restored in
 * onCreateDialog before the adapter is built.
 */
package core.schoox.groups;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

/**
 * Let's the user introduce several email addresses
 */
public class Dialog_EmailInvite extends AppCompatDialogFragment {

    interface OnEmailsAddedListener {
        void onEmailsAdded(ArrayList<String> emails);
    }

    public static final String TAG = "Dialog-EmailInvite";

    /**
     * Set only when the host activity implements the interface; otherwise it stays null.
     */
    private OnEmailsAddedListener listener;

    /**
     * Created or restored in onCreateDialog, and the same list object is handed to Adapter_Emails.
     */
    private ArrayList<String> emails;


    private EditText etInput;
    private ImageButton btnAdd;
    private RecyclerView recyclerEmails;
    private Button btnDone;

    private Adapter_Emails adapterEmails;

    /**
     * Enables/Disables the add button
     *
     * @param enable whether it is valid to add the email or disabled
     */
    private void activateAdd(boolean enable) {
        btnAdd.setBackgroundResource(enable ? R.drawable.blue_full_circle : R.drawable.grey_circle);
        btnAdd.setOnClickListener(enable ? addListener : null);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit. Clearing the field after an add passes "", which does not match,
            // so the button turns off again.
            activateAdd(Patterns.EMAIL_ADDRESS.matcher(s).matches());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text is appended as typed; an address already in the list is appended again.
            emails.add(etInput.getText().toString());
            etInput.setText("");
            // The list object already belongs to the adapter; updateList tells it that the
            // contents changed.
            if (adapterEmails != null) {
                adapterEmails.updateList(emails);
            }
        }
    };

    private View.OnClickListener doneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onEmailsAdded(emails);
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is looked up only on the activity; a host without it gets a logged message
        // and an error crouton instead of an exception.
        if (context instanceof OnEmailsAddedListener) {
            listener = (OnEmailsAddedListener) context;
        } else {
            Utils.log(context.toString() + " must implement OnEmailsAddedListener");
            Utils.showErrorCrouton(getActivity());
        }
    }

    public static Dialog_EmailInvite newInstance() {
        return new Dialog_EmailInvite();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "emails" key that onCreateDialog reads on recreation.
        outState.putStringArrayList("emails", emails);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without a parent because AlertDialog attaches the view itself through setView.
        View dialogView = inflater.inflate(R.layout.add_email, null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView).create();

        etInput = (EditText) dialogView.findViewById(R.id.et_input);
        etInput.setHint(Utils.getMobileText("Enter an email address"));
        etInput.addTextChangedListener(textWatcher);

        btnAdd = (ImageButton) dialogView.findViewById(R.id.btn_add);
        // Starts disabled because the input field starts empty.
        activateAdd(false);

        recyclerEmails = (RecyclerView) dialogView.findViewById(R.id.recycler_emails);


        btnDone = (Button) dialogView.findViewById(R.id.btn_done);
        btnDone.setText(Utils.getMobileText("Done"));
        btnDone.setOnClickListener(doneListener);

        // After a configuration change the saved list is reused; a first launch or a missing key
        // starts an empty list.
        ArrayList<String> saved = savedInstanceState != null ? savedInstanceState.getStringArrayList("emails") : null;
        emails = saved != null ? saved : new ArrayList<>();

        // The adapter is created after emails is assigned, so it shows the restored entries
        // straight away.
        adapterEmails = new Adapter_Emails(getContext(), emails);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerEmails.setLayoutManager(layoutManager);
        recyclerEmails.setHasFixedSize(false);
        recyclerEmails.setAdapter(adapterEmails);

        return dialog;
    }
}
