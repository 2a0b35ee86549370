/*
 * Lets the user edit the text of an existing wall post and save it. The post id, group id,
 * original message and wall type come from saved state or else from the intent extras, under the
 * ARG_ keys. They fill the mentionable field and scope its mention suggestions to the group, or to
 * the current academy when the group id is 0. Save sends the mention-formatted text through
 * Network_Wall.EditPost, with the button disabled while the request runs, and on success shows a
 * confirmation and sets RESULT_OK.
 */
package core.schoox.wall;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxMentionableEditText;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

public class Activity_EditPost extends SchooxActivity {
    /**
     * The same keys name the caller's intent extras and this activity's saved state.
     */
    public static final String ARG_POST_ID = "postId";
    public static final String ARG_GROUP_ID = "groupId";
    public static final String ARG_MESSAGE = "message";
    public static final String ARG_WALL_TYPE = "wall_type";
    private int postId;
    private int groupId;
    private String message;
    private String wallType;
    private SchooxMentionableEditText messageEditText;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_post);
        Bundle bundle = getIntent().getExtras();
        // Saved state takes priority over the extras; with neither, the ids stay 0 and the strings
        // stay null.
        if (savedInstanceState != null) {
            postId = savedInstanceState.getInt(ARG_POST_ID);
            groupId = savedInstanceState.getInt(ARG_GROUP_ID);
            message = savedInstanceState.getString(ARG_MESSAGE);
            wallType = savedInstanceState.getString(ARG_WALL_TYPE);
        } else if (bundle != null) {
            postId = bundle.getInt(ARG_POST_ID);
            groupId = bundle.getInt(ARG_GROUP_ID);
            message = bundle.getString(ARG_MESSAGE);
            wallType = bundle.getString(ARG_WALL_TYPE);
        }
        initializeActionBar(Utils.getMobileText("Edit Post"));
        addXButton();
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_POST_ID, postId);
        outState.putInt(ARG_GROUP_ID, groupId);
        outState.putString(ARG_MESSAGE, message);
        outState.putString(ARG_WALL_TYPE, wallType);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.edit_post_title)).setText(Utils.getMobileText("Message"));
        messageEditText = (SchooxMentionableEditText) findViewById(R.id.et_message);
        messageEditText.setText(message);
        // A group id of 0 scopes the mention suggestions to the current academy instead of a
        // group.
        messageEditText.initParameters(this, wallType, groupId == 0 ? Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() : groupId, messageEditText, false);
        saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setText(Utils.getMobileText("Save Changes"));
        saveButton.setOnClickListener(saveListener);
    }

    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each tap builds a new request from the current text, the current academy id and the
            // stored user id.
            new Network_Wall.EditPost(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID(),
                    Utils.textWithURLFormattedMentions(messageEditText),
                    postId,
                    groupId,
                    Application_Schoox.getInstance().getStoredUserId(),
                    wallType,
                    new Utils_Network.NetworkResponse() {
                @Override
                public void onSuccess(JSONObject data) {
                    Snackbar.make(findViewById(R.id.container), Utils.getMobileText("Successfully saved"), Snackbar.LENGTH_SHORT).show();
                    // The activity stays open; the caller receives RESULT_OK only when it
                    // finishes.
                    setResult(RESULT_OK);
                }

                @Override
                public void onWaiting() {
                    // Disabling the button while waiting means repeated taps do not send duplicate
                    // saves.
                    saveButton.setEnabled(false);
                }

                @Override
                public void onWaitingFinished() {
                    saveButton.setEnabled(true);
                }

                @Override
                public void onFail(String error) {
                    Utils.showErrorCrouton(Activity_EditPost.this);
                }
            }
            ).execute();
        }
    };
}
