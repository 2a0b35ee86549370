/*
 * Shows one inbox conversation, lets the user page back through older messages and post replies.
 * Arguments or saved state supply the thread id and flags. onViewCreated first fetches inbox
 * permissions and only then loads the newest page of messages, while separately marking the thread
 * read. setData is where every page lands: it merges messages into the list the adapter shares,
 * fills a missing subject and sender name, and decides whether the reply box or a "can't reply"
 * notice is shown. A successful reply reloads the thread from scratch.
 */
package core.schoox.inbox;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.announcements.Dialog_AttachmentFiles;
import core.schoox.announcements.S_AttachmentFile;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Acts as the listener for message rows and for the attachment dialog, so attachment taps in the
 * list end in a download.
 */
public class Fragment_SingleThread extends SchooxFragment implements Adapter_Messages.AdapterActionListener, Dialog_AttachmentFiles.ActionListener {

    private long academyId;

    private RecyclerView listView;
    private RelativeLayout root;
    private Button noMessage;
    private Button postButton;
    private EditText comment;
    private ProgressBar loading;
    private TextView textViewNoReply;

    private int messageId;

    /**
     * Comes from the arguments. When false, a mark_read request is sent once the view exists.
     */
    private boolean read;
    private Adapter_Messages adapter;
    private String subject;
    private String senderName;
    private String action;

    private TextView subjectView;
    private RelativeLayout sendContainer;
    private RelativeLayout noReplyContainer;
    /**
     * This same list instance is handed to Adapter_Messages, so adding to or clearing it changes
     * what the adapter shows. Index 0 holds the oldest loaded message.
     */
    private ArrayList<S_Thread> messages;
    /**
     * Gates paging. It is true only after a non-empty page has been shown, and it is reset before
     * each paging request so repeated scroll events fire just one request.
     */
    private boolean loadMore;
    private LinearLayoutManager  layoutManager;
    /**
     * Tri-state. Null means no caller decided, so setData falls back to the per-message flags. A
     * value from the arguments overrides those flags.
     */
    private Boolean canReply = null;
    private S_AttachmentFile downLoadFile;

    private View rootView;

    private S_InboxFoldersPermissions folderPermissions = null;
    /**
     * Stays false unless the permissions call succeeds with parsable data, and false shows the
     * "chat disabled" notice.
     */
    private boolean canSendMessages;

    /**
     * Does nothing for empty text. Otherwise it disables the button so a reply cannot be sent
     * twice, and the callbacks re-enable it through postButton, which is the same button.
     */
    private final View.OnClickListener postButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String commentText = comment.getText().toString();

            if (!commentText.isEmpty()) {

                ((Button) v).setEnabled(false);

                Utils.sendGAAction(Application_Schoox.getInstance(), "social", "inbox", "reply message");

                try {
                    // If encoding throws, the failure is only logged and the unencoded text is
                    // sent.
                    commentText = URLEncoder.encode(commentText, "UTF-8");
                } catch (UnsupportedEncodingException uee) {
                    Utils.log(uee);
                }

                new Network_Inbox.SendReply("reply", messageId, academyId, commentText, new Utils_Network.NetworkResponse() {
                    @Override
                    public void onWaiting() {
                    }

                    @Override
                    public void onSuccess(JSONObject result) {

                        Utils.log(result.toString());

                        // Only the presence of the "success" key is checked, not its value.
                        if (result.has("success")) {
                            comment.setText("");
                            if (result.has("data")) {
                                JSONObject data = result.optJSONObject("data");
                                S_Thread newMessage = S_Thread.fromJSON(Objects.requireNonNull(data));
                                // Rather than appending the reply locally, the whole thread is
                                // reloaded as a "first" load. The time bound is one unit past the
                                // new message's creation time.
                                getThreadMessages("first", newMessage.getCreatedTime() + 1);
                            }
                        } else {
                            Utils.showErrorCrouton(getActivity());
                        }
                        postButton.setEnabled(true);
                    }

                    @Override
                    public void onFail(String message) {

                        postButton.setEnabled(true);

                        Utils.showErrorCrouton(getActivity());
                    }

                    @Override
                    public void onWaitingFinished() {
                    }
                }).execute();

                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        v.getWindowToken(), 0);
            }

        }
    };

    @Override
    public void onAttachmentsButtonClicked(ArrayList<S_AttachmentFile> files) {
        Dialog_AttachmentFiles dialog = Dialog_AttachmentFiles.newInstance(files);
        show(dialog);
    }

    @Override
    public void onCertificateSelected(S_AttachmentFile attachmentFile) {
        // Keeps a reference to the chosen file in downLoadFile, then starts the download.
        downLoadFile = attachmentFile;
        downloadFile(attachmentFile);
    }

    private void downloadFile(S_AttachmentFile file) {
        Utils.downloadExternal(getContext(), file.getFilepath(), file.getOriginal(), null, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.inbox_message, container, false);

        messages = new ArrayList<S_Thread>();

        loadMore = false;

        // A fresh start reads the arguments, and a recreation reads the values written by
        // onSaveInstanceState. canReply is read only when its key exists, so an unset value stays
        // null.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                messageId = getArguments().getInt("messageId");
                read = getArguments().getBoolean("read");
                subject = getArguments().getString("subject");
                action = getArguments().getString("action");
                senderName = getArguments().getString("senderName");
                if (getArguments().containsKey("canReply")) {
                    canReply = getArguments().getBoolean("canReply");
                }
            }
        } else {
            messageId = savedInstanceState.getInt("messageId");
            read = savedInstanceState.getBoolean("read");
            subject = savedInstanceState.getString("subject");
            action = savedInstanceState.getString("action");
            senderName = savedInstanceState.getString("senderName");
            if (savedInstanceState.containsKey("canReply")) {
                canReply = savedInstanceState.getBoolean("canReply");
            }
        }

        // Read from the current academy on every view creation rather than saved. All requests
        // here use it.
        academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

        // initializeUI must run before updateTranslations and the subject line, because both use
        // the views it looks up.
        initializeUI();

        updateTranslations();

        if (Utils.sanitizeString(subject) != null) {
            Utils.addUrlEnabledMessage(subjectView, subject);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Messages are requested only from this success callback, so if permissions fail the list
        // never loads and root stays hidden. The first page is bounded by the current time in
        // seconds.
        new Network_Inbox.GetPermissions("get_inbox_permissions", academyId, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONObject result) {
                folderPermissions = S_InboxFoldersPermissions.fromJSON(result.toString());

                // If parsing yields null, canSendMessages stays false and setData shows the
                // chat-disabled notice.
                if (folderPermissions != null) {
                    canSendMessages = folderPermissions.getNewMessage();
                }
                getThreadMessages("first", System.currentTimeMillis() / 1000);
            }

            @Override
            public void onFail(String message) {
                Utils.showErrorCrouton(getActivity());
            }

            @Override
            public void onWaitingFinished() {
                loading.setVisibility(View.GONE);
            }
        }).execute();
        if (!read) {
            new Network_Inbox.DoAction("mark_read", messageId, new Utils_Network.NetworkResponse() {
                @Override
                public void onWaiting() {
                }

                @Override
                public void onSuccess(JSONObject result) {
                }

                @Override
                public void onFail(String message) {

                    Utils.showErrorCrouton(getActivity());
                }

                @Override
                public void onWaitingFinished() {
                }
            }).execute();
        }
    }

    /**
     * Looks up every view, so it must run before anything else touches the view fields. The list,
     * root and empty notice start hidden, and the post button starts disabled until a non-empty
     * page arrives.
     */
    private void initializeUI() {
        root = rootView.findViewById(R.id.root);
        sendContainer = rootView.findViewById(R.id.send_container);
        noReplyContainer = rootView.findViewById(R.id.no_reply_container);

        listView = rootView.findViewById(R.id.messages_list);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);

        // Loads older messages once the top of the list is reached
        listView.addOnScrollListener(new  RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires only while the very first item is fully visible. messages.get(0) is the
                // oldest loaded message, so its creation time bounds the next, older page.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    if (loadMore) {
                        loadMore = false;
                        getThreadMessages("load_more", messages.get(0).getCreatedTime());
                    }
                }
            }
        });
        noMessage = rootView.findViewById(R.id.nothing_to_show);
        postButton = rootView.findViewById(R.id.post_button);
        comment = rootView.findViewById(R.id.comment);
        loading = rootView.findViewById(R.id.loading_bar);
        subjectView = rootView.findViewById(R.id.subject);
        textViewNoReply = rootView.findViewById(R.id.tv_no_reply);

        noMessage.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        root.setVisibility(View.GONE);

        postButton.setEnabled(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("messageId", messageId);
        outState.putBoolean("read", read);
        outState.putString("subject", subject);
        outState.putString("senderName", senderName);
        outState.putString("action", action);
        // Omitted when null so that the restore path's containsKey check keeps it null.
        if (canReply != null) {
            outState.putBoolean("canReply", canReply);
        }
    }

    /**
     * parameter is "first" (replace the list) or "load_more" (prepend older messages). time is
     * passed to GetInboxThread as the time bound for the request.
     */
    private void getThreadMessages(final String parameter, final long time) {

        new Network_Inbox.GetInboxThread("get_messages", academyId, messageId, time, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {

                // Paging happens while the user scrolls, so no full-screen spinner is shown for
                // it.
                if (!parameter.equalsIgnoreCase("load_more")) {
                    loading.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                loading.setVisibility(View.GONE);
                setData(result, parameter);
            }

            @Override
            public void onFail(String message) {
                loading.setVisibility(View.GONE);

                Utils.showErrorCrouton(getActivity());
            }

            @Override
            public void onWaitingFinished() {
                loading.setVisibility(View.GONE);
            }
        }).execute();
    }

    /**
     * A null result shows an error and changes nothing else. A null parsed list shows the empty
     * notice on any load. An empty page stops paging and shows the empty notice only on a first
     * load.
     */
    private void setData(JSONObject result, String parameter) {

        if (result == null) {
            Utils.showErrorCrouton(getActivity());
            return;
        }

        ArrayList<S_Thread> newMessages = S_Thread.fromJSONArray(result);

        if (newMessages != null) {
            if (newMessages.size() > 0) {

                int newPosition = 0;

                if (parameter.equalsIgnoreCase("first")) {
                    messages.clear();
                } else if (parameter.equalsIgnoreCase("load_more")) {
                    // Computed before the insert. For example, 20 older messages with item 3 as
                    // the last visible one gives 23, so the list stays near the same messages
                    // after they shift down by 20.
                    newPosition = newMessages.size() + layoutManager.findLastVisibleItemPosition();
                }

                for (int i = 0; i < newMessages.size(); i++) {
                    // Each item is inserted at the front, so the page's order is reversed ahead of
                    // the existing items. A page [A, B, C] in front of [D] becomes [C, B, A, D].
                    messages.add(0, newMessages.get(i));
                }

                long userId = Application_Schoox.getInstance().getStoredUserId();

                if (Utils.sanitizeString(subject) == null) {
                    subject = messages.get(0).getSubject();
                }

                // Picks the first message not sent by the stored user id. If none is found, or
                // that name is blank, it uses the oldest message's sender. The host activity is
                // cast to Activity_SingleThread to set its title.
                if (Utils.sanitizeString(senderName) == null) {
                    for (int i = 0; i < messages.size(); i++) {
                        if (messages.get(i).getSenderId() != userId) {
                            senderName = messages.get(i).getSenderName();
                            break;
                        }
                    }
                    if (Utils.sanitizeString(senderName) == null) {
                        senderName = messages.get(0).getSenderName();
                    }
                    if (getActivity() != null) {
                        ((Activity_SingleThread) getActivity()).updateTitle(senderName);
                    }
                }

                /*
                 * Below we define if we can respond to these messages.
                 */
                if (!canSendMessages) {
                    updateCanReply(false, false);
                } else {
                    // Precedence: no send permission disables chat. Otherwise an explicit canReply
                    // wins, then the first message from another sender that carries a non-null
                    // flag. With neither, reply is off.
                    if (canReply != null) {
                        updateCanReply(true, canReply);
                    } else {
                        boolean replyStateFound = false;
                        for (int i = 0; i < messages.size(); i++) {
                            if (messages.get(i).getSenderId() != userId) {
                                if (messages.get(i).getCanReply() != null) {
                                    updateCanReply(true, messages.get(i).getCanReply());
                                    replyStateFound = true;
                                    break;
                                }
                            }
                        }
                        if (!replyStateFound) {
                            updateCanReply(true, false);
                        }
                    }
                }

                // Only a first load builds a new adapter. Later loads rely on the shared list and
                // just notify, which assumes a first load has already set an adapter.
                if (parameter.equalsIgnoreCase("first")) {
                    adapter = new Adapter_Messages(getActivity(), messages, this);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                postButton.setEnabled(true);
                // The listener is attached only here, so replying is impossible until at least one
                // message has been displayed.
                postButton.setOnClickListener(postButtonListener);

                if (parameter.equalsIgnoreCase("load_more")) {
                    listView.scrollToPosition(newPosition);
                } else {
                    // First loads and post-reply reloads jump to the newest message at the bottom.
                    listView.scrollToPosition(messages.size() - 1);
                }

                listView.setVisibility(View.VISIBLE);
                noMessage.setVisibility(View.GONE);

                // Re-arms paging only after a non-empty page. An empty page leaves it false for
                // good.
                loadMore = true;
            } else {
                loadMore = false;
                if (parameter.equalsIgnoreCase("first")) {
                    noMessage.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        } else {
            noMessage.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        // Runs for every non-null result, empty or not, so the subject also updates once it is
        // filled from the messages.
        Utils.addUrlEnabledMessage(subjectView, subject);
        root.setVisibility(View.VISIBLE);
    }

    /**
     * messageEnabled false shows the admin-disabled text and hides the send box. The reply box
     * appears only when canReply is true and action is blank, "get_inbox" or "get_sent_messages".
     * For any other action with canReply false, the send box is hidden and the notice container is
     * left as it was.
     */
    void updateCanReply(boolean messageEnabled, boolean canReply) {
        if (!messageEnabled) {
            textViewNoReply.setText(Utils.getMobileText("Academy Admin has disabled the chat feature"));
            sendContainer.setVisibility(View.GONE);
            noReplyContainer.setVisibility(View.VISIBLE);
            return;
        }
        if (!canReply) {
            sendContainer.setVisibility(View.GONE);
            if (Utils.sanitizeString(action) == null || action.equalsIgnoreCase("get_inbox") || action.equalsIgnoreCase("get_sent_messages")) {
                noReplyContainer.setVisibility(View.VISIBLE);
                textViewNoReply.setText(Utils.getMobileText("You can't reply to this conversation"));
            }
        } else {
            if (Utils.sanitizeString(action) == null || action.equalsIgnoreCase("get_inbox") || action.equalsIgnoreCase("get_sent_messages")) {
                sendContainer.setVisibility(View.VISIBLE);
            } else {
                sendContainer.setVisibility(View.GONE);
            }
            noReplyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the three labels through Utils.getMobileText using their English strings as keys. It
     * needs initializeUI to have run first.
     */
    void updateTranslations() {
        noMessage.setText(Utils.getMobileText("No message to show"));
        comment.setHint(Utils.getMobileText("Write your message"));
        postButton.setText(Utils.getMobileText("Send"));
    }
}
