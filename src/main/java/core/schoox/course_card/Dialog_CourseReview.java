/*
 * Dialog for writing a new course review, a reply to a review, or an edit of a reply, chosen by
 * the action string given to newInstance. newInstance stores the action, message and review id in
 * the arguments. onCreateDialog reads them back, taking the saved state when one exists, then
 * binds the views and fills them through setData. The post button sends the typed text to the
 * ActionListener that onAttach takes from the parent fragment, or else from the host activity.
 * Replies also get the review id, while a new review gets only the text.
 */
package core.schoox.course_card;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import core.schoox.R;
import core.schoox.utils.Utils;

public class Dialog_CourseReview extends AppCompatDialogFragment {
    public static final String TAG = Dialog_CourseReview.class.getSimpleName();
    /**
     * These are the three action values that both setData and the post click switch on. An action
     * matching none of them leaves the title and button text unset, and a post tap then sends
     * nothing.
     */
    public static final String REPLY = "reply";
    public static final String EDIT_REPLY = "edit_reply";
    public static final String POST_REVIEW = "post_review";
    private static final String ARG_ACTION = "action";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_REVIEW_ID = "reviewId";
    private ActionListener listener;
    private TextView title;
    private EditText tvMessage;
    private Button postButton;
    private String action;
    private String message;
    private long reviewId;
    private LinearLayout closeButton;
    private TextView closeButtonText;

    private void initializeView(View view) {
        title = view.findViewById(R.id.tv_title);
        tvMessage = view.findViewById(R.id.tv_message);
        postButton = view.findViewById(R.id.post_button);
        closeButton = view.findViewById(R.id.close_button);
        closeButtonText = view.findViewById(R.id.tv_close_button);
    }

    private void setData() {
        Context context = getContext();
        switch (action) {
            case REPLY:
                title.setText(Utils.getMobileText("Reply"));
                postButton.setText(Utils.getMobileText("Save Comment"));
                break;

            case EDIT_REPLY:
                title.setText(Utils.getMobileText("Edit Reply"));
                postButton.setText(Utils.getMobileText("Save Comment"));
                break;

            case POST_REVIEW:
                title.setText(Utils.getMobileText("Post Review"));
                postButton.setText(Utils.getMobileText("Post Review"));
                break;
        }
        tvMessage.setHint(Utils.getMobileText("Write here\u2026"));
        // The starting text is set before the watcher is added, so it does not enable the post
        // button. The button is then disabled even when a message is prefilled, as for an edited
        // reply, until the user changes the text.
        tvMessage.setText(message);
        postButton.setEnabled(false);
        closeButtonText.setText(Utils.getMobileText("Cancel"));

        tvMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled exactly while the field holds at least one character. An
                // empty field, for example after deleting every letter, disables it again.
                postButton.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled before the listener call so a second tap cannot post
                // twice. Only a later text change enables it again.
                postButton.setEnabled(false);
                switch (action) {
                    case REPLY:
                    case EDIT_REPLY:
                        // Both reply actions send the review id with the text, while posting a
                        // review sends only the text.
                        listener.postReply(tvMessage.getText().toString(), reviewId);
                        break;

                    case POST_REVIEW:
                        listener.postReview(tvMessage.getText().toString());
                        break;
                }

            }
        });
    }

    /**
     * Reads the live field text, which can differ from the message field. That field holds only
     * the value read when the dialog was created.
     */
    public String getCurrentMessage() {
        return tvMessage.getText().toString();
    }

    public static Dialog_CourseReview newInstance(String action, String message, long reviewId) {
        Dialog_CourseReview dialog = new Dialog_CourseReview();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ACTION, action);
        bundle.putString(ARG_MESSAGE, message);
        bundle.putLong(ARG_REVIEW_ID, reviewId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        Object targetFragment = getParentFragment();

        // A listener kept from an earlier attach is reused. Otherwise the parent fragment is
        // preferred over the activity, and a host that does not implement ActionListener fails
        // here with a ClassCastException naming it.
        if (listener != null) {
            //Do nothing, target is already assigned
        } else if (targetFragment != null) {
            try {
                listener = (ActionListener) targetFragment;
            } catch (ClassCastException e) {
                throw new ClassCastException(targetFragment.toString()
                        + " must implement " + TAG + ".ActionListener");
            }

        } else {
            try {
                listener = (ActionListener) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().toString()
                        + " must implement " + TAG + ".ActionListener");
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_course_review, null);

        // Saved state takes precedence over the arguments. A missing message becomes an empty
        // string and a missing review id becomes 0.
        action = savedInstanceState == null
                ? getArguments().getString(ARG_ACTION)
                : savedInstanceState.getString(ARG_ACTION);

        message = savedInstanceState == null
                ? getArguments().getString(ARG_MESSAGE, "")
                : savedInstanceState.getString(ARG_MESSAGE, "");

        reviewId = savedInstanceState == null
                ? getArguments().getLong(ARG_REVIEW_ID, 0)
                : savedInstanceState.getLong(ARG_REVIEW_ID, 0);

        // The views must be bound before setData writes to them, and closeButton is wired after
        // both.
        initializeView(view);
        setData();

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setView(view);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        // With no title bar and a transparent window background, only the inflated layout's own
        // drawing shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the values read at creation under the same keys as the arguments, so
        // onCreateDialog reads either bundle the same way.
        outState.putString(ARG_ACTION, action);
        outState.putString(ARG_MESSAGE, message);
        outState.putLong(ARG_REVIEW_ID, reviewId);
    }

    /**
     * The host implements postReview for new reviews and postReply for both reply and edit-reply,
     * which also receives the review id.
     */
    public interface ActionListener {
        void postReview(String message);

        void postReply(String message, long reviewId);
    }
}
