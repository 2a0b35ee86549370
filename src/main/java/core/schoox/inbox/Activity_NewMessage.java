/*
 * Composes and sends an inbox message. The screen loads the academy's friend list, lets the user
 * filter it by typing and tick recipients, then posts the subject, message and recipient ids.
 * Every network call goes through MakeCall: in GET mode it fetches friends, parses them and shows
 * them in the RecyclerView; in POST mode it builds the form on the UI thread and finishes with
 * REFRESH_LIST on a success response. The selected list of user-id strings is shared by the
 * adapter callbacks, the bottom bar count, fillRecycler and the post form. When a userId arrives
 * in the extras, that user is the fixed recipient, and the search panel and the friend load are
 * skipped.
 */
package core.schoox.inbox;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.job_training.S_AcadMember;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class Activity_NewMessage extends SchooxActivity implements Adapter_Friends.OnEmployeeSelectedListener {

    /**
     * Friend autocomplete endpoint; doInBackground appends acadId and, when a search term is
     * given, an encoded q parameter.
     */
    private static String GET_FRIENDS = Utils.proxyDomain + "mailbox/include/autocomplete_new.php";
    private static int MODE_GET = 0;
    private static int MODE_POST = 1;
    private static String POST_MESSAGE = Utils.proxyDomain + "mailbox/include/submit_compose.php";
    private Adapter_Friends adapter;
    private Button btnNoFriends;
    private ImageView cancel;
    private EditText etMessage;
    private EditText etSearch;
    private EditText etSubject;
    private TextView friends;
    private ProgressBar loadingBar;
    private TextView number;
    private RecyclerView recycler;
    private RelativeLayout relBottom;
    private RelativeLayout relMessage;
    private RelativeLayout relSearch;
    private NestedScrollView scrollView;
    private TextView share;
    private ImageButton shareBtn;
    /**
     * User ids, as strings, of the chosen recipients. onEmployeeSelected and onEmployeeRemoved
     * change this list, and the post sends each id as receivers[i] in list order.
     */
    private ArrayList<String> selected = new ArrayList();
    /**
     * Drives the friend search from the search field, debounced by 500 ms.
     */
    private TextWatcher watcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            final String search = s.toString();
            // An emptied field reloads the unfiltered list; the null term leaves q out of the URL.
            if (s.length() == 0) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Each keystroke schedules its own check, and a check fires only if its
                        // snapshot still equals the field 500 ms later. If the user types "ann"
                        // and then quickly "anna", the "ann" check finds a mismatch and skips, so
                        // only "anna" is searched.
                        if (search.equals(etSearch.getText().toString())) {
                            new MakeCall(Activity_NewMessage.MODE_GET, null).execute(new Void[0]);
                        }
                    }
                }, 500);
            }
            // One or two characters start no request, so the list stays as it was; from three
            // characters on, the term is searched.
            if (s.length() > 2) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (search.equals(etSearch.getText().toString())) {
                            new MakeCall(Activity_NewMessage.MODE_GET, search).execute(new Void[0]);
                        }
                    }
                }, 500);
            }
        }
    };
    /**
     * Preset recipient from the extras or saved state; NO_USER means the user picks recipients
     * from the list.
     */
    private long userId;
    private View.OnClickListener clearListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Clearing the text fires the watcher with an empty string, which reloads the full
            // list after the delay.
            etSearch.setText("");
            // Undoes the focus listener's layout change so the message panel is back above the
            // search panel.
            if (relMessage.getVisibility() == View.GONE) {
                relMessage.setVisibility(View.VISIBLE);
                changeRelativeGravity(false);
            }
        }
    };
    /**
     * The button is disabled before the request so a second tap cannot send the message twice.
     * MakeCall enables it again when the post finishes, with or without a response.
     */
    private View.OnClickListener postListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (canMakePost()) {
                v.setEnabled(false);
                makePost();
            }
        }
    };

    /**
     * Runs one friend fetch (MODE_GET) or one message post (MODE_POST) off the UI thread.
     * onPreExecute and onPostExecute touch the views on the UI thread, while doInBackground does
     * only the network request and parsing.
     */
    private class MakeCall extends AsyncTask<Void, Void, Object> {
        private final String mSearchTerm;
        private HashMap<String, Object> params;
        private int mode;

        MakeCall(int mode, String searchTerm) {
            this.mode = mode;
            this.mSearchTerm = searchTerm;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            if (this.mode == Activity_NewMessage.MODE_GET) {
                Activity_NewMessage.this.loadingBar.setVisibility(View.VISIBLE);
                return;
            }
            // The form is read from the views here, on the UI thread, because doInBackground must
            // not touch them. For selected ["12", "34"] the form gets receivers[0]=12 and
            // receivers[1]=34, plus subject, message and acadId.
            this.params = new HashMap();
            this.params.put("subject", Activity_NewMessage.this.etSubject.getText().toString());
            this.params.put("message", Activity_NewMessage.this.etMessage.getText().toString());
            for (int i = 0; i < Activity_NewMessage.this.selected.size(); i++) {
                this.params.put("receivers[" + i + "]", Activity_NewMessage.this.selected.get(i));
            }
            this.params.put("acadId", String.valueOf(Application_Schoox.getInstance().getCurrentAcademy().getAcademyID()));
        }

        protected Object doInBackground(Void... params) {
            Object response;
            String url = GET_FRIENDS + "?acadId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
            if (this.mSearchTerm != null) {
                // URL-encode the search term for the query string
                try {
                    String encoded = URLEncoder.encode(this.mSearchTerm, "UTF-8");
                    url = url + "&q=" + encoded;
                } catch (UnsupportedEncodingException e) {
                    // fall back to the raw term if encoding fails
                    url = url + "&q=" + this.mSearchTerm;
                }
            }
            if (this.mode == Activity_NewMessage.MODE_GET) {
                response = Utils_Network.INSTANCE.doGetRequest(url, true);
            } else {
                response = Utils_Network.INSTANCE.doPostRequest(Activity_NewMessage.POST_MESSAGE, Utils_Network.TYPE_FORM, this.params, null, true);
            }
            // A null response from either request stays null, and onPostExecute shows it as an
            // error.
            if (response == null) {
                return null;
            }
            // GET returns the parsed friend list; POST returns the raw response string for the
            // substring check in onPostExecute.
            return this.mode == Activity_NewMessage.MODE_GET ? JsonParser.parseFriends((String) response) : response;
        }

        protected void onPostExecute(Object object) {
            try {
                // The call is over, with or without a response: the friend load hides its bar
                // and a post enables the button again.
                if (this.mode == Activity_NewMessage.MODE_GET) {
                    Activity_NewMessage.this.loadingBar.setVisibility(View.GONE);
                } else {
                    Activity_NewMessage.this.shareBtn.setEnabled(true);
                }
                if (object == null) {
                    Utils.showErrorCrouton(Activity_NewMessage.this);
                    return;
                }
                if (this.mode == Activity_NewMessage.MODE_GET) {
                    // An empty list hides the recycler and shows the no-friends button instead.
                    if (((ArrayList) object).size() > 0) {
                        Activity_NewMessage.this.btnNoFriends.setVisibility(View.GONE);
                        Activity_NewMessage.this.fillRecycler((ArrayList) object);
                        return;
                    }
                    Activity_NewMessage.this.recycler.setVisibility(View.GONE);
                    Activity_NewMessage.this.btnNoFriends.setVisibility(View.VISIBLE);
                    return;
                }
                // Success is recognised by substring: the response must contain both "result" and
                // "success".
                if (((String) object).contains("result") && ((String) object).contains("success")) {
                    // The result code is handed back to the activity that started this one before
                    // the screen closes.
                    Activity_NewMessage.this.setResult(REFRESH_LIST);
                    Activity_NewMessage.this.finish();
                    return;
                }
                Utils.showErrorCrouton(Activity_NewMessage.this);
            } catch (Exception e) {
                Utils.log(e);
                Utils.showErrorCrouton(Activity_NewMessage.this);
            }
        }
    }

    private static final int REFRESH_LIST = 100;
    public final static long NO_USER = 0;

    public static final String USER_ID = "userId";

    /**
     * getLong gives 0, which equals NO_USER, when the key is missing; a null bundle throws, and
     * the catch also falls back to NO_USER.
     */
    private void parseState(Bundle savedInstanceState) {
        try {
            userId = savedInstanceState.getLong(USER_ID);
        } catch (Throwable t) {
            userId = NO_USER;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_new_message);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        // Saved state takes priority over the intent extras, so the userId written in
        // onSaveInstanceState survives recreation.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        parseState(bundle);
        initializeActionBar(Utils.getMobileText("New message"));
        addXButton();
        this.etSubject = (EditText) findViewById(R.id.et_subject);
        this.etSubject.setHint(Utils.getMobileText("Subject"));
        this.etMessage = (EditText) findViewById(R.id.et_message);
        this.etMessage.setHint(Utils.getMobileText("Write a message…"));
        this.etSearch = (EditText) findViewById(R.id.search);
        this.etSearch.setHint(Utils.getMobileText("Search"));
        // Focusing search hides the message panel and lifts the search panel to the top, giving
        // the list the screen; clearListener and the back callback undo this.
        this.etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && Activity_NewMessage.this.relMessage.getVisibility() == View.VISIBLE) {
                    Activity_NewMessage.this.relMessage.setVisibility(View.GONE);
                    Activity_NewMessage.this.changeRelativeGravity(true);
                }
            }
        });
        this.etSearch.addTextChangedListener(this.watcher);
        this.relMessage = (RelativeLayout) findViewById(R.id.rel_message);
        this.relSearch = (RelativeLayout) findViewById(R.id.rel_search);
        this.relBottom = (RelativeLayout) findViewById(R.id.bottom_relative);
        this.cancel = (ImageView) findViewById(R.id.cancel);
        this.cancel.setOnClickListener(this.clearListener);
        this.loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        this.share = (TextView) findViewById(R.id.tv_share_it);
        this.share.setText(Utils.getMobileText("Share to"));
        this.number = (TextView) findViewById(R.id.tv_number);
        this.friends = (TextView) findViewById(R.id.tv_friends);
        this.friends.setText(Utils.getMobileText("friends"));
        this.shareBtn = (ImageButton) findViewById(R.id.share);
        this.shareBtn.setOnClickListener(this.postListener);
        this.scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        this.recycler = (RecyclerView) findViewById(R.id.recycler);
        this.btnNoFriends = (Button) findViewById(R.id.no_members);
        this.btnNoFriends.setText(Utils.getMobileText("No friends found"));
        // With a preset recipient the list is never loaded and the search panel is hidden, so the
        // recipient cannot be changed.
        if (userId == NO_USER) {
            loadFriends();
        } else {
            selected.add(String.valueOf(userId));
            relSearch.setVisibility(View.GONE);
        }
        // Runs after selected is filled, so a preset recipient shows the share button with a count
        // of 1.
        bottomBarVisibility(selected.size() > 0);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 16908332:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void loadFriends() {
        new MakeCall(MODE_GET, null).execute(new Void[0]);
    }

    /**
     * Removes the first matching id string; the count and the bar follow the new size.
     */
    public void onEmployeeRemoved(S_AcadMember object) {
        this.selected.remove(String.valueOf(object.getUserId()));
        bottomBarVisibility(this.selected.size() > 0);
    }

    public void onEmployeeSelected(S_AcadMember object) {
        this.selected.add(String.valueOf(object.getUserId()));
        bottomBarVisibility(this.selected.size() > 0);
    }

    /**
     * The bottom bar and the share button always share one visibility, so posting can only be
     * reached with at least one recipient. The count is written only when the bar is shown.
     */
    private void bottomBarVisibility(boolean visible) {
        int i;
        this.relBottom.setVisibility(visible ? 0 : 8);
        ImageButton imageButton = this.shareBtn;
        if (visible) {
            i = 0;
        } else {
            i = 8;
        }
        imageButton.setVisibility(i);
        if (visible) {
            this.number.setText(String.valueOf(this.selected.size()));
        }
    }

    private void makePost() {
        new MakeCall(MODE_POST, null).execute(new Void[0]);
    }

    private boolean canMakePost() {
        // Text is compared with "" as it is, so whitespace-only fields pass. Both fields empty
        // gives one combined hint; one empty field names the missing one.
        if (this.etSubject.getText().toString().equals("") && this.etMessage.getText().toString().equals("")) {
            Utils.showCrouton(this, "Please add subject and message");
            return false;
        } else if (this.etSubject.getText().toString().equals("") || this.etMessage.getText().toString().equals("")) {
            String err;
            if (this.etSubject.getText().toString().equals("")) {
                err = "Please add subject";
            } else {
                err = "Please add message";
            }
            Utils.showCrouton(this, err);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds fresh layout params, dropping any earlier rules. Up pins the search panel to the top;
     * down pins it to the bottom and below rel_message, so the message panel sits above it.
     * Scrolling to 0,0 shows the top of the new layout.
     */
    private void changeRelativeGravity(boolean up) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(up ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (!up) {
            params.addRule(RelativeLayout.BELOW, R.id.rel_message);
        }
        this.relSearch.setLayoutParams(params);
        this.scrollView.scrollTo(0, 0);
    }

    private void fillRecycler(ArrayList<S_AcadMember> response) {
        // Re-marks members already picked, so a ticked recipient stays ticked when a new search
        // returns them again. For example, with selected ["42"], the member with user id 42 gets
        // setSelected(true). The step is skipped when either list is null or empty.
        if (!(this.selected == null || this.selected.isEmpty() || response == null || response.isEmpty())) {
            for (S_AcadMember member : response) {
                for (String tempId : this.selected) {
                    if (tempId.equalsIgnoreCase(String.valueOf(member.getUserId()))) {
                        member.setSelected(true);
                        break;
                    }
                }
            }
        }
        this.recycler.setVisibility(View.VISIBLE);
        this.recycler.setLayoutManager(new LinearLayoutManager(this, 1, false));
        // A new adapter is built for each response, and this activity receives its select and
        // remove callbacks.
        this.adapter = new Adapter_Friends(response, Activity_NewMessage.this);
        this.recycler.setAdapter(this.adapter);
        this.recycler.setNestedScrollingEnabled(false);
    }

    protected void onSaveInstanceState(Bundle outState) {
        // Written for parseState to read back when the activity is recreated.
        outState.putLong(USER_ID, userId);
        super.onSaveInstanceState(outState);
    }

    private final OnBackPressedCallback onBackPressedCallback =
            new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // The first back press while the message panel is hidden only restores it.
                    // Otherwise the callback disables itself and re-dispatches, so the default
                    // back handling closes the screen.
                    if (relMessage.getVisibility() == View.GONE) {
                        relMessage.setVisibility(View.VISIBLE);
                        changeRelativeGravity(false);
                        return;
                    }
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
            };
}
