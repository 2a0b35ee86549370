/*
 * A dialog that takes a discussion topic title and first comment, enables its create button only
 * while both fields hold text, and posts them as JSON to the discussion board endpoint from a
 * background task. The request is tied to a group when the group id is positive, and to a course
 * otherwise. The task's result handler reads the reply and tells the listener either that approval
 * is pending or which topic was created, then dismisses the dialog. The listener and ids are set
 * only through newInstance, so the fragment must be built there.
 */
package core.schoox.discussion;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialogFragment;

import core.schoox.R;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.net.URLEncoder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_NewTopic extends AppCompatDialogFragment {
    private NewTopicListener listener;
    private EditText title, message;
    private Button save;
    private int courseId;
    private int groupId;

    public static Dialog_NewTopic newInstance(Context context, NewTopicListener listener, int courseId,int groupId) {
        Dialog_NewTopic frag = new Dialog_NewTopic();
        frag.listener = listener;
        frag.courseId = courseId;
        frag.groupId = groupId;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {

        View v = paramLayoutInflater.inflate(R.layout.new_topic, paramViewGroup);
        title = (EditText) v.findViewById(R.id.title);
        title.addTextChangedListener(watcher);
        title.setHint(Utils.getMobileText("Title"));

        message = (EditText) v.findViewById(R.id.message);
        message.setHint(Utils.getMobileText("Add here the first comment"));
        message.addTextChangedListener(watcher);

        save = (Button) v.findViewById(R.id.save);
        save.setText(Utils.getMobileText("Create"));

        // The button is disabled at once so repeated taps cannot send duplicate requests;
        // onPostExecute enables it again when the reply arrives.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save.setEnabled(false);
                String loadDashboardURL = Utils.proxyDomain + "mobile/discussionBoard.php";
                JSONObject jsonObj = new JSONObject();

                try {
                    // Any group id above zero selects the group action. For example, groupId 0
                    // with courseId 12 sends action create_topic with courseId 12.
                    if (groupId > 0)
                    {
                        jsonObj.put("action", "create_topic_group");
                        jsonObj.put("groupId", groupId);
                    }
                    else
                    {
                        jsonObj.put("action", "create_topic");
                        jsonObj.put("courseId", courseId);
                    }

                    // The title is URL-encoded as UTF-8 inside the JSON string. If building the
                    // body throws, the error is logged and no request is sent, and the button
                    // stays disabled until either field changes again.
                    jsonObj.put("title", URLEncoder.encode(title.getText().toString(), "UTF-8"));
                    jsonObj.put("comment", Utils.uRLEncodePhraseWithBr(message.getText().toString()));
                } catch (Exception e) {
                    Utils.log(e);
                    return;
                }

                // The URL and body are passed in this order because doInBackground reads them as
                // params[0] and params[1].
                new NewTopic().execute(loadDashboardURL, jsonObj.toString());

            }

        });
        // The button starts disabled because both fields are empty when the view is created.
        save.setEnabled(false);


        return v;
    }

    public TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The same watcher is attached to both fields, so every edit to either one rechecks
            // both lengths.
            if (title.getText().length() > 0 && message.getText().length() > 0) {
                save.setEnabled(true);
            }
            else {
                save.setEnabled(false);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    protected class NewTopic extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String serverResp = Utils_Network.INSTANCE.doPostRequest(params[0], Utils_Network.TYPE_JSON, null, params[1], true);
            return serverResp;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // The button is enabled again whatever the outcome, so the user can retry after an
            // error.
            save.setEnabled(true);

            // A reply that sanitizeString turns into null counts as no usable response.
            if (Utils.sanitizeString(json) == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(json);
                if (jsonObj.has("result")) {
                    String result = jsonObj.getString("result");

                    if (result.equals("success")) {
                        // A true needsApproval flag takes precedence over any data. The listener
                        // shows its alert and the dialog closes without parsing a topic.
                        if (jsonObj.has("needsApproval") && jsonObj.optBoolean("needsApproval", false) == true)
                        {
                            listener.showReceivedAlertDialog();
                            Dialog_NewTopic.this.dismiss();
                            return;
                        }
                        // The data object is parsed into an S_Topic for the listener, and a local
                        // updateGroupCard broadcast tells other screens to refresh.
                        if (jsonObj.has("data")) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            S_Topic topic = Parser_Discussion.parseTopic(data);
                            listener.onNewTopicCreated(topic);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("updateGroupCard"));
                            Dialog_NewTopic.this.dismiss();
                        } else {
                            Utils.showErrorCrouton(getActivity());
                        }
                    } else {
                        Utils.showErrorCrouton(getActivity());
                    }
                } else {
                    Utils.showErrorCrouton(getActivity());
                }
            } catch (JSONException e) {
                Utils.showErrorCrouton(getActivity());
            }
        }
    }

    /**
     * Callbacks for the host: one receives the created topic, the other runs when the topic awaits
     * approval.
     */
    public interface NewTopicListener {
        void onNewTopicCreated(S_Topic topic);
        void showReceivedAlertDialog();
    }
}
