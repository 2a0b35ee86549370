package core.schoox.coaching.coaching_card;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

/**
 * Screen for declining a coaching session with an optional comment for the coach. The request goes
 * to the URL passed in ARG_CANCEL_ATTENDANCE_URL.
 */
public class Activity_DeclineSession extends SchooxActivity {
    private ViewModel_CoachingCard viewModel;

    private RelativeLayout loadingBar;
    private EditText comment;
    private Button okButton;

    private String serviceURL;

    public static final String ARG_CANCEL_ATTENDANCE_URL = "cancelAttendanceURL";

    private void initializeUI() {
        initializeActionBar(Utils.getMobileText("Decline this session?"));

        loadingBar = findViewById(R.id.loading_bar);

        TextView headerCommentTV = findViewById(R.id.tv_comment_header);
        headerCommentTV.setText(Utils.getMobileText("Comment"));

        TextView headerInfoCommentTV = findViewById(R.id.tv_comment_header_info);
        headerInfoCommentTV.setText(Utils.getMobileText("Optional"));

        TextView descriptionCommentTV = findViewById(R.id.tv_comment_description);
        descriptionCommentTV.setText(Utils.getMobileText("You can undo this decision any time before the session is scheduled to start. Add a message for the coach"));

        comment = findViewById(R.id.et_comment);
        comment.setHint(Utils.getMobileText("This message will be shown to the coach"));
        comment.setOnTouchListener((v, event) -> {
            // Keep the parent from intercepting touches until the finger is lifted
            comment.getParent().requestDisallowInterceptTouchEvent(true);

            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                comment.getParent().requestDisallowInterceptTouchEvent(false);

            // Returning false lets the EditText still handle the touch itself, so cursor placement
            // and its own scrolling keep working.
            return false;
        });

        okButton = findViewById(R.id.btn_ok);
        okButton.setText(Utils.getMobileText("OK"));
        okButton.setOnClickListener(v -> {
            // Disabled before the request so repeated taps cannot send it twice. It is never
            // re-enabled here because the screen closes once loading ends.
            okButton.setEnabled(false);

            String commentString = comment.getText().toString();
            viewModel.cancelCoachingSessionAttendance(commentString, serviceURL);
        });

        // Once a response is no longer loading, the card and listing screens are told to refresh
        // and this screen finishes.
        viewModel.coachingCardCancelAttendanceLiveData.observe(this, response -> {
            loadingBar.setVisibility(View.VISIBLE);
            if (!response.isLoading()) {
                sendCoachingCardBroadcast();
                sendCoachingListingBroadcast();
                finish();
            }
        });
    }

    private void sendCoachingCardBroadcast() {
        // The action string must match the filter the receiving screen registers, or the refresh
        // is silently missed.
        Intent sharedIntent = new Intent("update-coaching-card-details");
        LocalBroadcastManager.getInstance(this).sendBroadcast(sharedIntent);
    }

    private void sendCoachingListingBroadcast() {
        Intent sharedIntent = new Intent("update-coaching-listing");
        LocalBroadcastManager.getInstance(this).sendBroadcast(sharedIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_decline_session);

        // Scoped to this activity, so an in-flight request survives configuration changes.
        viewModel = new ViewModelProvider(this).get(ViewModel_CoachingCard.class);

        // The intent extra is read only on first creation. After recreation the URL comes from the
        // saved state instead.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            serviceURL = intent.getStringExtra(ARG_CANCEL_ATTENDANCE_URL);
        } else {
            serviceURL = savedInstanceState.getString(ARG_CANCEL_ATTENDANCE_URL);
        }

        // Must run after viewModel is assigned, because the observer and the OK click both use it.
        initializeUI();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_CANCEL_ATTENDANCE_URL, serviceURL);
    }
}
