/*
 * Lets the user pick academy members (or, for personal invites, friends) and then either registers
 * them into a group or sends them group invitations; personal invites can also go out by email. A
 * ViewPager holds one tab for personal invites and three tabs (Employees, Units, Jobs) otherwise.
 * The tab fragments call back into this activity through the listener interfaces. onFirstCall and
 * onLoadMore build form-POST parameter maps and run GetMembers, whose onPostExecute parses the
 * JSON and pushes the results back into the fragments. The selectedEmployees list is shared by
 * every fragment and is what gets sent, while selectedSize, updated through onNewSize, gates the
 * share button. Registration goes through ViewModel_InviteGroup, whose LiveData this activity
 * observes; invitations go through SendShareRequest and emails through SendInviteViaEmail.
 */
package core.schoox.groups;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.content_library.Dialog_Share_AddMessage;
import core.schoox.content_library.Fragment_ShareToAcademies;
import core.schoox.content_library.Fragment_ShareToEmployees;
import core.schoox.content_library.Fragment_ShareToUnitsOrJobs;
import core.schoox.job_training.S_AcadMember;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the fragment and dialog listener interfaces so that pager fragments and dialogs reach
 * the network code and the shared selection through this activity instead of through each other.
 */
public class Activity_Invite extends SchooxActivity implements
        Fragment_ShareToUnitsOrJobs.OnListFragmentInteractionListener,
        Fragment_ShareToEmployees.OnMemberListInteractionListener,
        Dialog_Share_AddMessage.OnMessageAddedListener, Fragment_ShareToAcademies.OnAcademyListInteractionListener,
        Dialog_EmailInvite.OnEmailsAddedListener {

    private static final String TAG = "Activity_Invite";
    /**
     * The key is built from the class's simple name, so callers must use this constant; the same
     * key is reused when saving and restoring instance state.
     */
    public static final String GROUP_ID = Activity_Invite.class.getSimpleName() + ".groupId";
    /**
     * Intent and saved-state key whose value is one of the three TYPE_ constants below.
     */
    public static final String TYPE = "type";

    /**
     * TYPE_INVITE shows the message button, TYPE_REGISTER hides both extra buttons and registers,
     * and TYPE_INVITE_PERSONAL lists friends on a single tab and shows the email button.
     */
    public static final int TYPE_INVITE = 0;
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_INVITE_PERSONAL = 2;

    /**
     * Action of the local broadcast sent after a successful registration, carrying the boolean
     * extra "refresh" set to true.
     */
    public static final String REFRESH_MEMBER_LIST = "refreshMemberList";

    /**
     * mainFragment is page 0; newUnitFragment and newJobsFragment are the member lists opened
     * under a chosen unit or job, recorded by onUnitOrJobSelected.
     */
    private Fragment_ShareToEmployees mainFragment, newUnitFragment, newJobsFragment;
    private Fragment_ShareToUnitsOrJobs jobsFragment, unitFragment;
    private Fragment_ShareToAcademies academiesFragment;
    private ViewPager pager;
    private TabLayout tabStrip;
    private ArrayList<S_ManageUnit> jobs = new ArrayList<>();
    private ArrayList<S_ManageUnit> units = new ArrayList<>();
    /**
     * Count last reported by a fragment through onNewSize; it drives the number label and whether
     * the share button is enabled.
     */
    private int selectedSize;
    private ArrayList<S_Academy> academiesList;
    private ArrayList<S_Academy> selectedAcademies;
    private ArrayList<S_AcadMember> members = new ArrayList<>();
    /**
     * A single list instance handed to every list fragment, so selections made on any tab end up
     * in what shareListener sends.
     */
    private ArrayList<S_AcadMember> selectedEmployees;
    private RelativeLayout shareRelative;
    private EditText search;
    private TextView message1, message2, number;
    /**
     * Load-more flag passed to fragments with each result page; recomputed for every response in
     * GetMembers.
     */
    private boolean doLoadMore;
    private ImageView cancelSearch;
    private ImageButton shareButton, emailButton, messageButton;
    /**
     * Optional text from Dialog_Share_AddMessage; it is URL-encoded before being sent as
     * lists[message] and starts empty.
     */
    private String message = "";


    private Activity_Invite thisActivity;

    /**
     * acadId comes from the application's current academy on a fresh start and from saved state
     * after recreation.
     */
    private int acadId, groupId;
    /**
     * Current search text read by every list request; it only changes after the debounce fires or
     * the cancel button is pressed.
     */
    private String searchString;
    private int type;
    private ViewModel_InviteGroup viewModel;
    /**
     * Kept so SendInviteViaEmail can dismiss the dialog once the server accepts the emails.
     */
    private Dialog_EmailInvite emailDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep whatever orientation the system gives.
        if (!Utils.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.content_invite);
        thisActivity = this;
        selectedAcademies = new ArrayList<>();
        searchString = "";
        viewModel = new ViewModelProvider(this).get(ViewModel_InviteGroup.class);
        // On a fresh start the intent must carry extras, because getExtras() returns null when
        // there are none and the getInt calls would then throw.
        if (savedInstanceState == null) {
            this.type = getIntent().getExtras().getInt(TYPE);
            groupId = getIntent().getExtras().getInt(GROUP_ID);
            acadId = ((Application_Schoox) getApplication()).getCurrentAcademy().getAcademyID();
        } else {
            this.type = savedInstanceState.getInt(TYPE);
            selectedSize = savedInstanceState.getInt("selectedSize");
            groupId = savedInstanceState.getInt(GROUP_ID);
            searchString = savedInstanceState.getString("searchString", "");
            message = savedInstanceState.getString("message", "");
            acadId = savedInstanceState.getInt("acadId");
            // Restores the selection through an unchecked cast; the key matches the one written in
            // onSaveInstanceState.
            selectedAcademies = (ArrayList<S_Academy>) savedInstanceState.getSerializable("selectedAcademies");
        }

        // Both the title and the share label say Register only for TYPE_REGISTER; the other two
        // types say Invite.
        initializeActionBar(this.type == TYPE_REGISTER ? Utils.getMobileText("Register") : Utils.getMobileText("Invite"));

        emailButton = findViewById(R.id.email);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on every tap, replacing the reference that
                // SendInviteViaEmail later dismisses.
                emailDialog = new Dialog_EmailInvite();
                emailDialog.show(getSupportFragmentManager(), "Dialog-EmailInvite");
            }
        });

        messageButton = findViewById(R.id.message);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is pre-filled with the current message, and onMessageAdded stores its
                // result back.
                Dialog_Share_AddMessage billAddMessage = Dialog_Share_AddMessage.newInstance(message);
                billAddMessage.show(getSupportFragmentManager(), Dialog_Share_AddMessage.TAG);
            }
        });

        // Button visibility depends on type: invite shows only the message button, personal shows
        // only the email button, and register hides both.
        switch (this.type) {
            case TYPE_INVITE: {
                emailButton.setVisibility(View.GONE);
                messageButton.setVisibility(View.VISIBLE);
                break;
            }

            case TYPE_INVITE_PERSONAL: {
                emailButton.setVisibility(View.VISIBLE);
                messageButton.setVisibility(View.GONE);
                break;
            }

            default: {
                emailButton.setVisibility(View.GONE);
                messageButton.setVisibility(View.GONE);
                break;
            }
        }


        cancelSearch = findViewById(R.id.cancel);
        // Cancel clears both the field and searchString, then reloads the main list at once
        // instead of waiting for the two-second debounce.
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search.setText("");
                searchString = "";
                onFirstCall(mainFragment);
            }
        });
        search = findViewById(R.id.search);
        search.setHint(Utils.getMobileText("Search"));
        search.clearFocus();
        // Tapping the search field closes any open job member list (type 2) and unit member list
        // (type 1), so search results show on the main list.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newJobsFragment != null)
                    removeUnitOrJobEmployees(newJobsFragment, 2);
                if (newUnitFragment != null)
                    removeUnitOrJobEmployees(newUnitFragment, 1);
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                lastTimeChanged = System.currentTimeMillis();

                // search only once typing has paused for two seconds
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each keystroke posts its own runnable, and only one posted at least 2000
                        // ms after the latest change passes. Example: keys at t=0 and t=1500; the
                        // first runnable runs at 2000, sees 1500 > 0 and returns; the second runs
                        // at 3500, sees 1500 > 1500 is false and searches.
                        if (lastTimeChanged > System.currentTimeMillis() - 2000)
                            return;

                        searchString = s.toString();
                        onFirstCall(mainFragment);
                    }
                }, 2000);


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        message1 = findViewById(R.id.share_it);
        message1.setText(this.type == TYPE_REGISTER ? Utils.getMobileText("Register") : Utils.getMobileText("Invite"));
        message2 = findViewById(R.id.employees);
        message2.setText(this.type == TYPE_INVITE_PERSONAL ? Utils.getMobileText("Friends") : Utils.getMobileText("Team Members"));
        number = findViewById(R.id.number);
        // Shows the restored count, or 0 on a fresh start.
        number.setText(Integer.toString(selectedSize));


        shareButton = findViewById(R.id.share);
        shareButton.requestFocus();

        // wrappedDrawable is the same object as unwrappedDrawable, so the white tint applies to
        // the drawable that is set on the button.
        if (this.type == TYPE_REGISTER) {
            Drawable unwrappedDrawable = ContextCompat.getDrawable(thisActivity, R.drawable.register_user_ipad);
            if (unwrappedDrawable != null) {
                Drawable wrappedDrawable = (unwrappedDrawable);
                DrawableCompat.setTint(wrappedDrawable, Color.WHITE);
                shareButton.setImageDrawable(unwrappedDrawable);
            }
        } else {
            Drawable unwrappedDrawable = ContextCompat.getDrawable(thisActivity, R.drawable.invite_user_ipad);
            if (unwrappedDrawable != null) {
                Drawable wrappedDrawable = (unwrappedDrawable);
                DrawableCompat.setTint(wrappedDrawable, Color.WHITE);
                shareButton.setImageDrawable(unwrappedDrawable);
            }
        }

        shareButton.setOnClickListener(shareListener);


        // Sharing stays disabled until at least one entry is selected; onNewSize updates this
        // afterwards.
        shareButton.setEnabled(selectedSize > 0);

        shareRelative = findViewById(R.id.right_relative);

        // The selection must be restored before the adapter is set below, because getItem and
        // instantiateItem hand this list to the fragments.
        if (savedInstanceState != null)
        {
            selectedEmployees = (ArrayList<S_AcadMember>) savedInstanceState.getSerializable("selectedEmployees");
        } else
            selectedEmployees = new ArrayList<>();

        pager = findViewById(R.id.pager);
        pager.setAdapter(new SharePagerAdapter(getSupportFragmentManager()));
        tabStrip = findViewById(R.id.tab_strip);
        // There are at most three pages, so a limit of 3 keeps every page alive and keeps the
        // unitFragment and jobsFragment references valid while the user swipes.
        pager.setOffscreenPageLimit(3);
        tabStrip.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                Utils.log("onpage selected " + position);
                if (position == 1) {

                    if (newUnitFragment != null) {

                        newUnitFragment.notifyChanges();

                    }
                } else if (position == 2) {

                    if (newJobsFragment != null) {

                        newJobsFragment.notifyChanges();

                    }
                } else {
                    if (mainFragment != null) {

                        mainFragment.notifyChanges();

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        viewModel.successRegister.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer code) {
                // A success code of 1 makes other screens listening for REFRESH_MEMBER_LIST reload
                // and then closes this screen; other values are ignored.
                if (code != null && code == 1) {
                    Intent intent = new Intent(REFRESH_MEMBER_LIST);
                    intent.putExtra("refresh", true);
                    LocalBroadcastManager.getInstance(Activity_Invite.this).sendBroadcast(intent);

                    Activity_Invite.this.finish();
                }
            }
        });

        viewModel.errorCode.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer code) {
                // Only error code 0 shows the error crouton.
                if (code != null && code == 0) {
                    Utils.showErrorCrouton(Activity_Invite.this);
                }

            }
        });
    }

    /**
     * Written in onTextChanged and read in the delayed runnable; both run on the thread that
     * created the Handler, so no synchronisation is used.
     */
    public double lastTimeChanged;

    @Override
    public void onFirstCall(Fragment_ShareToEmployees fragment) {

        String fullLink = searchString;
        // Requests from a search or cancel made before page 0 exists are dropped.
        if (fragment == null) {
            return;
        }


        if (type == TYPE_INVITE_PERSONAL) {
            String req = Utils.proxyDomain + "tools/selection/actions.php";
            String[] url = {req};

            HashMap<String, Object> params = new HashMap<>();

            params.put("action", "getMore");
            params.put("data1", "0");
            params.put("data2", "0");
            params.put("data3", "0");

            params.put("type", "friends");
            params.put("id", String.valueOf(groupId));
            params.put("offset", "0");
            params.put("limit", "20");
            params.put("key", fullLink);

            (new GetMembers("first", fragment, false, false, params)).execute(url);

        } else {
            String req = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getMain&page=individual";

            HashMap<String, Object> params = new HashMap<>();

            params.put("academyId", String.valueOf(acadId));
            params.put("id", String.valueOf(groupId));
            params.put("sorting", "name");
            params.put("sorting_type", "1");
            params.put("returnDropDowns", "true");
            // The server-side type switches between registration and invitation listings; the same
            // choice is repeated in every academy request in this class.
            if (type == TYPE_REGISTER) {
                params.put("type", "group_register");
            } else {
                params.put("type", "group");
            }
            params.put("sDropDowns[sType]", "0");
            params.put("sDropDowns[sAboveUnit]", "0");
            params.put("sDropDowns[sUnit]", "0");
            params.put("sDropDowns[sJob]", "0");
            params.put("search", fullLink);
            params.put("all", "0");

            String[] url = {req};
            (new GetMembers("first", fragment, true, false, params)).execute(url);

        }

    }

    @Override
    public void onFirstCall(Fragment_ShareToEmployees fragment, S_ManageUnit unit, int type) {
        if (fragment == null) {
            return;
        }


        String req = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getMain&page=individual";

        HashMap<String, Object> params = new HashMap<>();

        if (type == 2) {
            params.put("academyId", String.valueOf(acadId));
            params.put("id", String.valueOf(groupId));
            params.put("sorting", "name");
            params.put("sorting_type", "1");
            params.put("returnDropDowns", "true");
            if (this.type == TYPE_REGISTER) {
                params.put("type", "group_register");
            } else {
                params.put("type", "group");
            }
            params.put("sDropDowns[sType]", "0");
            params.put("sDropDowns[sAboveUnit]", "0");
            params.put("sDropDowns[sUnit]", "0");
            params.put("sDropDowns[sJob]", String.valueOf(unit.getId()));
            params.put("search", "");
            params.put("all", "0");
        } else {
            params.put("academyId", String.valueOf(acadId));
            params.put("id", String.valueOf(groupId));
            params.put("sorting", "name");
            params.put("sorting_type", "1");
            params.put("returnDropDowns", "true");
            if (this.type == TYPE_REGISTER) {
                params.put("type", "group_register");
            } else {
                params.put("type", "group");
            }
            params.put("sDropDowns[sType]", "0");
            params.put("sDropDowns[sAboveUnit]", "0");
            params.put("sDropDowns[sUnit]", String.valueOf(unit.getId()));
            params.put("sDropDowns[sJob]", "0");
            params.put("search", "");
            params.put("all", "0");
        }

        String[] url = {req};
        (new GetMembers("first", fragment, false, false, params)).execute(url);

    }

    @Override
    public void onFirstCall(Fragment_ShareToUnitsOrJobs fragment, int type) {
        if (type == 2) {
            jobsFragment = fragment;
            jobsFragment.setResults(this.jobs, selectedEmployees, false);

        } else {
            unitFragment = fragment;
            unitFragment.setResults(this.units, selectedEmployees, false);

        }
    }

    @Override
    public void onFirstCall(Fragment_ShareToAcademies fragment) {
        this.academiesFragment = fragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectedEmployees", selectedEmployees);
        outState.putInt(GROUP_ID, groupId);
        outState.putInt(TYPE, type);
        outState.putInt("acadId", acadId);
        outState.putString("searchString", searchString);
        outState.putInt("selectedSize", selectedSize);
        outState.putString("message", message);
        outState.putSerializable("selectedAcademies", selectedAcademies);
    }

    @Override
    public void onEmployeeSelected(S_AcadMember member) {
    }


    @Override
    public void onNewSize(int size) {
        selectedSize = size;
        number.setText(Integer.toString(selectedSize));
        shareButton.setEnabled(selectedSize > 0);
    }

    @Override
    public void removeUnitOrJobEmployees(Fragment_ShareToEmployees fragment, int type) {

        if (type == 2) {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0)
                Utils.log("has");
            else
                Utils.log("has not");
            fragment.remove();
            jobsFragment.restoreAnimation();
        } else {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0)
                Utils.log("has");
            else
                Utils.log("has not");
            fragment.remove();
            unitFragment.restoreAnimation();
        }
    }

    @Override
    public void onUnitOrJobSelected(S_ManageUnit unit, int type, Fragment_ShareToEmployees fragment) {
        if (type == 2)
            this.newJobsFragment = fragment;
        else
            this.newUnitFragment = fragment;
    }

    @Override
    public void onMessageAdded(String message) {
        this.message = message;
    }

    @Override
    public void onNewAcademySize(int size, ArrayList<S_Academy> selectedAcadList) {
    }

    /**
     * Registration passes the selection to the ViewModel, whose LiveData observers handle success
     * and errors. Invitations post one indexed triple per selected member; for two members the
     * keys run from lists[friends][0][id] to lists[friends][1][photo], followed by lists[message].
     */
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            String comment;
            try {
                // If UTF-8 encoding fails, the raw message is sent instead.
                comment = URLEncoder.encode(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                comment = message;
            }

            if (type == TYPE_REGISTER) {

                viewModel.registerUsers(acadId, groupId, selectedEmployees, false, 1, comment);
            } else {

                HashMap<String, Object> params = new HashMap<>();

                for (int i = 0; i < selectedEmployees.size(); i++) {
                    params.put("lists[friends][" + i + "][id]", String.valueOf(selectedEmployees.get(i).getUserId()));
                    params.put("lists[friends][" + i + "][name]", selectedEmployees.get(i).getName());
                    params.put("lists[friends][" + i + "][photo]", selectedEmployees.get(i).getProfilePhoto());

                }
                params.put("lists[message]", comment);

                String req = Utils.proxyDomain + "groups/actions/send_invitations.php?data1=0&data2=0&data3=0&id=" + groupId;
                // SendShareRequest reads only params[0]; the second element is not used.
                String[] url = {req, ""};

                (new SendShareRequest(params)).execute(url);
            }
        }
    };

    private class SharePagerAdapter extends FragmentPagerAdapter {


        SparseArray<Fragment> registeredFragments = new SparseArray<>();

        public SharePagerAdapter(FragmentManager fragManager) {
            super(fragManager);
        }

        @Override
        public int getCount() {
            if (type == TYPE_INVITE_PERSONAL)
                return 1;
            else
                return 3;
        }

        @Override
        public Fragment getItem(int pos) {
            switch (pos) {
                case 0:
                    return mainFragment = new Fragment_ShareToEmployees().newInstance(1, false, null, -1, selectedEmployees, false);
                case 1:
                    return unitFragment = new Fragment_ShareToUnitsOrJobs().newInstance(1, 1, false);
                case 2:
                    return jobsFragment = new Fragment_ShareToUnitsOrJobs().newInstance(1, 2, false);
                default:
                    return null;
            }


        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int pos) {
            Object item = super.instantiateItem(container, pos);
            if (pos == 0) {
                mainFragment = (Fragment_ShareToEmployees) item;
                // A page restored without getItem gets the same selection list back.
                mainFragment.shareSelection(selectedEmployees);
            } else if (pos == 1)
                unitFragment = (Fragment_ShareToUnitsOrJobs) item;
            else if (pos == 2)
                jobsFragment = (Fragment_ShareToUnitsOrJobs) item;
            return item;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            switch (pos) {
                case 0:

                    if (type == TYPE_INVITE_PERSONAL)
                        return Utils.getMobileText("Friends");
                    else
                        return Utils.getMobileText("Employees");
                case 1:

                    return Utils.getMobileText("Units");
                case 2:

                    return Utils.getMobileText("Jobs");
                default:
                    return "";
            }


        }
    }

    /**
     * mode is "first" to replace a list and show spinners, or "loadmore" to append a page; the
     * flags choose which other tabs are refreshed.
     */
    private class GetMembers extends AsyncTask<String, String, String> {

        private final String mode;
        private final Fragment_ShareToEmployees fragment;
        private final boolean updateUnitsAndJobs;
        private final boolean updateAcademies;
        private final HashMap<String, Object> postParams;


        @Override
        protected String doInBackground(String... params) {

            String result = Utils_Network.INSTANCE.doPostRequest(params[0], Utils_Network.TYPE_FORM, postParams, null, true);
            Utils.log(result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result == null) {
                    Utils.showErrorCrouton(Activity_Invite.this);
                    return;
                }
                // Friends responses hold a "list" array; more pages are offered only when that
                // array is non-empty and num_list is true.
                if (type == TYPE_INVITE_PERSONAL) {
                    JSONObject jsonResult = new JSONObject(result);
                    members = Parser_Groups.parseFriends(jsonResult.optJSONArray("list"));
                    if (members.size() > 0)
                        doLoadMore = jsonResult.optBoolean("num_list", false);
                    else
                        doLoadMore = false;

                    if (mode.equals("first"))
                        fragment.setResults(members, doLoadMore, false);
                    else
                        fragment.setMoreResults(members, doLoadMore);


                } else {
                    members = JsonParser.parseMembersForShare(result);

                    boolean showMessage = false;
                    try {
                        // showMessage is optional in the response and stays false if it is missing
                        // or cannot be read.
                        JSONObject jsonResult = new JSONObject(result);
                        showMessage = jsonResult.getBoolean("showMessage");

                    } catch (Exception e) {
                    }

                    // More pages are assumed whenever the count is a multiple of 10: 20 gives true
                    // and 7 gives false, and an empty list (0) also gives true.
                    doLoadMore = members.size() % 10 == 0;

                    if (mode.equals("first")) {
                        fragment.setResults(members, doLoadMore, showMessage);
                        if (updateUnitsAndJobs)
                        {
                            jobs = JsonParser.parseJobsForShare(result);
                            units = JsonParser.parseUnitsForShare(result);

                            // With an active search, the Units and Jobs tabs get the search
                            // variant with the query; otherwise they get plain results. A tab not
                            // yet created is skipped and picks up jobs and units later through
                            // onFirstCall.
                            if (searchString.length() > 0) {
                                if (unitFragment != null)
                                    unitFragment.setSearchResults(units, selectedEmployees, searchString, showMessage);
                                if (jobsFragment != null)
                                    jobsFragment.setSearchResults(jobs, selectedEmployees, searchString, showMessage);
                            } else {
                                if (unitFragment != null)
                                    unitFragment.setResults(units, selectedEmployees, showMessage);
                                if (jobsFragment != null)
                                    jobsFragment.setResults(jobs, selectedEmployees, showMessage);
                            }
                        }

                    } else {
                        members = JsonParser.parseMembersForShare(result);
                        fragment.setMoreResults(members, doLoadMore);
                    }
                }

            } catch (Exception e) {
                // Any parsing or fragment error is logged and shown as the generic error crouton.
                Utils.log(e);
                Utils.showErrorCrouton(Activity_Invite.this);
            }
        }

        GetMembers(String mode, Fragment_ShareToEmployees fragment, boolean updateUnitsAndJobs, boolean updateAcademies,
                   HashMap<String, Object> postParams) {
            this.mode = mode;
            this.fragment = fragment;
            this.updateUnitsAndJobs = updateUnitsAndJobs;
            this.updateAcademies = updateAcademies;
            this.postParams = postParams;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mode.equals("first")) {
                if (jobsFragment != null && updateUnitsAndJobs)
                    jobsFragment.showSpinner();
                if (unitFragment != null && updateUnitsAndJobs)
                    unitFragment.showSpinner();
                if (academiesFragment != null && updateAcademies)
                    academiesFragment.showSpinner();
                if (fragment != null)
                    fragment.showSpinner();
            }
        }

    }

    @Override
    public void onLoadMore(Fragment_ShareToEmployees fragment, S_ManageUnit unit, int type, int offset) {


        String fullLink = searchString;
        // A null fragment is only logged, and the request is still sent.
        if (fragment == null) {
            Utils.log("fragment is null");

        }

        String req;
        if (this.type == TYPE_INVITE_PERSONAL)
            req = Utils.proxyDomain + "tools/selection/actions.php?";
        else
            req = Utils.proxyDomain + "academies/panel/organize/actions.php?action=getMain&page=individual";

        HashMap<String, Object> params = new HashMap<>();
        if (this.type == TYPE_INVITE_PERSONAL) {
            params.put("action", "getMore");
            params.put("data1", "0");
            params.put("data2", "0");
            params.put("data3", "0");

            params.put("type", "friends");
            params.put("id", String.valueOf(groupId));
            params.put("offset", String.valueOf(offset));
            params.put("key", fullLink);
        } else {
            if (unit != null && type == 2) {
                params.put("academyId", String.valueOf(acadId));
                params.put("id", String.valueOf(groupId));
                params.put("sorting", "name");
                params.put("sorting_type", "1");
                params.put("returnDropDowns", "true");
                if (this.type == TYPE_REGISTER) {
                    params.put("type", "group_register");
                } else {
                    params.put("type", "group");
                }
                params.put("sDropDowns[sType]", "0");
                params.put("sDropDowns[sAboveUnit]", "0");
                params.put("sDropDowns[sUnit]", "0");
                params.put("sDropDowns[sJob]", String.valueOf(unit.getId()));
                params.put("search", fullLink);
                params.put("all", String.valueOf(offset));
            } else if (unit != null) {
                params.put("academyId", String.valueOf(acadId));
                params.put("id", String.valueOf(groupId));
                params.put("sorting", "name");
                params.put("sorting_type", "1");
                params.put("returnDropDowns", "true");
                if (this.type == TYPE_REGISTER) {
                    params.put("type", "group_register");
                } else {
                    params.put("type", "group");
                }
                params.put("sDropDowns[sType]", "0");
                params.put("sDropDowns[sAboveUnit]", "0");
                params.put("sDropDowns[sUnit]", String.valueOf(unit.getId()));
                params.put("sDropDowns[sJob]", "0");
                params.put("search", fullLink);
                params.put("all", String.valueOf(offset));
            } else {
                params.put("academyId", String.valueOf(acadId));
                params.put("id", String.valueOf(groupId));
                params.put("sorting", "name");
                params.put("sorting_type", "1");
                params.put("returnDropDowns", "true");
                if (this.type == TYPE_REGISTER) {
                    params.put("type", "group_register");
                } else {
                    params.put("type", "group");
                }
                params.put("sDropDowns[sType]", "0");
                params.put("sDropDowns[sAboveUnit]", "0");
                params.put("sDropDowns[sUnit]", "0");
                params.put("sDropDowns[sJob]", "0");
                params.put("search", fullLink);
                params.put("all", String.valueOf(offset));
            }

        }


        String[] url = {req};
        (new GetMembers("loadmore", fragment, false, false, params)).execute(url);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow goes through the back-press dispatcher, so it behaves like the
        // system back button.
        if (id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the emails to the group invitation endpoint. An empty JSON array reply dismisses the
     * dialog, and a non-empty array leaves it open. A null reply or one that is not an array shows
     * the error crouton.
     */
    private class SendInviteViaEmail extends AsyncTask<String, String, String> {
        private ArrayList<String> emails;

        @Override
        protected String doInBackground(String... params) {

            return Utils_Network.INSTANCE.doPostRequest(params[0], Utils_Network.TYPE_FORM, prepareEmailPostParams(emails), null, true);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                Utils.showErrorCrouton(Activity_Invite.this);
                return;
            }
            try {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() == 0)
                    emailDialog.dismiss();
            } catch (Exception e) {
                Utils.showErrorCrouton(Activity_Invite.this);

            }
        }

        SendInviteViaEmail(ArrayList<String> emails) {
            this.emails = emails;

        }
    }

    @Override
    public void onEmailsAdded(ArrayList<String> emails) {

        if (emails.size() > 0) {
            String req = Utils.proxyDomain + "groups/actions/send_invitations.php?data1=0&data2=0&data3=0&id=" + groupId;
            String[] url = {req};
            (new SendInviteViaEmail(emails)).execute(url);
        }

    }

    /**
     * Indexes each email in list order; two emails give the keys lists[emails][0] and
     * lists[emails][1].
     */
    private HashMap<String, Object> prepareEmailPostParams(ArrayList<String> emails) {

        HashMap<String, Object> params = new HashMap<>();

        for (int i = 0; i < emails.size(); i++) {
            params.put("lists[emails][" + i + "]", emails.get(i));
        }

        return params;
    }

    /**
     * Any non-null reply counts as success and closes the screen without reading the body; null
     * shows the error crouton.
     */
    private class SendShareRequest extends AsyncTask<String, Void, String> {

        private final HashMap<String, Object> postParams;


        @Override
        protected String doInBackground(String... params) {
            return Utils_Network.INSTANCE.doPostRequest(params[0], Utils_Network.TYPE_FORM, postParams, null, true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.log("RETURN:" + result);
            if (result != null)
                Activity_Invite.this.finish();
            else
                Utils.showErrorCrouton(Activity_Invite.this);


        }

        SendShareRequest(HashMap<String, Object> postParams) {
            this.postParams = postParams;
        }
    }
}
